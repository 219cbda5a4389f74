// Stands in for the Paper server/API: loads the plug-in from plugin.yml and runs its commands, events, tasks and maps.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapView;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File pluginsFolder;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    final List<MapView> maps = new ArrayList<>();
    // What each player was shown on each map, so a renderer that draws once still shows
    private final Map<String, MapCanvas> canvases = new HashMap<>();
    private Map<String, Object> description;
    private JavaPlugin plugin;

    public Server(File pluginsFolder) { this.pluginsFolder = pluginsFolder; Bukkit.server = this; }

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }

    // plugin.yml names the main class; its name gives the data folder under the plugins folder
    public JavaPlugin load() throws Exception {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) { description = new Yaml().load(in); }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
        plugin.onEnable();
        return plugin;
    }

    public void disable() {
        plugin.onDisable();
        pluginManager.listeners.values().removeIf(p -> p == plugin);
    }

    // Maps outlive a restart; their renderers and what players were shown do not
    public JavaPlugin restart() throws Exception {
        maps.forEach(view -> view.getRenderers().forEach(view::removeRenderer));
        canvases.clear();
        disable();
        return load();
    }

    // Runs a command line (without the slash) if plugin.yml declares its command
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] parts = line.trim().split("\\s+");
        if (!((Map<?, ?>) description.get("commands")).containsKey(parts[0])) return false;
        return plugin.onCommand(sender, new Command(parts[0]), parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    // Renders a map for a player into the canvas kept for that player and map
    public MapCanvas render(MapView view, Player player) {
        MapCanvas canvas = canvases.computeIfAbsent(player.getUniqueId() + ":" + view.getId(), k -> new MapCanvas());
        view.getRenderers().forEach(r -> r.render(view, canvas, player));
        return canvas;
    }
}
