// Stands in for the Paper server/API: one map id and the renderers that draw it.
package org.bukkit.map;

import java.util.ArrayList;
import java.util.List;

public class MapView {
    private final int id;
    private final List<MapRenderer> renderers = new ArrayList<>();
    private boolean trackingPosition = true, unlimitedTracking;

    public MapView(int id) { this.id = id; }

    public int getId() { return id; }
    public List<MapRenderer> getRenderers() { return new ArrayList<>(renderers); } // a copy: callers remove while iterating
    public void addRenderer(MapRenderer renderer) { renderers.add(renderer); }
    public boolean removeRenderer(MapRenderer renderer) { return renderers.remove(renderer); }
    public void setTrackingPosition(boolean tracking) { trackingPosition = tracking; }
    public void setUnlimitedTracking(boolean unlimited) { unlimitedTracking = unlimited; }
}
