/*
 * Stand-in for sun.misc.Service of Java 8, which Java 9 removed. jME 2.0's
 * DisplaySystem.getDisplaySystem(String) looks up its SystemProvider classes with it.
 * Compiled with --release 8 and handed to the JVM with
 * --patch-module jdk.unsupported=<jar holding only sun/misc> (see pom.xml).
 */
package sun.misc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Finds the providers of a service: the classes listed in the
 * META-INF/services/<service name> files on the class path.
 */
public final class Service {
	private static final String PREFIX = "META-INF/services/";

	private Service() {
	}

	/**
	 * @param service The service's interface or abstract class.
	 * @return A new instance of each provider class that the class path lists for the service.
	 */
	public static <S> Iterator<S> providers(Class<S> service) throws ServiceConfigurationError {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = ClassLoader.getSystemClassLoader();
		}
		List<S> providers = new ArrayList<S>();
		try {
			Enumeration<URL> files = loader.getResources(PREFIX + service.getName());
			while (files.hasMoreElements()) {
				for (String name : readNames(files.nextElement())) {
					// Every provider is made before returning, unlike Java 8's Service, whose
					// iterator makes each lazily.
					providers.add(service.cast(Class.forName(name, true, loader).newInstance()));
				}
			}
		} catch (IOException e) {
			throw new ServiceConfigurationError(service.getName() + ": " + e);
		} catch (ReflectiveOperationException e) {
			throw new ServiceConfigurationError(service.getName() + ": " + e);
		} catch (ClassCastException e) {
			throw new ServiceConfigurationError(service.getName() + ": " + e);
		}
		return providers.iterator();
	}

	/** @return The class names in a services file, without comments and blank lines. */
	private static List<String> readNames(URL file) throws IOException {
		List<String> names = new ArrayList<String>();
		BufferedReader in = new BufferedReader(new InputStreamReader(file.openStream(), "UTF-8"));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				int comment = line.indexOf('#');
				String name = (comment >= 0 ? line.substring(0, comment) : line).trim();
				if (name.length() > 0 && !names.contains(name)) {
					names.add(name);
				}
			}
		} finally {
			in.close();
		}
		return names;
	}
}
