/*
 * Callbacks an AuthClient user implements to hear about connection, status, login, info and notice
 * events and about errors.
 */
package unnamed;

public interface AuthListener {

    public void onConnected(AuthClient client);

    public void onStatus(AuthClient client, String message);

    public void onLoginResult(AuthClient client, boolean state, String message);

    public void onException(AuthClient client, ExceptionType type, Throwable cause);

    public void onInfo(AuthClient client, String title, String message, String renew);

    public void onNotice(AuthClient client, String title, String message);

    /**
     * AuthClient.connect reports failed connect attempts as CONNECT_EXCEPTION.
     */
    public enum ExceptionType {
        CONNECT_EXCEPTION,
        CHANNEL_EXCEPTION
    }

}
