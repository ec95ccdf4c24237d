/*
 * Turns a space-separated list of Java modifier keywords into java.lang.reflect.Modifier bit
 * flags. Example: "private static final" gives PRIVATE|STATIC|FINAL = 2|8|16 = 26.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

// The modifiers a mapping gives a member ("private static final"), as java.lang.reflect.Modifier flags.
public class Modifiers {

	private int flags;

	private Modifiers(int flags) {
		this.flags = flags;
	}

	public static Modifiers fromKeyword(String keywords) {
		int flags = 0;
		if (keywords != null) {
			// The string is trimmed and split on runs of whitespace. Unknown words add nothing,
			// and a null string yields 0. Repeated keywords do no harm because the flags are ORed.
			for (String keyword : keywords.trim().split("\\s+")) {
				switch (keyword) {
					case "public": flags |= Modifier.PUBLIC; break;
					case "private": flags |= Modifier.PRIVATE; break;
					case "protected": flags |= Modifier.PROTECTED; break;
					case "static": flags |= Modifier.STATIC; break;
					case "final": flags |= Modifier.FINAL; break;
					case "synchronized": flags |= Modifier.SYNCHRONIZED; break;
					case "volatile": flags |= Modifier.VOLATILE; break;
					case "transient": flags |= Modifier.TRANSIENT; break;
					case "native": flags |= Modifier.NATIVE; break;
					case "abstract": flags |= Modifier.ABSTRACT; break;
					case "strictfp": flags |= Modifier.STRICT; break;
					default: break;
				}
			}
		}
		return new Modifiers(flags);
	}

	/**
	 * Only opens the field to reflection. The parsed flags are not consulted.
	 */
	public void makeAccessible(Field field) {
		field.setAccessible(true);
	}

}
