package unnamed;

import java.security.Permission;

/**
 * The launcher's security manager: it allows every permission.
 */
public class LauncherSecurityManager extends SecurityManager {

	@Override
	public void checkPermission(Permission perm) {
	}

	@Override
	public void checkPermission(Permission perm, Object context) {
	}

}
