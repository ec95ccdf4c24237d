package unnamed;

import java.security.SecureRandom;
import java.util.UUID;

public class TokenGenerator {

	private static final SecureRandom random = new SecureRandom();
	private static final String SEPARATORS = "-_.:";

	public static String generateToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static String randomSeparator() {
		return String.valueOf(SEPARATORS.charAt(random.nextInt(SEPARATORS.length())));
	}

}
