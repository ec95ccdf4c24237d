/*
 * Holds reflection mappings keyed by game version and the reflector configuration, both read as
 * JSON from URLs. The constructor prepares two Gson instances, one whose
 * MinecraftReflectionMapping deserializer receives this registry and one that reads only @Expose
 * fields for the configuration, and then fetches the configuration at once. The loadMapping
 * overloads turn a string or file into a URL, parse it and store the result under its version, and
 * findMapping resolves a version string against those keys. Load failures are logged and leave the
 * mappings unchanged, or the configuration null.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import network.sonoyuncu.launcher.reflections.minecraft.MinecraftReflectionMapping;
import network.sonoyuncu.launcher.reflections.minecraft.MinecraftReflectorConfiguration;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class ReflectionMappingRegistry {
	
	private Gson configGson;
	private Gson mappingGson;
	private Map<String, MinecraftReflectionMapping> mappings;
	private MinecraftReflectorConfiguration configuration;
	
	public ReflectionMappingRegistry() {
		GsonBuilder mappingGsonBuilder = new GsonBuilder();
		mappingGsonBuilder.registerTypeAdapter(MinecraftReflectionMapping.class, new MinecraftReflectionMappingDeserializer(this));
		mappingGson = mappingGsonBuilder.create();
		
		GsonBuilder gsonBuilder = new GsonBuilder();
		configGson = gsonBuilder.excludeFieldsWithoutExposeAnnotation().create();
		mappings = new HashMap<String, MinecraftReflectionMapping>();
		
		// Building a registry performs a blocking read of the configuration URL; if it fails,
		// getConfiguration returns null.
		this.configuration = this.loadConfiguration();
	}
	
	private MinecraftReflectorConfiguration loadConfiguration() {
		try {
			// The URL is kept as shifted text and restored with LauncherUtils.decodeString before
			// it is opened.
			URL url = new URL(LauncherUtils.decodeString("r~~zD99vk\u007fxmro|8}yxy\u0083\u007fxm\u007f8xo~\u0081y|u9|opvom~syx9myxpsq\u007f|k~syx8t}yx"));
			InputStream stream = url.openStream();
			Reader reader = new InputStreamReader(stream, Charset.forName("UTF-8"));
			try {
				return configGson.fromJson(reader, MinecraftReflectorConfiguration.class);
			} finally {
				// Close errors are swallowed so they cannot replace the parse result or the parse
				// exception.
				try { reader.close(); } catch (Exception ex) {}
				try { stream.close(); } catch (Exception ex) {}
			}
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
			return null;
		}
	}
	
	public MinecraftReflectorConfiguration getConfiguration() {
		return this.configuration;
	}
	
	public boolean hasMapping(String minecraftVersion) {
		MinecraftReflectionMapping mcm = this.findMapping(minecraftVersion);
		if (mcm != null) {
			return true;
		}
		return false;
	}
	
	public MinecraftReflectionMapping findMapping(String minecraftVersion) {
		Iterator<Map.Entry<String, MinecraftReflectionMapping>> iterator = mappings.entrySet().iterator();
		List<Map.Entry<String, MinecraftReflectionMapping>> partialMatches = new ArrayList<Map.Entry<String, MinecraftReflectionMapping>>();
		while (iterator.hasNext()) {
			Map.Entry<String, MinecraftReflectionMapping> entry = iterator.next();
			// A key matches when it appears anywhere in the requested version, ignoring case; e.g.
			// key 1.8 matches both 1.8.9 and 1.8.9-a.
			if (minecraftVersion.toLowerCase().contains(entry.getKey().toLowerCase())) {
				partialMatches.add(entry);
			}
		}
		if (partialMatches.size() > 0) {
			// One partial match is returned even if inexact; with several, only an exact one wins,
			// so for 1.8.9 with keys 1.8 and 1.8.9 the result is 1.8.9, but with keys 1.8 and 8.9
			// it is null.
			if (partialMatches.size() == 1) {
				return partialMatches.get(0).getValue();
			}
			// Several keys match partially; prefer the exact one.
			for (int i = 0; i < partialMatches.size(); i++) {
				Map.Entry<String, MinecraftReflectionMapping> entry = partialMatches.get(i);
				if (minecraftVersion.toLowerCase().equals(entry.getKey().toLowerCase())) {
					return entry.getValue();
				}
			}
		}
		return null;
	}
	
	public void loadMapping(String resourceName) {
		URL url;
		try {
			// A malformed URL string is logged here and nothing is loaded.
			url = new URL(resourceName);
			loadMapping(url);
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
		}
	}
	
	public void loadMapping(File mappingFile) {
		URL url;
		try {
			url = mappingFile.toURI().toURL();
			loadMapping(url);
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
		}
	}
	
	public void loadMapping(URL resourceURL) {
		MinecraftReflectionMapping mapping = readMapping(resourceURL);
		if (mapping == null) {
			return;
		}
		// A mapping whose version equals an existing key replaces it; keys are stored as given, so
		// versions differing only in case become separate entries although findMapping compares
		// without case.
		mappings.put(mapping.getVersion(), mapping);
		LogManager.getRootLogger().info("[MinecraftReflector] '" + mapping.getVersion() + "' için reflection mapping'i yüklendi.");
	}
	
	private MinecraftReflectionMapping readMapping(URL fileURL) {
		try {
			InputStream stream = fileURL.openStream();
			Reader reader = new InputStreamReader(stream, Charset.forName("UTF-8"));
			try {
				// Gson returns null for an empty document, which loadMapping treats like a failed
				// read.
				return mappingGson.fromJson(reader, MinecraftReflectionMapping.class);
			} finally {
				try { reader.close(); } catch (Exception ex) {}
				try { stream.close(); } catch (Exception ex) {}
			}
		} catch (Exception ex) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
			return null;
		}
	}

}
