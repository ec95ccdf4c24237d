/*
 * Extracts ZIP archives into a directory, writing an entry only when its target file does not
 * exist yet and its canonical path stays inside the output directory. One method skips entries
 * whose name starts with a listed prefix. The other skips entries whose absolute target path
 * contains a listed path minus its last character. Data streams through a 1 KB buffer, and an
 * IOException is logged and ends the extraction, leaving files already written in place.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class ZipExtractor {
   public List<String> filters;

   public static void extractExcludingPrefixes(File zipFile, File outputDirectory, List<String> excludedPrefixes) {
      byte[] buffer = new byte[1024];

      try {
         if (!outputDirectory.exists()) {
            outputDirectory.mkdir();
         }

         ZipInputStream zis = null;

         try {
            zis = new ZipInputStream(new FileInputStream(zipFile));

            for(ZipEntry ze = zis.getNextEntry(); ze != null; ze = zis.getNextEntry()) {
               String fileName = ze.getName();
               File newFile = new File(outputDirectory + File.separator + fileName);
               // Existing files are left untouched rather than overwritten, and the canonical-path
               // check rejects names such as ../x that would land outside the output directory.
               if (isNotExcluded(ze.getName(), excludedPrefixes) && !newFile.exists() && isInsideDirectory(outputDirectory, newFile)) {
                  // Parents are created first because an archive need not list a directory entry
                  // before the files inside it.
                  new File(newFile.getParent()).mkdirs();
                  if (ze.isDirectory()) {
                     newFile.mkdir();
                     continue;
                  }

                  FileOutputStream fos = null;

                  try {
                     fos = new FileOutputStream(newFile);

                     int len;
                     // zis.read returns only the current entry's bytes and -1 at its end, so this
                     // loop copies exactly one entry.
                     while((len = zis.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                     }
                  } finally {
                     try {
                        if (fos != null) {
                           fos.close();
                        }
                     } catch (Exception e) {
                     }

                  }
               }
            }
         } finally {
            try {
               if (zis != null) {
                  zis.closeEntry();
               }
            } catch (Exception e) {
            }

            try {
               if (zis != null) {
                  zis.close();
               }
            } catch (Exception e) {
            }

         }
      } catch (IOException e) {
         LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
      }

   }

   /**
    * The trailing separator stops a sibling such as out2 from passing as inside out; canonical
    * paths resolve .. and symbolic links before comparing.
    */
   private static boolean isInsideDirectory(File directory, File file) throws IOException {
      String base = directory.getCanonicalPath();
      if (!base.endsWith(File.separator)) {
         base = base + File.separator;
      }

      return file.getCanonicalPath().startsWith(base);
   }

   /**
    * Case-sensitive test on the raw entry name; true for a null or empty list. Example: prefix
    * META-INF/ excludes META-INF/MANIFEST.MF.
    */
   private static boolean isNotExcluded(String fileName, List<String> excludedPrefixes) {
      if (excludedPrefixes != null && !excludedPrefixes.isEmpty()) {
         Iterator iterator = excludedPrefixes.iterator();

         String excludedPrefix;
         do {
            if (!iterator.hasNext()) {
               return true;
            }

            excludedPrefix = (String)iterator.next();
         } while(!fileName.startsWith(excludedPrefix));

         return false;
      } else {
         return true;
      }
   }

   public static void extractExcludingPaths(File zipFile, File outputDirectory, String[] excludedPaths) {
      byte[] buffer = new byte[1024];

      try {
         if (!outputDirectory.exists()) {
            outputDirectory.mkdir();
         }

         ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));

         for(ZipEntry ze = zis.getNextEntry(); ze != null; ze = zis.getNextEntry()) {
            String fileName = ze.getName();
            File newFile = new File(outputDirectory + File.separator + fileName);
            boolean found = false;

            for(int i = 0; i < excludedPaths.length; ++i) {
               String path = excludedPaths[i];
               // drops the last character (trailing wildcard/separator) before matching
               String trimmedPath = path.substring(0, path.length() - 1);
               if (newFile.getAbsolutePath().contains(trimmedPath)) {
                  found = true;
               }
            }

            if (!found && !newFile.exists() && isInsideDirectory(outputDirectory, newFile)) {
               new File(newFile.getParent()).mkdirs();
               if (ze.isDirectory()) {
                  newFile.mkdir();
                  continue;
               }

               FileOutputStream fos = new FileOutputStream(newFile);

               try {
                  int len;
                  while((len = zis.read(buffer)) > 0) {
                     fos.write(buffer, 0, len);
                  }
               } finally {
                  fos.close();
               }
            }
         }

         zis.closeEntry();
         zis.close();
      } catch (IOException e) {
         LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
      }

   }
}
