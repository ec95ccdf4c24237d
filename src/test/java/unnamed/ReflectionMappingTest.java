package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import network.sonoyuncu.launcher.reflections.minecraft.MinecraftReflectionMapping;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.WebStandIn;

/** Reflection mappings and the loading-screen watermark, against the game stand-in's classes loaded by the game's own loader. */
public class ReflectionMappingTest {

	/**
	 * A relative path, resolved against the working directory of the test run.
	 */
	private static final File MAPPING = new File("stubs/data/mapping.json");

	private static WebStandIn web;
	private static GameClassLoader gameLoader;

	@BeforeClass
	public static void loadGame() throws Exception {
		web = WebStandIn.start(0, 0, "127.0.0.1");
		File jar = File.createTempFile("game", ".jar");
		jar.deleteOnExit();
		try (InputStream in = new URL(web.getBaseUrl() + "/files/game.jar").openStream()) {
			Files.copy(in, jar.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// Shared by the tests; later tests load further classes through it.
		gameLoader = new GameClassLoader(new URL[] { jar.toURI().toURL() });
	}

	@AfterClass
	public static void stop() {
		web.stop();
	}

	@Test
	public void mappingReadsAndWritesFieldAndCallsMethodOnGameObject() throws Exception {
		ReflectionMappingRegistry registry = new ReflectionMappingRegistry();
		registry.loadMapping(MAPPING);
		MinecraftReflectionMapping mapping = registry.findMapping("1.8.9");
		// The object must come from the game loader, so the mapping has to resolve its members
		// through that loader and not the test's own.
		Object state = gameLoader.loadClass("stubs.game.GameState").newInstance();
		assertSame(gameLoader, state.getClass().getClassLoader());

		// Addresses name a class and a member, with parentheses and parameter types for methods.
		// Health starts at 20 and is set to 7, which the method then returns. changeHealth(12) is
		// then seen through the field.
		ReflectedField health = (ReflectedField) mapping.getFromAddress("GameState/playerHealth");
		assertEquals(20, health.getValue(state, gameLoader));
		assertTrue(health.setValue(state, gameLoader, 7));
		ReflectiveMethod current = (ReflectiveMethod) mapping.getFromAddress("GameState/currentHealth()");
		assertEquals(7, current.getMethod(gameLoader).invoke(state));
		ReflectiveMethod change = (ReflectiveMethod) mapping.getFromAddress("GameState/changeHealth(int)");
		change.getMethod(gameLoader).invoke(state, 12);
		assertEquals(12, health.getValue(state, gameLoader));
	}

	@Test
	public void versionPicksSinglePartialMatchElseExactOne() throws Exception {
		ReflectionMappingRegistry registry = new ReflectionMappingRegistry();
		registry.loadMapping(MAPPING);
		// A suffixed version still resolves to the 1.8.9 mapping while it is the only one loaded.
		assertEquals("1.8.9", registry.findMapping("1.8.9-Optifine-Ultra_").getVersion());

		File older = File.createTempFile("mapping", ".json");
		older.deleteOnExit();
		// A minimal mapping with an empty class dictionary, loaded by its URI string rather than
		// as a File.
		Files.write(older.toPath(), "{\"version\":\"1.8\",\"reflection\":\"stubs\",\"dictionary\":{\"minecraft\":{\"classes\":{}}}}".getBytes(StandardCharsets.UTF_8));
		registry.loadMapping(older.toURI().toString());
		// With two mappings loaded, each version asked for resolves to its exactly matching one.
		assertEquals("1.8.9", registry.findMapping("1.8.9").getVersion());
		assertEquals("1.8", registry.findMapping("1.8").getVersion());
		// No loaded mapping covers 1.7.10.
		assertFalse(registry.hasMapping("1.7.10"));
	}

	@Test
	public void versionJarFoundInItsVersionFolder() throws Exception {
		File jar = new File("versions/1.8.9/1.8.9.jar").getAbsoluteFile();
		// findVersionJar(null) must return the loader's URL whose path has the
		// versions/<v>/<v>.jar form.
		assertEquals(jar, new GameClassLoader(new URL[] { jar.toURI().toURL() }).findVersionJar(null));
	}

	@Test
	public void laterLoaderDefinesItsOwnGameClasses() throws Exception {
		// Loading the class in the shared loader first shows that a second loader over the same
		// URLs still defines its own copy.
		gameLoader.loadClass("stubs.game.GameState");
		GameClassLoader later = new GameClassLoader(gameLoader.getURLs());
		assertSame(later, later.loadClass("stubs.game.GameState").getClassLoader());
	}

	@Test
	public void watermarkReachesGameDisplayAtItsSize() throws Exception {
		Class<?> display = gameLoader.loadClass("org.lwjgl.opengl.Display");
		int updates = display.getField("updateCount").getInt(null);
		LoadingScreen.create(gameLoader).update(true);
		// The stand-in display's mode is 320x240.
		assertEquals(320, display.getField("lastDrawWidth").getInt(null));
		assertEquals(240, display.getField("lastDrawHeight").getInt(null));
		// The capacity must equal width times height: 320 times 240 is 76800.
		assertEquals(320 * 240, display.getField("lastDrawCapacity").getInt(null));
		assertEquals(updates + 1, display.getField("updateCount").getInt(null));
	}

}
