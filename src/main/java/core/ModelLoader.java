package core;

import com.jme.scene.Spatial;
import com.jme.util.export.binary.BinaryImporter;
import com.jmex.model.converters.AseToJme;
import com.jmex.model.converters.FormatConverter;
import com.jmex.model.converters.MaxToJme;
import com.jmex.model.converters.Md2ToJme;
import com.jmex.model.converters.Md3ToJme;
import com.jmex.model.converters.MilkToJme;
import com.jmex.model.converters.ObjToJme;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads a 3D model from a file.
 */
public class ModelLoader {

	/**
	 * Correctly loads a model (regardless of extension). Uses the binary (jbin) version if cached.
	 * @param modelFile Name of the model file.
	 * @return Spatial The loaded model, ready to be added to the scene graph.
	 */
	public static Spatial loadModel(String modelFile) {
		// Use the jbin ending of the URL if we can.
		String jbinFile = modelFile.substring(0, modelFile.lastIndexOf(".") + 1) + "jbin";
		// The .jbin file beside the model is preferred, e.g. "ship.3ds" becomes "ship.jbin". A
		// name without a dot becomes just "jbin".
		URL jbinUrl = Util.getResourceURL(jbinFile);
		if (jbinUrl != null) {
			try {
				return (Spatial)BinaryImporter.getInstance().load(jbinUrl);
			} catch (IOException e) {
				// A .jbin file that fails to load throws; the loader does not fall back to the
				// source format.
				throw new RuntimeException(e);
			}
		}

		URL modelUrl = Util.getResourceURL(modelFile);
		if (modelUrl != null) {
			// The extension is lower-cased, so "Ship.OBJ" is treated as obj. A name without a dot
			// yields the whole name.
			String modelFormat = modelFile.substring(modelFile.lastIndexOf(".") + 1, modelFile.length()).toLowerCase();
			
			FormatConverter formatConverter;
			
			if (modelFormat.equals("3ds")) {
				formatConverter = new MaxToJme();
			} else if (modelFormat.equals("md2")) {
				formatConverter = new Md2ToJme();
			} else if (modelFormat.equals("md3")) {
				formatConverter = new Md3ToJme();
			} else if (modelFormat.equals("ms3d")) {
				formatConverter = new MilkToJme();
			} else if (modelFormat.equals("ase")) {
				formatConverter = new AseToJme();
			} else if (modelFormat.equals("obj")) {
				formatConverter = new ObjToJme();
			} else {
				throw new RuntimeException("Input format '" + modelFormat + 
						"' is not supported. Valid formats are 3ds, md2, md3, ms3d, ase, and obj.");
			}

			// Materials and textures are resolved relative to the model's own URL.
			formatConverter.setProperty("mtllib", modelUrl);
			formatConverter.setProperty("texdir", modelUrl);
			
			try (InputStream modelStream = modelUrl.openStream()) {
				// The converted model is kept only in memory and reimported from there; no .jbin
				// file is written.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				formatConverter.convert(modelStream, baos);
				return (Spatial)BinaryImporter.getInstance().load(new ByteArrayInputStream(baos.toByteArray()));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		
		// Reached only when neither the .jbin nor the source file exists.
		throw new RuntimeException("Unable to load original or cached version of '" + modelFile + "'.");
	}

}
