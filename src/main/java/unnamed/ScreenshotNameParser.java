/*
 * Recognises names that contain a screenshot timestamp of the form
 * year-month-day_hour.minute.second.png and rebuilds just that part. The match may sit anywhere in
 * the string, so surrounding text is ignored.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class ScreenshotNameParser {
   private static final Pattern SCREENSHOT_PATTERN = Pattern.compile("(?<Year>[0-9]+)\\-(?<Month>[0-9]+)\\-(?<Day>[0-9]+)\\_(?<Hour>[0-9]+)\\.(?<Minute>[0-9]+)\\.(?<Second>[0-9]+)\\.png");

   public static boolean isScreenshotName(String name) {
      // Case-insensitive pre-check only; the pattern itself needs a lowercase .png, so a name
      // ending in .PNG passes here but then fails the match.
      if (!name.toLowerCase().contains(".png")) {
         return false;
      } else {
         try {
            Matcher matcher = SCREENSHOT_PATTERN.matcher(name);
            if (!matcher.find()) {
               return false;
            } else {
               return true;
            }
         } catch (Exception e) {
            LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
            return false;
         }
      }
   }

   public static String normalizeScreenshotName(String name) {
      try {
         Matcher matcher = SCREENSHOT_PATTERN.matcher(name);
         // Example: x_1-2-3_4.5.6.png.bak gives 1-2-3_4.5.6.png. Digit runs are copied as found,
         // so 01 stays 01, and a name with no match gives null.
         return !matcher.find() ? null : new StringBuilder(String.valueOf(matcher.group("Year"))).append("-").append(matcher.group("Month")).append("-").append(matcher.group("Day")).append("_").append(matcher.group("Hour")).append(".").append(matcher.group("Minute")).append(".").append(matcher.group("Second")).append(".png").toString();
      } catch (Exception e) {
         LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
         return null;
      }
   }
}
