/*
 * Changes where the running JVM finds classes and native libraries by reaching private ClassLoader
 * and URLClassLoader members through reflection. The URL methods invoke the protected addURL on
 * the system loader or on a given loader. The library methods either replace java.library.path or
 * append to the loader's private user path array. Failures in the library methods are logged at
 * WARN and swallowed, while the URL methods pass their exceptions to the caller.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class ClassPathUtil {
   @Deprecated
   public static void addToSystemClassLoader(URL classpath) throws Exception {
      // The cast throws ClassCastException when the system loader is not a URLClassLoader, and the
      // caller receives it.
      URLClassLoader loader = (URLClassLoader)ClassLoader.getSystemClassLoader();
      Method addMethod = URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
      addMethod.setAccessible(true);
      addMethod.invoke(loader, classpath);
   }

   @Deprecated
   public static void addUrlToLoader(URLClassLoader loader, URL classPathElement) throws Exception {
      Method addMethod = URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
      addMethod.setAccessible(true);
      addMethod.invoke(loader, classPathElement);
   }

   @Deprecated
   public static void setLibraryPath(String path) {
      try {
         System.setProperty("java.library.path", path);
         // clearing sys_paths forces the class loader to re-read java.library.path
         Field syspaths = ClassLoader.class.getDeclaredField("sys_paths");
         syspaths.setAccessible(true);
         syspaths.set(null, null);
      } catch (Exception e) {
         LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
      }

   }

   public static void addUserLibraryPath(String path) {
      try {
         Field field = ClassLoader.class.getDeclaredField("usr_paths");
         field.setAccessible(true);
         String[] paths = (String[])field.get(null);

         // Returns early when the path is already listed, so repeated calls add it only once.
         for(int i = 0; i < paths.length; ++i) {
            String s = paths[i];
            if (s.equals(path)) {
               return;
            }
         }

         paths = Arrays.copyOf(paths, paths.length + 1);
         paths[paths.length - 1] = path;
         field.set(null, paths);
      } catch (Exception e) {
         LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
      }

   }
}
