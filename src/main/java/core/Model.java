/*
 * Pairs a scene graph spatial with an optional texture URL. loadFromFile keeps each loaded file's
 * geometry in a static cache keyed by file name, with its capsule bound already set. It then wraps
 * a TriMesh or Node in a SharedMesh or SharedNode, so many instances reuse one set of geometry
 * data. The preloaded flag tells the display that the bound already exists.
 */
package core;

import com.jme.bounding.BoundingCapsule;
import com.jme.scene.Node;
import com.jme.scene.SharedMesh;
import com.jme.scene.SharedNode;
import com.jme.scene.Spatial;
import com.jme.scene.TriMesh;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class Model {
	/**
	 * Shared by all models and never cleared, so each model file is read at most once per run.
	 */
	private static Map<String, Spatial> _cache = new HashMap<String, Spatial>();

	private boolean _preloaded;
	private Spatial _geometry;
	private URL _textureUrl;
	
	public Model(Spatial geometry) {
		_geometry = geometry;
		_textureUrl = null;
		_preloaded = false;
	}
	
	public Model(Spatial geometry, URL textureUrl) {
		this(geometry);
		_textureUrl = textureUrl;
	}
	
	public static Model loadFromFile(String modelFile) {
		Spatial o;
		
		if (_cache.containsKey(modelFile)) {
			o = _cache.get(modelFile);
		} else {
			o = ModelLoader.loadModel(modelFile);
			o.setModelBound(new BoundingCapsule());
			o.updateModelBound();
			_cache.put(modelFile, o);
		}
		
		// Wrap the cached geometry so each model instance shares its data.
		if (o instanceof TriMesh) {
			o = new SharedMesh((TriMesh)o);
		} else if (o instanceof Node) {
			o = new SharedNode((Node)o);
		}
		
		Model m = new Model(o);
		// Marks the bound as already set, so JMEDisplay.add does not replace it.
		m.setPreloaded(true);
		
		return m;
	}
	
	public static Model loadFromFile(String modelFile, String textureFile) {
		Model m = Model.loadFromFile(modelFile);
		URL t = Util.getResourceURL(textureFile);
		m.setTextureUrl(t);
		
		return m;
	}
	
	public Spatial getGeometry() {
		return _geometry;
	}
	
	public URL getTextureUrl() {
		return _textureUrl;
	}
	
	public void setTextureUrl(URL url) {
		_textureUrl = url;
	}
	
	public void setTextureUrl(String url) {
		_textureUrl = Util.getResourceURL(url);
	}

	public boolean isPreloaded() {
		return _preloaded;
	}

	public void setPreloaded(boolean preloaded) {
		this._preloaded = preloaded;
	}
}
