/*
 * Holds a name and a value string with no setters; the GameInstance constructor argument is not
 * stored.
 */
package unnamed;

public class NameValuePair {
	
	private String name;
	private String value;
	
	public NameValuePair(GameInstance gameInstance, String name, String val) {
		this.name = name;
		this.value = val;
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getValue() {
		return this.value;
	}

}
