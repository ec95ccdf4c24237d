/*
 * Checked exception that aborts a download. download catches it and returns a cancelled result.
 */
package unnamed;

public class DownloadCancelledException extends Exception {
	private static final long serialVersionUID = 5691975077100922007L;
}
