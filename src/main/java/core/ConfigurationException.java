package core;

/**
 * Thrown when a configuration file can't be found or read.
 */
public class ConfigurationException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * The message is the only detail this exception carries; no cause is chained.
	 */
	public ConfigurationException(String message) {
		super(message);
	}
}
