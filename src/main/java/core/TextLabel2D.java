package core;

import com.jme.image.Texture;
import com.jme.renderer.ColorRGBA;
import com.jme.renderer.Renderer;
import com.jme.scene.BillboardNode;
import com.jme.scene.Spatial;
import com.jme.scene.shape.Quad;
import com.jme.scene.state.BlendState;
import com.jme.scene.state.TextureState;
import com.jme.scene.state.ZBufferState;
import com.jme.system.DisplaySystem;
import com.jme.util.TextureManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * A line of text, drawn with java.awt into a texture and shown on a quad:
 * flat on the heads-up-display, or in the world as a billboard facing the camera.
 */
public class TextLabel2D {
	/** Size of the font that the text is drawn with, in pixels of the texture. */
	private static final int FONT_SIZE = 32;
	/** Space left and right of the text, in pixels of the texture. */
	private static final int MARGIN = 4;
	/** Width of the outline in the background colour around the text, in pixels of the texture. */
	private static final int OUTLINE_WIDTH = 2;

	private String _text;
	private Color _foreground = Color.WHITE;
	private Color _background;

	public TextLabel2D(String text) {
		_text = text;
	}

	public void setForeground(Color foreground) {
		_foreground = foreground;
	}

	/** @param background Colour of the outline around the text; null for none. */
	public void setBackground(Color background) {
		_background = background;
	}

	/**
	 * @param size Height of the quad; its width keeps the text's proportions.
	 * @return A quad showing the text.
	 */
	public Quad getQuad(float size) {
		BufferedImage image = createImage();
		// Keeps the image's proportions: an image 208 by 76 pixels at size 1 gives a quad about
		// 2.74 wide.
		float width = size * image.getWidth() / image.getHeight();
		Quad q = new Quad("Text: " + _text, width, size);

		Renderer renderer = DisplaySystem.getDisplaySystem().getRenderer();
		Texture t = TextureManager.loadTexture(image, Texture.MinificationFilter.BilinearNoMipMaps,
				Texture.MagnificationFilter.Bilinear, true);
		TextureState ts = renderer.createTextureState();
		ts.setTexture(t);
		ts.setEnabled(true);

		// Standard alpha blending, so the transparent pixels around the letters let the scene show
		// through.
		BlendState bs = renderer.createBlendState();
		bs.setBlendEnabled(true);
		bs.setSourceFunction(BlendState.SourceFunction.SourceAlpha);
		bs.setDestinationFunction(BlendState.DestinationFunction.OneMinusSourceAlpha);
		bs.setEnabled(true);

		// Text is drawn over whatever is near the camera, not hidden by it.
		ZBufferState zs = renderer.createZBufferState();
		zs.setEnabled(false);

		q.setRenderState(ts);
		q.setRenderState(bs);
		q.setRenderState(zs);
		// White leaves the texture's colours unchanged; it is cloned so the shared constant is
		// never changed through the quad.
		q.setDefaultColor(ColorRGBA.white.clone());
		// With lights off the text keeps its drawn colours whatever the scene's lighting.
		q.setLightCombineMode(Spatial.LightCombineMode.Off);
		// The render states set above take effect only after this update.
		q.updateRenderState();
		return q;
	}

	/**
	 * @param size Height of the text in world units.
	 * @return A node that always turns the text towards the camera.
	 */
	public BillboardNode getBillboard(float size) {
		BillboardNode b = new BillboardNode("Billboard: " + _text);
		// Each call draws a new image and texture; nothing is shared between labels.
		b.attachChild(getQuad(size));
		b.updateRenderState();
		return b;
	}

	/**
	 * Draws the text into a new image, outlined in the background colour if any.
	 * The text fills the middle half of the image's height, leaving room between stacked lines.
	 */
	private BufferedImage createImage() {
		Font font = new Font(Font.SANS_SERIF, Font.PLAIN, FONT_SIZE);
		// A throwaway 1x1 image, only to measure the text before the real size is known.
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		FontMetrics metrics = g.getFontMetrics(font);
		// Text 200 pixels wide gives an image 208 wide; a line height of 38 gives an image 76
		// high.
		int width = metrics.stringWidth(_text) + 2 * MARGIN;
		int height = 2 * metrics.getHeight();
		g.dispose();

		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(font);
		// Centres the line vertically: with height 76, line height 38 and ascent 30, the baseline
		// is 19 + 30 = 49.
		int baseline = (height - metrics.getHeight()) / 2 + metrics.getAscent();
		if (_background != null) {
			g.setColor(_background);
			// Nine draws in the background colour at offsets of -2, 0 and +2 on each axis make the
			// outline that the foreground then covers in the middle.
			for (int dx = -OUTLINE_WIDTH; dx <= OUTLINE_WIDTH; dx += OUTLINE_WIDTH) {
				for (int dy = -OUTLINE_WIDTH; dy <= OUTLINE_WIDTH; dy += OUTLINE_WIDTH) {
					g.drawString(_text, MARGIN + dx, baseline + dy);
				}
			}
		}
		// Drawn last so it lies over the outline.
		g.setColor(_foreground);
		g.drawString(_text, MARGIN, baseline);
		g.dispose();
		return image;
	}
}
