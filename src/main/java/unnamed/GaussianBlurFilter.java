/*
 * Blurs an image with a separable Gaussian. A normalized one-row kernel is built from the radius.
 * convolve then runs twice over ARGB int arrays, and each pass writes its output transposed, so
 * the second pass blurs the columns and restores the original layout. Edges are clamped to the
 * nearest pixel.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.awt.image.Kernel;

public class GaussianBlurFilter extends AbstractBufferedImageOp {
   public static final long serialVersionUID = 5377089073023183684L;

   protected float radius;
   protected Kernel kernel;

   public GaussianBlurFilter() {
      this(2);
   }

   public GaussianBlurFilter(float radius) {
      super();

      setRadius(radius);
   }

   /**
    * The kernel is rebuilt on every call, so radius and kernel always match.
    */
   public void setRadius(float radius) {
      this.radius = radius;

      kernel = createGaussianKernel(radius);
   }

   public float getRadius() {
      return radius;
   }

   @Override
   public BufferedImage filter(BufferedImage src, BufferedImage dst) {
      int width = src.getWidth();
      int height = src.getHeight();

      if (dst == null) {
         dst = createCompatibleDestImage(src, null);
      }

      // Pixels are read through getRGB, so any image type arrives as default ARGB.
      int[] inPixels = new int[width * height];
      int[] outPixels = new int[width * height];
      src.getRGB(0, 0, width, height, inPixels, 0, width);
      // The first pass treats the data as width-by-height and writes height-by-width. The second
      // pass swaps the dimensions and writes back into inPixels in the original orientation.
      convolve(kernel, inPixels, outPixels, width, height, useAlpha, EDGE_CLAMP);
      convolve(kernel, outPixels, inPixels, height, width, useAlpha, EDGE_CLAMP);
      dst.setRGB(0, 0, width, height, inPixels, 0, width);

      return dst;
   }

   public static void convolve(Kernel kernel, int[] inPixels, int[] outPixels, int width, int height, boolean alpha,
         int edgeAction) {
      // The number of taps is the kernel's width, and the center tap sits at index cols/2.
      float[] matrix = kernel.getKernelData(null);
      int cols = kernel.getWidth();
      int cols2 = cols / 2;

      for (int y = 0; y < height; y++) {
         // Output for row y starts at index y and steps by height. Pixel (x, y) therefore lands at
         // x*height + y, which is the transpose.
         int index = y;
         int ioffset = y * width;

         for (int x = 0; x < width; x++) {
            float r = 0, g = 0, b = 0, a = 0;
            int moffset = cols2;

            for (int col = -cols2; col <= cols2; col++) {
               float f = matrix[moffset + col];

               // Taps with zero weight are skipped, so taps beyond the radius cost nothing.
               if (f != 0) {
                  int ix = x + col;

                  if (ix < 0) {
                     if (edgeAction == EDGE_CLAMP) {
                        ix = 0;
                     } else if (edgeAction == EDGE_WRAP) {
                        // The wrap formula only corrects offsets of less than one width beyond the
                        // edge.
                        ix = (ix + width) % width;
                     }
                  } else if (ix >= width) {
                     if (edgeAction == EDGE_CLAMP) {
                        ix = width - 1;
                     } else if (edgeAction == EDGE_WRAP) {
                        ix = (ix + width) % width;
                     }
                  }

                  int rgb = inPixels[ioffset + ix];
                  a += f * ((rgb >> 24) & 255);
                  r += f * ((rgb >> 16) & 255);
                  g += f * ((rgb >> 8) & 255);
                  b += f * (rgb & 255);
               }
            }

            // Adding 0.5 before the cast rounds non-negative sums to the nearest integer. With
            // alpha off, every output pixel is opaque.
            int ia = alpha ? ColorUtils.clamp((int) (a + 0.5)) : 255;
            int ir = ColorUtils.clamp((int) (r + 0.5));
            int ig = ColorUtils.clamp((int) (g + 0.5));
            int ib = ColorUtils.clamp((int) (b + 0.5));
            outPixels[index] = (ia << 24) | (ir << 16) | (ig << 8) | ib;

            // output is written transposed so the second pass blurs the other axis
            index += height;
         }
      }
   }

   public static Kernel createGaussianKernel(float radius) {
      // The kernel has 2*ceil(radius)+1 taps with sigma of radius/3. For example, radius 2 gives 5
      // taps and sigma about 0.667. The raw weights are 1, 0.325 and 0.011, which normalize to
      // about 0.598 at the center, 0.194 at ±1 and 0.0066 at ±2.
      int r = (int) Math.ceil(radius);
      int rows = r + r + 1;

      float[] matrix = new float[rows];
      float sigma = radius / 3;
      float sigma22 = 2 * sigma * sigma;
      float sigmaPi2 = 6.2831855f * sigma;
      // The constant scale factor makes no difference, because the normalization loop divides it
      // out.
      float sqrtSigmaPi2 = (float) Math.sqrt(sigmaPi2);
      float radius2 = radius * radius;
      float total = 0;
      int index = 0;

      for (int row = -r; row <= r; row++) {
         float distance = row * row;

         if (distance > radius2) {
            matrix[index] = 0;
         } else {
            matrix[index] = (float) Math.exp(-distance / sigma22) / sqrtSigmaPi2;
         }

         total += matrix[index];
         index++;
      }

      // Dividing by the total makes the weights sum to 1, so blurring keeps overall brightness.
      for (int i = 0; i < rows; i++) {
         matrix[i] /= total;
      }

      // The kernel is one row, rows wide, and convolve reads the tap count from getWidth.
      return new Kernel(rows, 1, matrix);
   }

   @Override
   public String toString() {
      return "Blur/Gaussian Blur...";
   }
}
