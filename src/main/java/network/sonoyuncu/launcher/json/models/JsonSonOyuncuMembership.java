/*
 * Holds one remembered login and converts it to and from a Gson tree, using a Gson that only sees
 * @Expose fields. The constructor encodes the password once. fromJsonElement restores the stored,
 * still-encoded value without calling the constructor, and getDecodedSonOyuncuPassword turns it
 * back into text.
 */
package network.sonoyuncu.launcher.json.models;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import unnamed.AccountType;

// A remembered login as MembershipStorage keeps it; the password is stored base64-encoded.
public class JsonSonOyuncuMembership {

	private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	@Expose
	private String type;
	@Expose
	private String username;
	@Expose
	private String password;

	public JsonSonOyuncuMembership(String username, String password) {
		this.type = AccountType.SON_OYUNCU.getLabel();
		this.username = username;
		// Takes the Base64 of the UTF-8 bytes, so "abc" becomes "YWJj". A null password stays
		// null, and Gson then leaves it out of toJsonObject.
		this.password = password == null ? null : Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
	}

	public AccountType getMembershipType() {
		return AccountType.fromLabel(this.type);
	}

	public String getSonOyuncuUsername() {
		return this.username;
	}

	public String getDecodedSonOyuncuPassword() {
		if (this.password == null) return null;
		try {
			return new String(Base64.getDecoder().decode(this.password), StandardCharsets.UTF_8);
		} catch (Exception ex) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
			return null;
		}
	}

	public static JsonSonOyuncuMembership fromJsonElement(JsonElement element) {
		return GSON.fromJson(element, JsonSonOyuncuMembership.class);
	}

	public JsonObject toJsonObject() {
		return GSON.toJsonTree(this).getAsJsonObject();
	}
}
