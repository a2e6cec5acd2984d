// Stand-in for the Bukkit server API: top-level keys of a YAML file, read and written by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.*;
import java.util.*;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {

	private Map<String, Object> values = new LinkedHashMap<>();

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try (Reader in = new FileReader(file)) {
			config.values = Objects.requireNonNullElse(new Yaml().load(in), config.values);
		} catch (IOException ignored) {
		}
		return config;
	}

	/**
	 * Keys are matched whole, so a dotted path does not reach a nested value as it does in Bukkit.
	 */
	public String getString(String key) {
		return Objects.toString(values.get(key), null);
	}

	public boolean getBoolean(String key) {
		return Boolean.TRUE.equals(values.get(key));
	}

	public List<String> getStringList(String key) {
		List<String> list = new ArrayList<>();
		if (values.get(key) instanceof List<?> found) {
			found.forEach(v -> list.add(String.valueOf(v)));
		}
		return list;
	}

	public void set(String key, Object value) {
		values.put(key, value);
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		try (Writer out = new FileWriter(file)) {
			new Yaml().dump(values, out);
		}
	}

}
