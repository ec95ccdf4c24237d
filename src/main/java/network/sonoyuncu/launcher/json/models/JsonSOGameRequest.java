package network.sonoyuncu.launcher.json.models;

import com.google.gson.annotations.Expose;

// The request the launcher hands to the game: checksums, client brand, hardware id and token.
public class JsonSOGameRequest {

	@Expose
	private String gameJarSha1;
	@Expose
	private String launcherJarSha1;
	@Expose
	private String clientBrand;
	@Expose
	private String hardwareId;
	@Expose
	private String token;

	public JsonSOGameRequest(String gameJarSha1, String launcherJarSha1, String clientBrand, String hardwareId, String token) {
		this.gameJarSha1 = gameJarSha1;
		this.launcherJarSha1 = launcherJarSha1;
		this.clientBrand = clientBrand;
		this.hardwareId = hardwareId;
		this.token = token;
	}
}
