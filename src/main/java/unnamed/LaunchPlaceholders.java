/*
 * Holds the ${name} token strings that stand for per-launch values, such as the player name, game
 * and asset directories, asset index, and session UUID and access token.
 */
package unnamed;

public class LaunchPlaceholders {

	public static final String AUTH_PLAYER_NAME = "${auth_player_name}";
	public static final String VERSION_NAME = "${version_name}";
	public static final String GAME_DIRECTORY = "${game_directory}";
	public static final String GAME_ASSETS = "${game_assets}";
	public static final String ASSETS_ROOT = "${assets_root}";
	public static final String ASSETS_INDEX_NAME = "${assets_index_name}";
	public static final String AUTH_UUID = "${auth_uuid}";
	public static final String AUTH_ACCESS_TOKEN = "${auth_access_token}";
	public static final String USER_PROPERTIES = "${user_properties}";
	public static final String USER_TYPE = "${user_type}";
	public static final String VERSION_TYPE = "${version_type}";
}
