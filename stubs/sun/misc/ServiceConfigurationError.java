/*
 * Stand-in for sun.misc.ServiceConfigurationError of Java 8, which Java 9 removed;
 * jME 2.0's DisplaySystem names it. See Service.java beside it.
 */
package sun.misc;

/**
 * Thrown when a service's provider can't be read or made.
 */
public class ServiceConfigurationError extends Error {
	private static final long serialVersionUID = 1L;

	public ServiceConfigurationError(String message) {
		super(message);
	}
}
