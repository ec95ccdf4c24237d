/*
 * Fetches player head images and keeps skin-based heads in a five-minute cache keyed by the
 * resolved URL. A head is either cropped from a full skin texture or taken as a ready-made helmet
 * render from a head service. The synchronous methods block the caller. The request methods queue
 * the same work on one daemon thread and report through listener callbacks that run on that
 * thread. urlTemplate must be assigned before any skin-based call, because each call replaces the
 * username placeholder in it to form the URL. General image downloads can also copy the raw bytes
 * to a file before decoding.
 */
package unnamed;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.io.ByteStreams;
import com.google.common.io.Files;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class HeadImageCache {
   /**
    * Token replaced by the username inside urlTemplate; it is public and non-final, so changing it
    * changes every URL built afterwards.
    */
   public static String USERNAME_PLACEHOLDER = "%username%";
   private static final String HEAD_URL = "http://launcherd.games-network.example/launcherhead.php";
   /**
    * Skin URL pattern containing USERNAME_PLACEHOLDER; it is not initialised here, so skin-based
    * calls throw or return null until it is assigned.
    */
   public static String urlTemplate;
   /**
    * Values are the cropped 8x8 heads, keyed by the resolved skin URL string and written after
    * each successful crop.
    */
   private static Cache<String, BufferedImage> cache;
   /**
    * Single worker thread, so queued requests run one at a time in submission order.
    */
   private static ExecutorService executor;

   /**
    * Builds the same key the download methods use and only looks it up, so it never triggers a
    * download.
    */
   public static boolean hasCachedHead(String username) {
      return cache.asMap().containsKey(urlTemplate.replace(USERNAME_PLACEHOLDER, username));
   }

   /**
    * Blocks on a cache miss and returns null when downloadHead failed; otherwise scales to a
    * square of scaledSize pixels with smooth scaling, e.g. 50 turns the 8x8 crop into 50x50.
    */
   public static Image getScaledHead(String username, boolean overlay, int scaledSize) {
      BufferedImage head = downloadHead(username, overlay);
      return head == null ? null : head.getScaledInstance(scaledSize, scaledSize, Image.SCALE_SMOOTH);
   }

   /**
    * Wraps the caller's listener so that a loaded head is scaled before delivery, while a null
    * image and errors pass through unchanged. Work goes through requestHead, so the hat layer
    * follows the black/white filter and the callback runs on the worker thread.
    */
   public static void requestScaledHead(final String username, final boolean overlay, final int scaledSize, final HeadImageCache.HeadFutureListener listener) {
      requestHead(username, overlay, new HeadImageCache.HeadFutureListener() {
         @Override
         public void onHeadLoaded(String username, boolean overlay, Image image) {
            if (image == null) {
               listener.onHeadLoaded(username, overlay, image);
            } else {
               listener.onHeadLoaded(username, overlay, image.getScaledInstance(scaledSize, scaledSize, Image.SCALE_SMOOTH));
            }

         }

         @Override
         public void onError(Exception ex) {
            listener.onError(ex);
         }
      });
   }

   /**
    * Same as getScaledHead but built from downloadHeadFiltered, which drops a hat layer that is
    * entirely black or entirely white.
    */
   public static Image getScaledHeadFiltered(String username, boolean overlay, int scaledSize) {
      BufferedImage head = downloadHeadFiltered(username, overlay);
      return head == null ? null : head.getScaledInstance(scaledSize, scaledSize, Image.SCALE_SMOOTH);
   }

   /**
    * Returns the cached crop when one is present. Otherwise it reads the whole skin with ImageIO,
    * crops it, optionally paints the hat layer on top, caches the result and returns it. Any
    * failure yields null after logging, including a missing template, a bad URL, an undecodable
    * image (ImageIO returns null) or a skin too small for the crop.
    */
   public static BufferedImage downloadHead(String username, boolean overlay) {
      try {
         URL url = new URL(urlTemplate.replace(USERNAME_PLACEHOLDER, username));
         BufferedImage cachedHead = cache.getIfPresent(url.toString());
         if (cachedHead != null) {
            return cachedHead;
         } else {
            BufferedImage skin = ImageIO.read(url);
            // face region of the skin texture
            BufferedImage head = skin.getSubimage(8, 8, 8, 8);
            if (overlay) {
               // hat layer drawn over the face
               BufferedImage overlayImage = skin.getSubimage(40, 8, 8, 8);
               // getSubimage shares the skin's pixel data, so this paints onto the skin buffer
               // that backs the head.
               head.createGraphics().drawImage(overlayImage, 0, 0, null);
            }

            cache.put(url.toString(), head);
            return head;
         }
      } catch (Exception e) {
         LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
         return null;
      }
   }

   /**
    * Differs from downloadHead only in the overlay test below; a cache hit returns whatever is
    * already stored under the URL.
    */
   public static BufferedImage downloadHeadFiltered(String username, boolean overlay) {
      try {
         URL url = new URL(urlTemplate.replace(USERNAME_PLACEHOLDER, username));
         BufferedImage cachedHead = cache.getIfPresent(url.toString());
         if (cachedHead != null) {
            return cachedHead;
         } else {
            BufferedImage skin = ImageIO.read(url);
            BufferedImage head = skin.getSubimage(8, 8, 8, 8);
            if (overlay) {
               BufferedImage overlayImage = skin.getSubimage(40, 8, 8, 8);
               // skip hat layers that are a solid black or white fill
               if (!ImageUtils.isFilledWith(overlayImage, Color.BLACK) && !ImageUtils.isFilledWith(overlayImage, Color.WHITE)) {
                  head.createGraphics().drawImage(overlayImage, 0, 0, null);
               }
            }

            cache.put(url.toString(), head);
            return head;
         }
      } catch (Exception e) {
         LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
         return null;
      }
   }

   /**
    * Asks the head service for a pre-rendered helmet image of the given pixel size, using the
    * launcher.headUrl system property as the base address when it is set. Failures are printed and
    * return null, and results are not cached.
    */
   public static BufferedImage fetchHelmetImage(String username, int size) {
      try {
         URL url = new URL(System.getProperty("launcher.headUrl", HEAD_URL) + "?username=" + username + "&helmet=true&size=" + size);
         HttpURLConnection urlConnection = null;
         InputStream inputStream = null;

         BufferedImage image;
         try {
            urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setDoInput(true);
            urlConnection.connect();
            inputStream = urlConnection.getInputStream();
            // ImageIO.read returns null when no registered reader recognises the body, so a null
            // image can come back without an exception.
            image = ImageIO.read(inputStream);
         } finally {
            if (inputStream != null) {
               try {
                  inputStream.close();
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }

            try {
               if (urlConnection != null) {
                  urlConnection.disconnect();
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

         }

         return image;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Same request as fetchHelmetImage, but it lets IOException reach the caller;
    * requestHelmetAsync relies on this to call onError.
    */
   public static BufferedImage readHelmetImage(String username, int size) throws IOException {
      URL url = new URL(System.getProperty("launcher.headUrl", HEAD_URL) + "?username=" + username + "&helmet=true&size=" + size);
      HttpURLConnection urlConnection = null;
      InputStream inputStream = null;

      BufferedImage image;
      try {
         urlConnection = (HttpURLConnection)url.openConnection();
         urlConnection.setInstanceFollowRedirects(true);
         urlConnection.setDoInput(true);
         urlConnection.connect();
         inputStream = urlConnection.getInputStream();
         image = ImageIO.read(inputStream);
      } finally {
         if (inputStream != null) {
            try {
               inputStream.close();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         try {
            if (urlConnection != null) {
               urlConnection.disconnect();
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }

      return image;
   }

   /**
    * Reports overlay as true for every helmet result. Only IOException is routed to onError; other
    * runtime failures end the task without any callback.
    */
   public static void requestHelmetAsync(final String username, final int size, final HeadImageCache.HeadFutureListener listener) {
      executor.execute(new Runnable() {
         @Override
         public void run() {
            try {
               BufferedImage image = HeadImageCache.readHelmetImage(username, size);
               listener.onHeadLoaded(username, true, image);
            } catch (IOException e) {
               listener.onError(e);
            }

         }
      });
   }

   /**
    * With a saveFile, it reads the whole body into memory, overwrites the file with it, then
    * decodes from the in-memory copy so the network stream is read only once. Without a saveFile
    * it decodes straight from the stream. The outer finally still closes the stream and connection
    * when the early return is taken.
    */
   private static BufferedImage downloadImage(String url, File saveFile) throws IOException {
      URL imageUrl = new URL(url);
      HttpURLConnection urlConnection = null;
      InputStream inputStream = null;

      BufferedImage image;
      try {
         urlConnection = (HttpURLConnection)imageUrl.openConnection();
         urlConnection.setInstanceFollowRedirects(true);
         urlConnection.setDoInput(true);
         urlConnection.connect();
         inputStream = urlConnection.getInputStream();
         if (saveFile != null) {
            byte[] imageData = ByteStreams.toByteArray(inputStream);
            Files.write(imageData, saveFile);
            ByteArrayInputStream tmpInputStream = new ByteArrayInputStream(imageData, 0, imageData.length);

            try {
               return ImageIO.read(tmpInputStream);
            } finally {
               try {
                  tmpInputStream.close();
               } catch (Exception e) {
                  e.printStackTrace();
               }

            }
         }

         image = ImageIO.read(inputStream);
      } finally {
         if (inputStream != null) {
            try {
               inputStream.close();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         try {
            if (urlConnection != null) {
               urlConnection.disconnect();
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }

      return image;
   }

   /**
    * Asynchronous download with no file copy; the listener runs on the worker thread.
    */
   public static void requestImage(String url, ImageDownloadListener listener) {
      requestImageToFile(url, null, listener);
   }

   /**
    * Queued behind any other head or image request waiting on the single worker thread.
    */
   public static void requestImageToFile(final String url, final File saveFile, final ImageDownloadListener listener) {
      executor.execute(new Runnable() {
         @Override
         public void run() {
            try {
               BufferedImage image = HeadImageCache.downloadAndSaveImage(url, saveFile);
               listener.onImageLoaded(image);
            } catch (IOException e) {
               listener.onError(e);
            }

         }
      });
   }

   /**
    * Decodes on the worker thread; onImageLoaded can receive null when ImageIO has no reader for
    * the file's format.
    */
   public static void requestLocalImage(final File imageFile, final ImageDownloadListener listener) {
      executor.execute(new Runnable() {
         @Override
         public void run() {
            try {
               BufferedImage image = ImageIO.read(imageFile);
               listener.onImageLoaded(image);
            } catch (IOException e) {
               listener.onError(e);
            }

         }
      });
   }

   /**
    * Asynchronous form of downloadHeadFiltered, with the same cache key, crop and black/white hat
    * test. The result goes to the listener instead of being returned, and every failure is logged
    * and then passed to onError.
    */
   public static void requestHead(final String username, final boolean overlay, final HeadImageCache.HeadFutureListener listener) {
      executor.execute(new Runnable() {
         @Override
         public void run() {
            try {
               URL url = new URL(HeadImageCache.urlTemplate.replace(HeadImageCache.USERNAME_PLACEHOLDER, username));
               // getCache returns the raw Cache type, so the value needs this cast.
               BufferedImage cachedHead = (BufferedImage)HeadImageCache.getCache().getIfPresent(url.toString());
               if (cachedHead != null) {
                  listener.onHeadLoaded(username, overlay, cachedHead);
               } else {
                  BufferedImage skin = ImageIO.read(url);
                  BufferedImage head = skin.getSubimage(8, 8, 8, 8);
                  if (overlay) {
                     BufferedImage overlayImage = skin.getSubimage(40, 8, 8, 8);
                     if (!ImageUtils.isFilledWith(overlayImage, Color.BLACK) && !ImageUtils.isFilledWith(overlayImage, Color.WHITE)) {
                        head.createGraphics().drawImage(overlayImage, 0, 0, null);
                     }
                  }

                  HeadImageCache.getCache().put(url.toString(), head);
                  listener.onHeadLoaded(username, overlay, head);
               }

            } catch (Exception e) {
               LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
               listener.onError(e);
            }
         }
      });
   }

   public static Icon getHeadIcon(String username) {
      // Blocks the caller on a cache miss. Returns a 50 px square head with the hat layer, or null
      // when the download failed.
      Image head = getScaledHead(username, true, 50);
      return head == null ? null : new ImageIcon(head);
   }

   public static BufferedImage downloadAndSaveImage(String url, File saveFile) throws IOException {
      return downloadImage(url, saveFile);
   }

   /**
    * Exposes the shared cache itself, so callers can read, add or invalidate entries directly.
    */
   public static Cache getCache() {
      return cache;
   }

   static {
      // Static setup runs before any method is used; the daemon thread means pending downloads do
      // not keep the JVM alive.
      cache = CacheBuilder.newBuilder().expireAfterWrite(5L, TimeUnit.MINUTES).build();
      executor = Executors.newSingleThreadExecutor((new ThreadFactoryBuilder()).setNameFormat("Minecraft Head Downloader").setDaemon(true).build());
   }

   /**
    * Callbacks for general image requests; both run on the worker thread.
    */
   public interface ImageDownloadListener {
      void onImageLoaded(BufferedImage image);

      void onError(Exception exception);
   }

   /**
    * Callbacks for head and helmet requests, run on the worker thread; overlay echoes the request
    * flag.
    */
   public interface HeadFutureListener {
      void onHeadLoaded(String username, boolean overlay, Image image);

      void onError(Exception exception);
   }
}
