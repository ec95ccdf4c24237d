/*
 * Hashes a file's entire content with Guava's SHA-1 or MD5 function and returns the hash as hex
 * text. That text is compared against expected checksums.
 */
package unnamed;

import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public enum ChecksumType {
    SHA1(Hashing.sha1()), MD5(Hashing.md5());

    private HashFunction hashFunction;

    private ChecksumType(HashFunction hashFunction) {
        this.hashFunction = hashFunction;
    }

    /**
     * A read failure is logged and yields an empty string instead of an exception.
     */
    public String computeChecksum(File f) {
        try {
            return Files.hash(f, hashFunction).toString();
        } catch (IOException e) {
        LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
        }
        return "";
    }
}
