/*
 * Lists the version kinds, each with an id string, a display name and a color. fromId maps an id
 * back to its constant by exact, case-sensitive match and returns UNKNOWN when nothing matches.
 */
package unnamed;

import java.awt.Color;

public enum VersionType {

	RELEASE("release", "Onerilen", new Color(43, 192, 67)), 
	OPTIFINE_ULTRA("optifine-ultra", "Optifine Ultra", new Color(116, 203, 232)), 
	OPTIFINE_STANDART("optifine-standart", "Optifine Standart", new Color(247, 224, 69)), 
	OPTIFINE_LIGHT("optifine-light", "Optifine Light", new Color(227, 140, 54)), 
	SNAPSHOT("snapshot", "Snapshot", new Color(217, 52, 52)), 
	/**
	 * The snapshot and old beta and alpha kinds share the same red.
	 */
	OLD_BETA("old_beta", "Eski Beta", new Color(217, 52, 52)), 
	OLD_ALPHA("old_alpha", "Eski Alpha", new Color(217, 52, 52)), 
	
	/**
	 * These ids reuse the display names and colors of the matching unprefixed entries, so only the
	 * id tells them apart.
	 */
	SONOYUNCU_RELEASE("sonoyuncu-release", "Onerilen", new Color(43, 192, 67)), 
	SONOYUNCU_OPTIFINE_ULTRA("sonoyuncu-optifine-ultra", "Optifine Ultra", new Color(116, 203, 232)), 
	SONOYUNCU_OPTIFINE_STANDART("sonoyuncu-optifine-standart", "Optifine Standart", new Color(247, 224, 69)), 
	SONOYUNCU_OPTIFINE_LIGHT("sonoyuncu-optifine-light", "Optifine Light", new Color(227, 140, 54)), 
	
	UNKNOWN("", "Bilinmiyor",  Color.WHITE);
	
	private String id, displayName;
	private Color color;
	
	private VersionType(String id, String displayName, Color color) {
		this.id = id;
		this.displayName = displayName;
		this.color = color;
	}
	
	public String getId() {
		return id;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	public Color getColor() {
		return color;
	}
	
	/**
	 * Scans constants in declaration order and returns the first match. A null id matches nothing
	 * and yields UNKNOWN.
	 */
	public static VersionType fromId(String id) {
		for (int i = 0; i < values().length; i++) {
			VersionType v = values()[i];
			if (v.getId().equals(id))
				return v;
		}
		return UNKNOWN;
	}
	
}
