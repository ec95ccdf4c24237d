package stubs;

// Starts every stand-in on its fixed port (auth server, game server, web server) and prints the properties that point the launcher at them.
public class StandIns {

	public static void main(String[] args) throws Exception {
		AuthStandIn.start(25570);
		GameServerStandIn.start(25575);
		WebStandIn web = WebStandIn.start(18080, 25570, "127.0.0.1");
		String base = web.getBaseUrl();
		System.out.println("Stand-in sunucuları çalışıyor. Launcher'ı şu özelliklerle başlatın:");
		System.out.println("-Dlauncher.configUrl=" + base + "/launcherconfiguration.json -Dlauncher.bootstrapUrl=" + base + "/bootstrap.new.json -Dlauncher.headUrl=" + base + "/launcherhead.php -Dstubs.gameServer=127.0.0.1:25575");
		// Keeps running until the process is stopped.
		Thread.currentThread().join();
	}
}
