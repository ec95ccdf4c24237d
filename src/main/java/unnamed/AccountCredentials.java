/*
 * Holds one account's login data in one of two shapes: a username and secret pair tagged
 * SON_OYUNCU, or a single message tagged ANONYMOUSE. The fields that the chosen constructor does
 * not use stay null.
 */
package unnamed;

public class AccountCredentials {

    /*  Variables   */
    private AccountType type;
    private String username;
    private String secret;
    private String message;

    /*  Constructors    */
    // SO
    public AccountCredentials(String username, String secret) {
        type = AccountType.SON_OYUNCU;
        this.username = username;
        this.secret = secret;
        message = null;
    }

    // Anonymous
    public AccountCredentials(String message) {
        // Anonymous credentials carry only the message, so getUsername and getSecret return null
        // for them.
        type = AccountType.ANONYMOUSE;
        this.message = message;
        username = null;
        secret = null;
    }

    /*  Functions   */
    public AccountType getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public String getSecret() {
        return secret;
    }

    public String getMessage() {
        return message;
    }
}
