/*
 * Reads and writes the user's settings file. load parses the file by hand, keeping each known key
 * only when its value has the right JSON type and flagging anything else through hasFieldError.
 * save writes every non-null field back with a pretty-printing Gson. The boxed fields stay null
 * until set, and the boolean getters read null as false.
 */
package network.sonoyuncu.launcher.profile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.Expose;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

// The user's launcher settings, kept in <dir>/profile.json.
public class Profile {

	@Expose
	private String nick;
	@Expose
	private String version;
	@Expose
	private Boolean snapshotBox;
	@Expose
	private Boolean publicGameDirBox;
	@Expose
	private Long maxram;

	// Set by load() when the file holds an unknown key or a value of the wrong type
	private transient boolean fieldError;

	public static Profile load(File dir) {
		File file = new File(dir, "profile.json");
		// A missing file, an unreadable or unparsable one, and a top-level value that is not an
		// object all yield null rather than a Profile, so callers must handle null.
		if (!file.isFile()) return null;
		JsonElement element;
		try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			element = JsonParser.parseReader(reader);
		} catch (Exception ex) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
			return null;
		}
		if (!element.isJsonObject()) return null;

		Profile profile = new Profile();
		for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
			// Objects, arrays and JSON null are not primitives, so they become null here and fall
			// through to the error branch. A wrong primitive type does the same: "maxram": "4096"
			// sets fieldError because a string is not a number.
			JsonPrimitive value = entry.getValue().isJsonPrimitive() ? entry.getValue().getAsJsonPrimitive() : null;
			String key = entry.getKey();
			if (key.equals("nick") && value != null && value.isString()) {
				profile.nick = value.getAsString();
			} else if (key.equals("version") && value != null && value.isString()) {
				profile.version = value.getAsString();
			} else if (key.equals("snapshotBox") && value != null && value.isBoolean()) {
				profile.snapshotBox = value.getAsBoolean();
			} else if (key.equals("publicGameDirBox") && value != null && value.isBoolean()) {
				profile.publicGameDirBox = value.getAsBoolean();
			} else if (key.equals("maxram") && value != null && value.isNumber()) {
				profile.maxram = value.getAsLong();
			} else {
				// A bad entry is skipped but does not stop the load, so {"nick":"a","x":1} gives
				// nick "a" with hasFieldError() true.
				profile.fieldError = true;
			}
		}
		return profile;
	}

	public void save(File dir) {
		dir.mkdirs();
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, "profile.json")), StandardCharsets.UTF_8)) {
			// Gson leaves out the transient fieldError and, by default, null fields, so a profile
			// whose maxram was never set writes no maxram key.
			new GsonBuilder().setPrettyPrinting().create().toJson(this, writer);
		} catch (Exception ex) {
			// Failures, including an unwritable directory whose mkdirs result is ignored above,
			// are only logged; the caller gets no signal that nothing was saved.
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
		}
	}

	public boolean hasFieldError() {
		return this.fieldError;
	}

	public String getNick() {
		return this.nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getVersion() {
		return this.version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean getSnapshotBox() {
		return Boolean.TRUE.equals(this.snapshotBox);
	}

	public void setSnapshotBox(boolean snapshotBox) {
		this.snapshotBox = snapshotBox;
	}

	public boolean getPublicGameDirBox() {
		return Boolean.TRUE.equals(this.publicGameDirBox);
	}

	public void setPublicGameDirBox(boolean publicGameDirBox) {
		this.publicGameDirBox = publicGameDirBox;
	}

	public Long getMaxram() {
		return this.maxram;
	}

	public void setMaxram(Long maxram) {
		this.maxram = maxram;
	}
}
