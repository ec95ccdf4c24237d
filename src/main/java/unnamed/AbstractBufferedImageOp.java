/*
 * Shared base for image filters that implement BufferedImageOp. It creates a destination image of
 * the source's size, leaves geometry unchanged, and moves rectangles of packed ARGB ints in and
 * out of images. The useAlpha flag is left for subclasses to read.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;

public abstract class AbstractBufferedImageOp implements BufferedImageOp {
   public static final int EDGE_CLAMP = 1;
   public static final int EDGE_WRAP = 2;

   protected boolean useAlpha = true;

   /**
    * A null dstCM falls back to the source's color model. The new raster matches the source's
    * width and height, and the new image carries no properties.
    */
   public BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel dstCM) {
      if (dstCM == null) {
         dstCM = src.getColorModel();
      }

      return new BufferedImage(dstCM, dstCM.createCompatibleWritableRaster(src.getWidth(), src.getHeight()),
            dstCM.isAlphaPremultiplied(), null);
   }

   public Rectangle2D getBounds2D(BufferedImage src) {
      return new Rectangle(0, 0, src.getWidth(), src.getHeight());
   }

   /**
    * Geometry is the identity, so each source point maps to the same destination coordinates. A
    * null dstPt gets a new Point2D.Double.
    */
   public Point2D getPoint2D(Point2D srcPt, Point2D dstPt) {
      if (dstPt == null) {
         dstPt = new Point2D.Double();
      }

      dstPt.setLocation(srcPt.getX(), srcPt.getY());

      return dstPt;
   }

   public RenderingHints getRenderingHints() {
      return null;
   }

   /**
    * Images of type INT_ARGB or INT_RGB are read straight from the raster as packed ints, which
    * skips color conversion. Other types go through getRGB, which converts to default ARGB with a
    * scanline stride of width. In both paths a null pixels array is allocated for the caller.
    */
   public int[] getPixels(BufferedImage image, int x, int y, int width, int height, int[] pixels) {
      int type = image.getType();

      if (type == BufferedImage.TYPE_INT_ARGB || type == BufferedImage.TYPE_INT_RGB) {
         return (int[]) image.getRaster().getDataElements(x, y, width, height, pixels);
      }

      return image.getRGB(x, y, width, height, pixels, 0, width);
   }

   /**
    * Mirrors getPixels. pixels must hold at least width*height ints in row-major order.
    */
   public void setPixels(BufferedImage image, int x, int y, int width, int height, int[] pixels) {
      int type = image.getType();

      if (type == BufferedImage.TYPE_INT_ARGB || type == BufferedImage.TYPE_INT_RGB) {
         image.getRaster().setDataElements(x, y, width, height, pixels);
      } else {
         image.setRGB(x, y, width, height, pixels, 0, width);
      }
   }
}
