// Stands in for the Paper server/API: a YAML file read with SnakeYAML, values found by dotted paths.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private Object root;

    public FileConfiguration(File file) {
        // A read error throws here, unlike YamlConfiguration.loadConfiguration, which logs it and
        // returns an empty configuration.
        if (file.isFile()) try (Reader r = Files.newBufferedReader(file.toPath())) { root = new Yaml().load(r); }
        catch (IOException e) { throw new UncheckedIOException(e); }
    }

    private Object get(String path) {
        Object v = root;
        for (String part : path.split("\\.")) v = v instanceof Map<?, ?> m ? m.get(part) : null;
        return v;
    }

    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }
    public long getLong(String path, long def) { return get(path) instanceof Number n ? n.longValue() : def; }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }
    public List<String> getStringList(String path) { return get(path) instanceof List<?> l ? l.stream().map(String::valueOf).toList() : List.of(); }
}
