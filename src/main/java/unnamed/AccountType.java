/*
 * Lists the account kinds, each with a lowercase label, and maps a label back to its kind.
 */
package unnamed;

public enum AccountType {

    /*  Enumerators */
    ANONYMOUSE("unknown"),
    SON_OYUNCU("sonoyuncu");

    /*  Variables   */
    private String label;

    /*  Constructors    */
    AccountType(String label) {
        this.label = label;
    }

    /*  Functions   */
    public String getLabel() {
        return this.label;
    }

    /**
     * The label match ignores case, so "SonOyuncu" gives SON_OYUNCU. A null or unknown label falls
     * back to ANONYMOUSE.
     */
    public static AccountType fromLabel(String label) {
        for(AccountType accountType : AccountType.values()) {
            if(accountType.getLabel().equalsIgnoreCase(label)) {
                return accountType;
            }
        }
        return ANONYMOUSE;
    }
}
