/*
 * Renders a text watermark into an image the size of the current display mode, copies it into a
 * native int buffer, and draws it with glDrawPixels on each update. Every LWJGL class is reached
 * through LwjglReflector with the given class loader, so the screen works against the game's copy
 * of LWJGL. The constructor also creates a drawable context shared with the display, which update
 * makes current when its flag is false.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.IntBuffer;

import org.apache.logging.log4j.LogManager;

public class LoadingScreen {
	
	/**
	 * Joins text three times and keeps the first text.length() characters, so the result equals
	 * the input: "ab" becomes "ababab" and then "ab".
	 */
	public static String expandText(String text) {
		String newText = "" + text;
		newText += text;
		newText += text;
		return newText.substring(0, text.length());
	}
	
	public static LoadingScreen create(ClassLoader launchClassLoader) {
		return new LoadingScreen(launchClassLoader);
	}
	
	private ClassLoader launchClassLoader;
	private DisplayModeWrapper displaymode;
	private ContextWrapper context;
	/**
	 * Holds ARGB pixels with rows running bottom to top, ready for glDrawPixels.
	 */
	private IntBuffer framebuffer;
	private int width, height;
	
	public LoadingScreen(ClassLoader launchClassLoader) {
		this.launchClassLoader = launchClassLoader;
		DisplayWrapper display = LwjglReflector.getDisplay(launchClassLoader);
		this.displaymode = display.getDisplayMode();
		this.context = LwjglReflector.createSharedDrawable(launchClassLoader, display.getDrawable());
		createWatermark();
	}
	
	private void createWatermark() {
		// The image matches the display size, so the buffer holds width times height ints; 1920 by
		// 1080 gives 2,073,600.
		BufferedImage img = new BufferedImage(this.displaymode.getWidth(), this.displaymode.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		drawText(g, "ExampleUser | 2016", Color.WHITE, new Font("Corbel", Font.BOLD, 30), 5, 20);
		g.dispose();
		
		// Flip vertically, since OpenGL pixel rows start at the bottom
		AffineTransform tx = AffineTransform.getScaleInstance(1, -1);
        // Together with the -1 scale, this maps y to height minus y; with a height of 1080, row 0
        // moves to 1080 and row 1080 to 0.
        tx.translate(0, -img.getHeight(null));
        AffineTransformOp op = new AffineTransformOp(tx, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
        img = op.filter(img, null);
        
        // Reading the DataBufferInt directly works because the filtered image keeps the integer
        // ARGB layout.
        int[] pixels = ((DataBufferInt)img.getRaster().getDataBuffer()).getData();
        this.width = img.getWidth();
        this.height = img.getHeight();
		this.framebuffer = LwjglReflector.getBufferUtils(launchClassLoader).createIntBuffer(pixels.length);
	    this.framebuffer.put(pixels);
	    // flip sets position 0 and limit to the pixel count, so GL reads the whole image from the
	    // start.
	    this.framebuffer.flip();
	}
	
	public void update(boolean lwjgl) {
		if (!lwjgl)LogManager.getRootLogger().info("LWJGL RUN");
		// With true, only the display mode is refreshed. With false, the shared context is made
		// current first. The watermark buffer keeps the size it was created with.
		if (lwjgl) {
			this.displaymode = LwjglReflector.getDisplay(launchClassLoader).getDisplayMode();
		} else 
			this.context.makeCurrent();
		DisplayWrapper disp = LwjglReflector.getDisplay(launchClassLoader);
		GL11Wrapper gl = LwjglReflector.getGL11(launchClassLoader);
		gl.glDrawPixels(this.width, this.height, gl.getPixelFormat(), gl.getPixelType(), this.framebuffer);
        disp.update();
	}
	
	public void drawText(Graphics2D g, String text, Color color, Font font, int x, int y) {
		g.setColor(color);
		g.setFont(font);
		g.drawString(text, x, y);
	}
	
}
