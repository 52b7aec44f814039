/*
 * Shows one textured quad as a splash screen in a jME game state. The constructor builds the quad
 * at the display centre, textures it from a classpath image with alpha blending and an alpha test,
 * and queues it for the orthographic pass. render clears the buffers and draws the root node each
 * frame; update and cleanup do nothing.
 */
package core;

import com.jme.image.Texture;
import com.jme.renderer.Renderer;
import com.jme.scene.Node;
import com.jme.scene.Spatial;
import com.jme.scene.shape.Quad;
import com.jme.scene.state.BlendState;
import com.jme.scene.state.TextureState;
import com.jme.system.DisplaySystem;
import com.jme.util.TextureManager;
import com.jmex.game.state.GameState;

import java.net.URL;

public class SplashScreenGameState extends GameState
{
  private Node rootNode = new Node("Splash sceen root node");

  public SplashScreenGameState(String titleImage, int width, int height)
  {
    // 2-D quad screen object.
    Quad q = new Quad("Splash screen image", width, height);
    // A jME Quad is built around its own origin, so moving it to half the display width and height
    // centres it on screen.
    q.setLocalTranslation(getRenderer().getWidth() / 2, getRenderer().getHeight() / 2, 0.0f);
    q.setLightCombineMode(Spatial.LightCombineMode.Off);

    // Create the quad texture state using the title image.
    URL url = Util.getResourceURL(titleImage);
    Texture t = TextureManager.loadTexture(url, Texture.MinificationFilter.Trilinear, Texture.MagnificationFilter.Bilinear);
    TextureState ts = DisplaySystem.getDisplaySystem().getRenderer().createTextureState();
    ts.setTexture(t);
    ts.setEnabled(true);

    // Create a texture alpha blending state.
    BlendState bs = DisplaySystem.getDisplaySystem().getRenderer().createBlendState();
    bs.setBlendEnabled(true);
    bs.setSourceFunctionAlpha(BlendState.SourceFunction.SourceAlpha);
    bs.setDestinationFunctionAlpha(BlendState.DestinationFunction.OneMinusSourceAlpha);
    // With the GreaterThan test below, pixels whose alpha is 0.5 or less are discarded before
    // blending.
    bs.setReference(0.5f);
    bs.setTestEnabled(true);
    bs.setTestFunction(BlendState.TestFunction.GreaterThan);
    bs.setEnabled(true);

    q.setRenderState(ts);
    q.setRenderState(bs);
    q.updateRenderState();
    q.updateModelBound();
    q.setRenderQueueMode(Renderer.QUEUE_ORTHO);
    rootNode.attachChild(q);
  }

  public void render(float tpf)
  {
    getRenderer().clearBuffers();
    rootNode.draw(getRenderer());
  }

  public void cleanup()
  {
  }

  public void update(float tpf)
  {
  }

  private Renderer getRenderer()
  {
    return DisplaySystem.getDisplaySystem().getRenderer();
  }
}
