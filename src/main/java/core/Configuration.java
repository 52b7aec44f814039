package core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * This class provides an interface for reading in configuration
 * data from JSON files and using it in the project. For so long
 * as you are working in the root directory, you may feel free to
 * use a relative path to the file you'd like to read.
 * 
 * Using it will be pretty simple -- just load a configuration and call one of
 * the get<Type> methods to acquire a configuration value. Feel free
 * to declare any properties you'd like in your config file, but be sure to
 * avoid key collisions or things will get a little bit unpleasant. I was just
 * kidding. They'll just override each other.
 *
 * (It would be really easy to incorporate config settings into constructors
 * for objects by just writing an overriding constructor that takes a Configuration
 * argument and then calls its super constructor with the relevant argument.)
 * 
 */
public class Configuration {
	private JSONObject _root;
	
	/**
	 * Public interface to get a configuration
	 * @param configFile
	 * @return
	 */
	public static Configuration loadConfiguration(String configFile) {
		try {
			// A missing resource is turned into an IOException, so it reports the same "Can't
			// find" message as a read failure.
			URL configUrl = Util.getResourceURL(configFile);
			if (configUrl == null) {
				throw new IOException(configFile);
			}
			// The reader is closed even when parsing throws. It decodes with the platform default
			// charset.
			try (BufferedReader in = new BufferedReader(new InputStreamReader(configUrl.openStream()))) {
				JSONObject root = new JSONObject(new JSONTokener(in));
				return new Configuration(root);
			}
		} catch (IOException e) {
			// Only the file name reaches the message. The cause is not attached.
			throw new ConfigurationException("Can't find config file at '"+configFile+"'.");
		} catch (JSONException e) {
			throw new ConfigurationException("Error reading config file '"+configFile+"': "+e.getMessage());
		}
	}
	
	/**
	 * Constructor.
	 * With a configuration object, we can query it for the relevant attributes using the
	 * getInteger() and getDouble() functions.
	 * @param root
	 */
	public Configuration(JSONObject root) {
		_root = root;
	}
	
	/**
	 * Get an integer from the root Object. For the all Objects, this is a root scope attribute. 
	 * @param key
	 * @return
	 */
	public Integer getInteger(String key) {
		try {
			// This returns null for a missing key or an unconvertible value. Unboxing the result
			// into an int then throws NullPointerException.
			return _root.getInt(key);
		} catch (JSONException e) {
			return null;
		}
	}
	
	/**
	 * Get a Double from the root object. For all Objects, this is a root scope attribute.
	 * @param key
	 * @return
	 */
	public Double getDouble(String key) {
		try {
			return _root.getDouble(key);
		} catch (JSONException e) {
			return null;
		}
	}
	
	/**
	 * Get a Boolean from the root object. For all Objects, this is a root scope attribute.
	 * @param key
	 * @return
	 */
	public Boolean getBoolean(String key) {
		try {
			return _root.getBoolean(key);
		} catch (JSONException e) {
			return null;
		}
	}
	
	/**
	 * Get a String from the root object. For all objects, this is a root scope attribute.
	 * @param key
	 * @return
	 */
	public String getString(String key) {
		try {
			return _root.getString(key);
		} catch (JSONException e) {
			return null;
		}
	}
	
	/** Get 3-element double-array from the root object. For all Objects, this is a root scope attribute.
	 * @param key
	 * @return
	 */
	public Vector3D getVector3D(String key) {
		try {
			JSONArray arr = _root.getJSONArray(key);
			// Fewer than three elements, or a non-numeric one, gives null. Elements after the
			// third are ignored.
			return new Vector3D(arr.getDouble(0), arr.getDouble(1), arr.getDouble(2));
		} catch (JSONException e) {
			return null;
		}
	}
	
	/**
	 * Get a Configuration from the root object. It should contain JSON data
	 * @param key
	 * @return
	 */
	public Configuration getConfiguration(String key) {
		try {
			// This returns null when the key is missing or its value is not a JSON object.
			return new Configuration(_root.getJSONObject(key));
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Get a List of Configurations from the root object. It should contain JSON data as well as the key to an array.
	 * @param key
	 * @return
	 */
	public List<Configuration> getConfigList(String key) {
		try {
			JSONArray arr = _root.getJSONArray(key);
			// The list is sized to the array length.
			List<Configuration> out = new ArrayList<Configuration>(arr.length());
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				out.add(new Configuration(o));
			}
			return out;
		} catch (JSONException e) {
			// A missing key, or any element that is not an object, yields an empty list, and
			// entries already parsed are dropped.
			return new ArrayList<Configuration>(0);
		}
	}
}
