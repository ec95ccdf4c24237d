/*
 * Loads game jars with no parent loader, but hands log4j, netty and two named classes to the
 * loader that loaded this class, so launcher and game share those types. Classes it defines itself
 * are cached by name. It can also pick out the version jar among its URLs by the shape of the
 * jar's path.
 */
package unnamed;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class GameClassLoader extends URLClassLoader {

    /*  Variables   */
    private static final Pattern versionPathPattern = Pattern.compile("/versions/(?<VF>[\\w\\d\\-\\.]+)/(?<VN>[\\w\\d\\-\\.]+)\\.jar");

    /**
     * One per instance, so a class found by one loader is never returned by another.
     */
    private final Map<String, Class<?>> classCache = new HashMap<>();

    /*  Constructors    */
    public GameClassLoader(URL[] urls) {
        // A null parent means only the bootstrap loader is asked before this loader's own URLs, so
        // launcher classes that loadClass does not delegate cannot be found.
        super(urls, null);
    }

    /*  Overridden Functions    */
    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        // Packages are matched by prefix and the two single classes by full name, ignoring case.
        // Every other name takes the normal bootstrap-then-own-URLs path, which ends in findClass.
        if(name.startsWith("org.apache.logging.log4j")) {
            return GameClassLoader.class.getClassLoader().loadClass(name);
        } else
        if(name.startsWith("io.netty")) {
            return GameClassLoader.class.getClassLoader().loadClass(name);
        } else
        if(name.equalsIgnoreCase("so.team.launcher.utils.LauncherHook")) {
            return GameClassLoader.class.getClassLoader().loadClass(name);
        } else
        if(name.equalsIgnoreCase("network.sonoyuncu.launcher.soclient.SOClient")) {
            return GameClassLoader.class.getClassLoader().loadClass(name);
        }

        return super.loadClass(name);
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        if(classCache.containsKey(name)) {
            return classCache.get(name);
        }
        Class<?> clazz = super.findClass(name);
        classCache.put(name, clazz);

        return clazz;
    }

    /*  Functions   */
    public File findVersionJar(LauncherDirectories directories) {
        try {
            for (URL url : getURLs()) {
                try {
                    if (url.toString().contains("versions")) {
                        String urlStr = url.toString();
                        Matcher matcher = versionPathPattern.matcher(urlStr);
                        // The pattern may sit anywhere in the URL. For example,
                        // ".../versions/1.8.9/1.8.9.jar" gives VF and VN both equal to 1.8.9 and
                        // is returned, while ".../versions/1.8.9/other.jar" is skipped because the
                        // names differ.
                        if (matcher.find()) {
                            String folderName = matcher.group("VF");
                            String jarName = matcher.group("VN");
                            if (folderName == null || jarName == null || folderName.isEmpty() || jarName.isEmpty()) {
                                continue;
                            }
                            if (!jarName.equals(folderName)) {
                                continue;
                            }
                            return new File(url.toURI());
                        }
                    }
                } catch (URISyntaxException e) {
                    LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
                    // If the URL cannot become a URI, its raw path is returned at once and no
                    // later URL is checked.
                    return new File(url.getPath());
                }
            }
            return null;
        } catch(Exception e) {
            LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
            return null;
        }
    }
}
