// Stands in for the Paper server/API: static access to the one running server.
package org.bukkit;

import org.bukkit.map.MapView;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;

    public static Server getServer() { return server; }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static MapView getMap(int id) { return id >= 0 && id < server.maps.size() ? server.maps.get(id) : null; }

    // Map ids count up from 0, a new one each call
    public static MapView createMap(World world) {
        MapView view = new MapView(server.maps.size());
        server.maps.add(view);
        return view;
    }
}
