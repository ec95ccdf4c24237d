/*
 * Per-pixel arithmetic on packed 0xAARRGGBB ints. It covers clamping, interpolation, tolerance
 * tests and composePixel. composePixel first combines the RGB of a source and a destination pixel
 * with one blend mode. It then mixes the result over the destination by source alpha and opacity.
 * The HSB modes write to static scratch arrays, and the transfer mode draws from one static
 * Random; both are shared by every call.
 */
package unnamed;

import java.awt.Color;
import java.util.Random;

public class ColorUtils {
   public static final int MODE_NONE = 0;
   public static final int MODE_NORMAL = 1;
   public static final int MODE_DARKEN = 2;
   public static final int MODE_LIGHTEN = 3;
   public static final int MODE_ADD = 4;
   public static final int MODE_SUBTRACT = 5;
   public static final int MODE_DIFFERENCE = 6;
   public static final int MODE_MULTIPLY = 7;
   public static final int MODE_HUE = 8;
   public static final int MODE_SATURATION = 9;
   public static final int MODE_BRIGHTNESS = 10;
   public static final int MODE_COLOR = 11;
   public static final int MODE_SCREEN = 12;
   public static final int MODE_AVERAGE = 13;
   public static final int MODE_OVERLAY = 14;
   public static final int MODE_WHITE = 15;
   public static final int MODE_DISSOLVE = 16;
   public static final int MODE_TRANSFER = 17;
   public static final int MODE_ALPHA_MULTIPLY = 18;
   public static final int MODE_ALPHA_ONLY = 19;
   public static final int MODE_ALPHA_INVERT = 20;
   private static Random random = new Random();
   private static final float[] sourceHsb = new float[3];
   private static final float[] targetHsb = new float[3];

   public static int clamp(int x) {
      if (x < 0) {
         return 0;
      } else if (x > 255) {
         return 255;
      }

      return x;
   }

   /**
    * i of 0 gives v1 and i of 1 gives v2. For example, v1 100, v2 200 and i 0.25 give 125. The
    * cast truncates toward zero before the result is clamped to 0..255.
    */
   public static int interpolate(int v1, int v2, float i) {
      return clamp((int) (v1 + i * (v2 - v1)));
   }

   /**
    * Alpha is ignored. For example, 0xFF306090 gives (48+96+144)/3 = 96.
    */
   public static int getAverageChannel(int rgb) {
      return (((rgb >> 16) & 255) + ((rgb >> 8) & 255) + (rgb & 255)) / 3;
   }

   /**
    * Each of R, G and B must differ by at most tolerance; alpha is not compared.
    */
   public static boolean isWithinTolerance(int rgb0, int rgb1, int tolerance) {
      return Math.abs(((rgb0 >> 16) & 255) - ((rgb1 >> 16) & 255)) <= tolerance
            && Math.abs(((rgb0 >> 8) & 255) - ((rgb1 >> 8) & 255)) <= tolerance
            && Math.abs((rgb0 & 255) - (rgb1 & 255)) <= tolerance;
   }

   public static int composeOpaque(int rgb0, int rgb1, int mode) {
      return composePixel(rgb0, rgb1, mode, 255);
   }

   public static int composePixelMasked(int rgb0, int rgb1, int mode, int opacity, int mask) {
      // The source is limited to the mask bits before composing. The destination's bits outside
      // the mask are then ORed with the composed pixel.
      return (rgb1 & ~mask) | composePixel(rgb0 & mask, rgb1, mode, opacity);
   }

