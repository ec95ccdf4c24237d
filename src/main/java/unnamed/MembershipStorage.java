/*
 * Stores a membership record as AES-encrypted JSON in a file. The key is derived from the
 * machine's name, so the file only decrypts where the same name is reported. writeFile and
 * readFile share one layout: a one-byte marker, an 8-byte salt, a 4-byte IV length, the IV, then
 * the ciphertext up to the end of the file. Both methods log failures and report them as null or
 * false rather than throwing.
 */
package unnamed;

import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.SecureRandom;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import network.sonoyuncu.launcher.json.models.JsonSonOyuncuMembership;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class MembershipStorage {

    private static final SecureRandom random = new SecureRandom();
    private static final JsonParser jsonParser = new JsonParser();

    public static JsonSonOyuncuMembership load(File file) {
        return readFile(file);
    }

    public static boolean save(JsonSonOyuncuMembership membership, File file) {
        return writeFile(membership, file);
    }

    private static JsonSonOyuncuMembership readFile(File file) {
        try {
            // A missing path, a directory, or a file whose first byte is not the marker all yield
            // null.
            if(file.exists() && file.isFile()) {
                byte[] encrypted = null;
                byte[] salt = null;
                byte[] iv = null;
                try (FileInputStream in = new FileInputStream(file)) {
                    try (DataInputStream dis = new DataInputStream(in)) {
                        // Magic Check
                        if (dis.read() != 0x1F) {
                            return null;
                        }
                        // Salt
                        salt = new byte[8];
                        dis.read(salt, 0, salt.length);
                        // Length
                        int ivSize = dis.readInt();
                        // IV
                        iv = new byte[ivSize];
                        dis.read(iv, 0, iv.length);
                        // Data
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        byte[] data = new byte[1024];
                        int len;
                        // Everything after the IV is read in chunks of up to 1024 bytes until end
                        // of stream, and that whole remainder is the ciphertext.
                        while ((len = dis.read(data, 0, data.length)) != -1) {
                            buffer.write(data, 0, len);
                        }
                        encrypted = buffer.toByteArray();
                    }
                }
                if(encrypted == null) {
                    return null;
                }
                // Build key
                SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
                // These settings must match writeFile exactly: PBKDF2 with HMAC-SHA256, 65536
                // rounds and a 128-bit key from the machine name. A different name or salt gives a
                // different key, and the resulting decryption error is caught below and yields
                // null.
                KeySpec spec = new PBEKeySpec(getMachineName().toCharArray(), salt, 65536, 128);
                SecretKey key = factory.generateSecret(spec);
                // Build cipher
                SecretKey secret = new SecretKeySpec(key.getEncoded(), "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(iv));
                // Decrypt
                byte[] decrypted = cipher.doFinal(encrypted);
                // To json
                return JsonSonOyuncuMembership.fromJsonElement(jsonParser.parse(new String(decrypted, StandardCharsets.UTF_8)));
            }
        } catch(Exception e) {
            LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
        }
        return null;
    }

    private static boolean writeFile(JsonSonOyuncuMembership membership, File file) {
        try {
            // Bytes
            byte[] salt = new byte[8];
            // A fresh random salt on every save makes the same record encrypt to different bytes
            // each time.
            random.nextBytes(salt);
            // Build key
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
            KeySpec spec = new PBEKeySpec(getMachineName().toCharArray(), salt, 65536, 128);
            SecretKey key = factory.generateSecret(spec);
            // Build cipher
            SecretKey secret = new SecretKeySpec(key.getEncoded(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // No IV is passed, so the cipher generates a random one. It is read back from
            // getParameters and stored in the file for readFile.
            cipher.init(Cipher.ENCRYPT_MODE, secret);
            // IV
            AlgorithmParameters params = cipher.getParameters();
            byte[] iv = params.getParameterSpec(IvParameterSpec.class).getIV();
            // Encrypt
            byte[] encrypted = cipher.doFinal(membership.toJsonObject().toString().getBytes(StandardCharsets.UTF_8));
            // Write
            try(FileOutputStream out = new FileOutputStream(file)) {
                try(DataOutputStream dos = new DataOutputStream(out)) {
                    // The write order matches readFile's reads: marker, salt, IV length, IV,
                    // ciphertext.
                    dos.write(0x1F);
                    dos.write(salt, 0, salt.length);
                    dos.writeInt(iv.length);
                    dos.write(iv, 0, iv.length);
                    dos.write(encrypted, 0, encrypted.length);
                }
            }
            return true;
        } catch(Exception e) {
            LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
            return false;
        }
    }

    /**
     * Picks the key password. The COMPUTERNAME environment variable is used if it is set and
     * non-empty; otherwise the local host name; otherwise the user.name property. Each failure
     * falls through to the next choice, so with COMPUTERNAME unset and host name "desk", the key
     * comes from "desk".
     */
    private static String getMachineName() {
        try {
            String computerName = System.getenv("COMPUTERNAME");
            if(computerName != null && !computerName.isEmpty()) {
                return computerName;
            }
        } catch(Exception e) {
            /*  Ignore  */
        }

        try {
            String hostName = InetAddress.getLocalHost().getHostName();
            if(hostName != null && !hostName.isEmpty()) {
                return hostName;
            }
        } catch(Exception e) {
            /*  Ignore  */
        }
        return System.getProperty("user.name");
    }
}
