/*
 * resolvePlaceholders splits the version's argument string into pieces and replaces every known
 * token in each piece. It stores the result and returns this, so the call can be chained.
 * getArguments gives an empty array until the first resolve.
 */
package unnamed;

import java.io.File;
import java.util.UUID;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftVersionJson;

import com.google.common.base.Charsets;

/**
 * Fills the LaunchPlaceholders tokens in a version's launch arguments.
 */
public class LaunchArgumentResolver {

	private Launcher launcher;
	private String[] arguments = new String[0];

	public LaunchArgumentResolver(Launcher launcher) {
		this.launcher = launcher;
	}

	public LaunchArgumentResolver resolvePlaceholders(MinecraftVersionJson versionJson) {
		String name = launcher.getProfile().getNick();
		// Versions that name no asset index use "legacy".
		String assets = versionJson.getAssets() == null ? "legacy" : versionJson.getAssets();
		File assetsRoot = launcher.getFileSystem().getAssetsDir();
		// Split on each single space; two spaces in a row give an empty piece, which passes
		// through unchanged.
		String[] args = versionJson.getMinecraftArguments().split(" ");
		for (int i = 0; i < args.length; i++) {
			// All replacements run on every piece; a piece without tokens stays as it is. The UUID
			// is name-based (MD5) from "OfflinePlayer:" plus the nick in UTF-8, with dashes
			// removed, so the same nick always gives the same 32 hex characters.
			args[i] = args[i]
					.replace(LaunchPlaceholders.AUTH_PLAYER_NAME, name)
					.replace(LaunchPlaceholders.VERSION_NAME, versionJson.getID())
					.replace(LaunchPlaceholders.GAME_DIRECTORY, launcher.getFileSystem().getGameDir(versionJson).getAbsolutePath())
					.replace(LaunchPlaceholders.GAME_ASSETS, launcher.getFileSystem().getVirtualDirFor(versionJson).getAbsolutePath())
					.replace(LaunchPlaceholders.ASSETS_ROOT, assetsRoot.getAbsolutePath())
					.replace(LaunchPlaceholders.ASSETS_INDEX_NAME, assets)
					.replace(LaunchPlaceholders.AUTH_UUID, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(Charsets.UTF_8)).toString().replace("-", ""))
					.replace(LaunchPlaceholders.AUTH_ACCESS_TOKEN, TokenGenerator.generateToken())
					.replace(LaunchPlaceholders.USER_PROPERTIES, "{}")
					.replace(LaunchPlaceholders.USER_TYPE, "legacy")
					.replace(LaunchPlaceholders.VERSION_TYPE, versionJson.getType() == null ? "release" : versionJson.getType());
		}
		// Replaces any result from an earlier call.
		this.arguments = args;
		return this;
	}

	public String[] getArguments() {
		return this.arguments;
	}

}
