/*
 * Fetches JSON over HTTP or HTTPS and parses it, using an in-memory cache keyed by URL string. The
 * String overloads parse the URL and hand off to the URL overloads, and the two-argument forms use
 * a Gson that maps only @Expose fields. Each fetch checks the cache first, then makes up to seven
 * request attempts and stops at the first one that parses. The parsed value is cached before it is
 * returned. fetchJson follows the same flow for a raw JsonObject. Failures are logged and turned
 * into a null result instead of an exception.
 */
package unnamed;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class JsonDownloader {

    /**
     * A URL that keeps failing produces seven logged warnings before null is returned.
     */
    private static final int MAX_RETRIES = 7;

    private static final Gson GSON = (new GsonBuilder()).excludeFieldsWithoutExposeAnnotation().create();
    /**
     * Holds up to 50 results, each dropped 10 minutes after its last read or write. It is shared
     * by every overload and by fetchJson, so a URL's entry is whichever value was stored last.
     */
    private static final Cache<String, Object> CACHE = CacheBuilder.newBuilder()
            .maximumSize(50L)
            .expireAfterAccess(10L, TimeUnit.MINUTES)
            .build();

    public static <T> T fetch(String urlString, Class<? extends T> cls) {
        try {
            return fetch(new URL(urlString), cls);
        } catch (Exception ex) {
            LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
            return null;
        }
    }

    public static <T> T fetch(URL url, Class<? extends T> cls) {
        return fetch(url, cls, GSON);
    }

    public static <T> T fetch(String urlString, Class<? extends T> cls, Gson gson) {
        try {
            return fetch(new URL(urlString), cls, gson);
        } catch (Exception ex) {
            LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
            return null;
        }
    }

    public static <T> T fetch(URL url, Class<? extends T> cls, Gson gson) {
        try {
            // A cache hit of the asked type returns without any network call.
            Object cached = CACHE.getIfPresent(url.toString());
            // The key ignores the Gson argument, so a value parsed with one Gson can be served to
            // a caller passing another. An entry of a different class fails isInstance and falls
            // through to a fresh download that replaces it.
            if (cls.isInstance(cached)) return (T) cached;
            T jsonObject = null;
            int tries = 0;

            // Each failed attempt is logged and retried until the limit is reached
            while (tries < MAX_RETRIES) {
                try {
                    // Both branches are used as HttpURLConnection afterwards. A URL with any other
                    // protocol fails the cast and counts as a failed attempt.
                    HttpURLConnection urlConnection = (url.getProtocol().equalsIgnoreCase("https") ? (HttpsURLConnection) url.openConnection() : (HttpURLConnection) url.openConnection());
                    // Only the read wait is limited to 5000 ms; no connect timeout is set here.
                    urlConnection.setReadTimeout(5000);
                    urlConnection.connect();

                    InputStream inputStream = null;
                    Reader reader = null;

                    try {
                        inputStream = urlConnection.getInputStream();
                        reader = new InputStreamReader(inputStream, Charset.forName("UTF-8"));
                        T result = gson.fromJson(reader, cls);
                        // Caching before the streams close lets the next call for this URL skip
                        // the network.
                        CACHE.put(url.toString(), result);
                        jsonObject = result;
                    } finally {
                        try {
                            if (reader != null) {
                                reader.close();
                            }
                        } catch (Exception ignored) {
                        }
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        } catch (Exception ignored) {
                        }
                        try {
                            if (urlConnection != null) {
                                urlConnection.disconnect();
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    // Reached only after the read and parse finished, which ends the loop with the
                    // parsed value.
                    break;
                } catch (Exception ex) {
                    LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
                    ++tries;
                }
            }

            // Still null if all seven attempts failed.
            return jsonObject;
        } catch (Exception ex) {
            LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
            return null;
        }
    }

    public static JsonObject fetchJson(URL url) {
        try {
            Object cached = CACHE.getIfPresent(url.toString());
            // A value cached by fetch under another class is not a JsonObject, so it is downloaded
            // again.
            if (cached instanceof JsonObject) return (JsonObject) cached;
            JsonObject jsonObject = null;

            int tries = 0;

            while (tries < MAX_RETRIES) {
                try {
                    HttpURLConnection urlConnection = (url.getProtocol().equalsIgnoreCase("https") ? (HttpsURLConnection) url.openConnection() : (HttpURLConnection) url.openConnection());
                    urlConnection.setReadTimeout(5000);
                    urlConnection.connect();

                    InputStream inputStream = null;
                    Reader reader = null;

                    try {
                        inputStream = urlConnection.getInputStream();
                        reader = new InputStreamReader(inputStream, Charset.forName("UTF-8"));
                        JsonObject result = GSON.fromJson(reader, JsonObject.class);
                        CACHE.put(url.toString(), result);
                        jsonObject = result;
                    } finally {
                        try {
                            if (reader != null) {
                                reader.close();
                            }
                        } catch (Exception ignored) {
                        }
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        } catch (Exception ignored) {
                        }
                        try {
                            if (urlConnection != null) {
                                urlConnection.disconnect();
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    break;
                } catch (Exception ex) {
                    LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
                    ++tries;
                }
            }

            return jsonObject;
        } catch (Exception ex) {
            LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
            return null;
        }
    }

}
