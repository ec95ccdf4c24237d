package unnamed;

/**
 * A checksum that did not match, as handed to Downloadable.shouldRetry.
 */
public class ChecksumError extends Exception {
	private static final long serialVersionUID = 1L;
}
