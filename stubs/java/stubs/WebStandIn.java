package stubs;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

// Stand-in for the launcher's web server: configuration, version manifests, version files, game files, news, player heads and skins, and the updater's bootstrap JSON.
public class WebStandIn {

	// Fixed entry time, so the jars (and their SHA1) are the same on every start.
	private static final long ENTRY_TIME = 946684800000L;

	private final HttpServer server;
	private final ExecutorService executor;
	private final String base;
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, AtomicInteger> requests = new ConcurrentHashMap<>();
	private String updaterSha1;
	private volatile String updaterChecksumOverride;
	private volatile long filesDelayMillis;

	private WebStandIn(int port) throws IOException {
		this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		this.executor = Executors.newCachedThreadPool();
		this.base = "http://127.0.0.1:" + this.server.getAddress().getPort();
	}

	public static WebStandIn start(int port, int authPort, String gameServerHost) {
		try {
			WebStandIn standIn = new WebStandIn(port);
			standIn.load(authPort, gameServerHost);
			standIn.server.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					standIn.serve(exchange);
				}
			});
			standIn.server.setExecutor(standIn.executor);
			standIn.server.start();
			return standIn;
		} catch (Exception ex) {
			throw new IllegalStateException("Web sunucusu başlatılamadı!", ex);
		}
	}

	public int getPort() {
		return this.server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return this.base;
	}

	public void stop() {
		this.server.stop(0);
		this.executor.shutdownNow();
	}

	public void setUpdaterChecksumOverride(String checksum) {
		this.updaterChecksumOverride = checksum;
	}

	/** Waits this long before answering each request under /files/ (0: no wait). */
	public void setFilesDelay(long millis) {
		this.filesDelayMillis = millis;
	}

	public int requestCount(String path) {
		AtomicInteger count = this.requests.get(path);
		return count == null ? 0 : count.get();
	}

	private void load(int authPort, String gameServerHost) throws Exception {
		File classes = new File(WebStandIn.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		File data = new File(classes, "../../stubs/data");
		if (!data.isDirectory()) {
			data = new File("stubs/data");
		}

		byte[] gameJar = buildJar(classes, null, "stubs/game", "org/lwjgl");
		byte[] gameBin = encrypt(gameJar, new String(Files.readAllBytes(new File(data, "game-key.txt").toPath()), StandardCharsets.UTF_8).trim());
		byte[] gameLib = buildJar(classes, null, "stubs/gamelib");
		byte[] updater = buildJar(classes, "stubs.updater.UpdaterMain", "stubs/updater");
		this.files.put("/files/game.jar", gameJar);
		this.files.put("/files/game.bin", gameBin);
		this.files.put("/files/gamelib.jar", gameLib);
		this.files.put("/files/updater.jar", updater);
		this.updaterSha1 = sha1(updater);

		Map<String, String> values = new HashMap<>();
		values.put("base", this.base);
		values.put("authPort", String.valueOf(authPort));
		values.put("gameServer", gameServerHost);

		this.files.put("/launcherconfiguration.json", fill(data, "launcherconfiguration.json", values));

		// Asset objects, stored under their hash, and the index listing them.
		Map<String, String> objects = new LinkedHashMap<>();
		objects.put("lang/tr_tr.lang", "tr\n");
		objects.put("sounds/click.ogg", "tik\n");
		JsonObject objectsJson = new JsonObject();
		for (Map.Entry<String, String> object : objects.entrySet()) {
			byte[] bytes = object.getValue().getBytes(StandardCharsets.UTF_8);
			String hash = sha1(bytes);
			String path = "/objects/" + hash.substring(0, 2) + "/" + hash;
			this.files.put(path, bytes);
			JsonObject objectJson = new JsonObject();
			objectJson.addProperty("hash", hash);
			objectJson.addProperty("size", bytes.length);
			objectJson.addProperty("url", this.base + path);
			objectsJson.add(object.getKey(), objectJson);
		}
		JsonObject index = new JsonObject();
		index.addProperty("virtual", true);
		index.add("objects", objectsJson);
		byte[] indexBytes = toBytes(index);
		this.files.put("/indexes/1.8.json", indexBytes);

		// Both manifests, and a version file for every id they list.
		for (String manifest : new String[] { "game_manifest.json", "launcher_manifest.json" }) {
			byte[] manifestBytes = fill(data, manifest, values);
			this.files.put("/" + manifest, manifestBytes);
			JsonArray versions = JsonParser.parseString(new String(manifestBytes, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("versions");
			for (JsonElement version : versions) {
				String id = version.getAsJsonObject().get("id").getAsString();
				String type = version.getAsJsonObject().get("type").getAsString();
				this.files.put("/versions/" + id + ".json", toBytes(versionJson(id, type, gameBin, gameLib, indexBytes)));
			}
		}

		byte[] slide1 = png(400, 200, new Color(60, 90, 140));
		byte[] slide2 = png(400, 200, new Color(140, 70, 60));
		this.files.put("/news/slide1.png", slide1);
		this.files.put("/news/slide2.png", slide2);
		values.put("slide1Sha1", sha1(slide1));
		values.put("slide2Sha1", sha1(slide2));
		this.files.put("/news.json", fill(data, "news.json", values));
	}

	private JsonObject versionJson(String id, String type, byte[] gameBin, byte[] gameLib, byte[] index) {
		JsonObject json = new JsonObject();
		json.addProperty("id", id);
		json.addProperty("type", type);
		json.addProperty("assets", "1.8");
		json.addProperty("mainClass", "stubs.game.GameMain");
		json.addProperty("minecraftArguments", "--username ${auth_player_name} --version ${version_name} --gameDir ${game_directory} --assetsDir ${assets_root} --assetIndex ${assets_index_name} --uuid ${auth_uuid} --accessToken ${auth_access_token} --userProperties ${user_properties} --userType ${user_type} --versionType ${version_type}");

		JsonObject downloads = new JsonObject();
		downloads.add("client", download(null, gameBin, "/files/game.bin"));
		json.add("downloads", downloads);

		JsonObject assetIndex = download(null, index, "/indexes/1.8.json");
		assetIndex.addProperty("id", "1.8");
		json.add("assetIndex", assetIndex);

		JsonObject library = new JsonObject();
		library.addProperty("name", "stubs:gamelib:1.0");
		JsonObject libraryDownloads = new JsonObject();
		libraryDownloads.add("artifact", download("stubs/gamelib/1.0/gamelib-1.0.jar", gameLib, "/files/gamelib.jar"));
		library.add("downloads", libraryDownloads);
		JsonArray rules = new JsonArray();
		JsonObject allow = new JsonObject();
		allow.addProperty("action", "allow");
		rules.add(allow);
		JsonObject disallow = new JsonObject();
		disallow.addProperty("action", "disallow");
		JsonObject os = new JsonObject();
		os.addProperty("name", "osx");
		disallow.add("os", os);
		rules.add(disallow);
		library.add("rules", rules);
		JsonArray libraries = new JsonArray();
		libraries.add(library);
		json.add("libraries", libraries);
		return json;
	}

	private JsonObject download(String path, byte[] bytes, String urlPath) {
		JsonObject json = new JsonObject();
		if (path != null) {
			json.addProperty("path", path);
		}
		json.addProperty("sha1", sha1(bytes));
		json.addProperty("size", bytes.length);
		json.addProperty("url", this.base + urlPath);
		return json;
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			this.requests.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
			byte[] body = this.files.get(path);
			String type = path.endsWith(".json") ? "application/json; charset=utf-8" : path.endsWith(".png") ? "image/png" : "application/octet-stream";
			if (path.equals("/bootstrap.new.json")) {
				JsonObject updater = new JsonObject();
				updater.addProperty("checksum", this.updaterChecksumOverride != null ? this.updaterChecksumOverride : this.updaterSha1);
				updater.addProperty("url", this.base + "/files/updater.jar");
				JsonObject json = new JsonObject();
				json.add("updater", updater);
				body = toBytes(json);
			} else if (path.startsWith("/skins/")) {
				body = png(64, 32, nameColor(path.substring("/skins/".length())));
				type = "image/png";
			} else if (path.equals("/launcherhead.php")) {
				String query = exchange.getRequestURI().getRawQuery();
				int size = Integer.parseInt(queryValue(query, "size", "8"));
				body = png(size, size, nameColor(queryValue(query, "username", "")));
				type = "image/png";
			}

			if (path.startsWith("/files/") && this.filesDelayMillis > 0) {
				try {
					Thread.sleep(this.filesDelayMillis);
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
				}
			}
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} finally {
			exchange.close();
		}
	}

	private static String queryValue(String query, String key, String fallback) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(key + "=")) {
					return pair.substring(key.length() + 1);
				}
			}
		}
		return fallback;
	}

	// Each user's head and skin get a colour of their own, taken from the name.
	private static Color nameColor(String name) {
		return new Color(name.hashCode() & 0xFFFFFF);
	}

	private static byte[] fill(File data, String name, Map<String, String> values) throws IOException {
		String text = new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
		for (Map.Entry<String, String> value : values.entrySet()) {
			text = text.replace("${" + value.getKey() + "}", value.getValue());
		}
		return text.getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] toBytes(JsonObject json) {
		return new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(json).getBytes(StandardCharsets.UTF_8);
	}

	private static String sha1(byte[] bytes) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	// AES/CBC with the IV in bytes 0..15 and the key in bytes 16..31 of the Base64 key, as the launcher decrypts it.
	private static byte[] encrypt(byte[] plain, String base64Key) throws Exception {
		byte[] ivAndKey = Base64.getDecoder().decode(base64Key);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ivAndKey, 16, 16, "AES"), new IvParameterSpec(ivAndKey, 0, 16));
		return cipher.doFinal(plain);
	}

	private static byte[] png(int width, int height, Color color) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(color);
		graphics.fillRect(0, 0, width, height);
		graphics.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static byte[] buildJar(File classes, String mainClass, String... folders) throws IOException {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		if (mainClass != null) {
			manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, mainClass);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JarOutputStream jar = new JarOutputStream(out);
		ZipEntry manifestEntry = new ZipEntry(JarFile.MANIFEST_NAME);
		manifestEntry.setTime(ENTRY_TIME);
		jar.putNextEntry(manifestEntry);
		manifest.write(jar);
		jar.closeEntry();
		for (String folder : folders) {
			File dir = new File(classes, folder);
			if (!dir.isDirectory()) {
				System.err.println("[WebStandIn] Sınıf klasörü bulunamadı: " + dir);
				continue;
			}
			addFolder(jar, dir, folder);
		}
		jar.close();
		return out.toByteArray();
	}

	private static void addFolder(JarOutputStream jar, File dir, String name) throws IOException {
		File[] children = dir.listFiles();
		Arrays.sort(children);
		for (File child : children) {
			String childName = name + "/" + child.getName();
			if (child.isDirectory()) {
				addFolder(jar, child, childName);
			} else {
				ZipEntry entry = new ZipEntry(childName);
				entry.setTime(ENTRY_TIME);
				jar.putNextEntry(entry);
				jar.write(Files.readAllBytes(child.toPath()));
				jar.closeEntry();
			}
		}
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		int authPort = args.length > 1 ? Integer.parseInt(args[1]) : 25570;
		WebStandIn standIn = start(port, authPort, "127.0.0.1");
		System.out.println("Web sunucusu çalışıyor: " + standIn.getBaseUrl());
	}
}