   /**
    * rgb0 is the source and rgb1 the destination. Each mode rewrites the source's RGB, and the
    * common alpha blend at the end mixes that over the destination. MODE_NONE returns the source
    * untouched.
    */
   public static int composePixel(int rgb0, int rgb1, int mode, int opacity) {
      if (mode == MODE_NONE) {
         return rgb0;
      }

      int a0 = (rgb0 >> 24) & 255;
      int r0 = (rgb0 >> 16) & 255;
      int g0 = (rgb0 >> 8) & 255;
      int b0 = rgb0 & 255;
      int a1 = (rgb1 >> 24) & 255;
      int r1 = (rgb1 >> 16) & 255;
      int g1 = (rgb1 >> 8) & 255;
      int b1 = rgb1 & 255;

      switch (mode) {
      case MODE_DARKEN:
         r0 = Math.min(r0, r1);
         g0 = Math.min(g0, g1);
         b0 = Math.min(b0, b1);

         break;
      case MODE_LIGHTEN:
         r0 = Math.max(r0, r1);
         g0 = Math.max(g0, g1);
         b0 = Math.max(b0, b1);

         break;
      case MODE_ADD:
         r0 = clamp(r0 + r1);
         g0 = clamp(g0 + g1);
         b0 = clamp(b0 + b1);

         break;
      case MODE_SUBTRACT:
         // The source is subtracted from the destination, floored at 0.
         r0 = clamp(r1 - r0);
         g0 = clamp(g1 - g0);
         b0 = clamp(b1 - b0);

         break;
      case MODE_DIFFERENCE:
         r0 = clamp(Math.abs(r0 - r1));
         g0 = clamp(Math.abs(g0 - g1));
         b0 = clamp(Math.abs(b0 - b1));

         break;
      case MODE_MULTIPLY:
         r0 = clamp((r0 * r1) / 255);
         g0 = clamp((g0 * g1) / 255);
         b0 = clamp((b0 * b1) / 255);

         break;
      case MODE_SCREEN:
         // For example, 128 screened with 128 gives 255 - (127*127)/255 = 255 - 63 = 192.
         r0 = 255 - ((255 - r0) * (255 - r1)) / 255;
         g0 = 255 - ((255 - g0) * (255 - g1)) / 255;
         b0 = 255 - ((255 - b0) * (255 - b1)) / 255;

         break;
      case MODE_AVERAGE:
         r0 = (r0 + r1) / 2;
         g0 = (g0 + g1) / 2;
         b0 = (b0 + b1) / 2;

         break;
      case MODE_OVERLAY:
         // The screen result is weighted by the source channel and the multiply result by its
         // complement, then the sum is scaled back to 0..255.
         r0 = (((255 - ((255 - r0) * (255 - r1)) / 255) * r0) + (((r0 * r1) / 255) * (255 - r0))) / 255;
         g0 = (((255 - ((255 - g0) * (255 - g1)) / 255) * g0) + (((g0 * g1) / 255) * (255 - g0))) / 255;
         b0 = (((255 - ((255 - b0) * (255 - b1)) / 255) * b0) + (((b0 * b1) / 255) * (255 - b0))) / 255;

         break;
      case MODE_WHITE:
         r0 = b0 = g0 = 255;
         break;
      case MODE_HUE:
      case MODE_COLOR:
      case MODE_SATURATION:
      case MODE_BRIGHTNESS:
         // Both pixels are converted to HSB, and the chosen components of the source overwrite the
         // destination's. MODE_COLOR falls through so that it copies both hue and saturation.
         Color.RGBtoHSB(r0, g0, b0, sourceHsb);
         Color.RGBtoHSB(r1, g1, b1, targetHsb);

         switch (mode) {
         case MODE_HUE:
            targetHsb[0] = sourceHsb[0];
            break;
         case MODE_COLOR:
            targetHsb[0] = sourceHsb[0];
         case MODE_SATURATION:
            targetHsb[1] = sourceHsb[1];
            break;
         case MODE_BRIGHTNESS:
            targetHsb[2] = sourceHsb[2];
            break;
         }

         int rgb = Color.HSBtoRGB(targetHsb[0], targetHsb[1], targetHsb[2]);
         r0 = (rgb >> 16) & 255;
         g0 = (rgb >> 8) & 255;
         b0 = rgb & 255;

         break;
      case MODE_TRANSFER:
         // A random byte from 0 to 255 is compared with the source alpha. Alpha 255 always takes
         // the destination's RGB, and alpha 0 takes it with a chance of 1 in 256.
         if ((random.nextInt() & 255) <= a0) {
            r0 = r1;
            g0 = g1;
            b0 = b1;
         }

         break;
      case MODE_ALPHA_MULTIPLY:
         // The destination's RGB is scaled by source alpha, and the alphas are multiplied. The
         // early return skips the opacity blend.
         r1 = clamp((r1 * a0) / 255);
         g1 = clamp((g1 * a0) / 255);
         b1 = clamp((b1 * a0) / 255);
         a0 = clamp((a0 * a1) / 255);

         return (a0 << 24) | (r1 << 16) | (g1 << 8) | b1;

      case MODE_ALPHA_ONLY:
         return ((a0 * a1) / 255) << 24 | r1 << 16 | g1 << 8 | b1;

      case MODE_ALPHA_INVERT:
         // Returns a grey at level 255 minus the source alpha and keeps the source alpha.
         a1 = 255 - a0;
         return a0 << 24 | a1 << 16 | a1 << 8 | a1;

      case MODE_NORMAL:
      default:
         break;
      }

      // A fully opaque source at full opacity replaces the destination outright.
      if (opacity == 255 && a0 == 255) {
         return (a0 << 24) | (r0 << 16) | (g0 << 8) | b0;
      }

      int l0, l1;

      // l0 is the source's weight and l1 is the share of the destination's alpha left over. For
      // example, a0 255, opacity 128 and a1 255 give l0 128 and l1 127. Then r0 200 over r1 0
      // gives 25600/255 = 100, with alpha 255.
      l0 = (a0 * opacity) / 255;
      l1 = ((255 - l0) * a1) / 255;
      r0 = clamp((r0 * l0 + r1 * l1) / 255);
      g0 = clamp((g0 * l0 + g1 * l1) / 255);
      b0 = clamp((b0 * l0 + b1 * l1) / 255);
      a0 = clamp(l0 + l1);

      return (a0 << 24) | (r0 << 16) | (g0 << 8) | b0;
   }
}
