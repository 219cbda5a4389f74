// Stands in for the Paper server/API: block types by coordinates and the entities in a world.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public class World {
    public final Map<List<Integer>, Material> blocks = new HashMap<>(); // unset blocks are air
    public final List<Entity> entities = new ArrayList<>();
    public final List<ItemStack> drops = new ArrayList<>();

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    // Entities whose location lies in the box of these half-sizes around the centre
    public List<Entity> getNearbyEntities(Location c, double dx, double dy, double dz) {
        return entities.stream().filter(e -> { Location l = e.getLocation();
            return Math.abs(l.getX() - c.getX()) <= dx && Math.abs(l.getY() - c.getY()) <= dy && Math.abs(l.getZ() - c.getZ()) <= dz; }).toList();
    }

    public <T extends Entity> T spawn(Location location, Class<T> type) {
        try {
            T entity = type.getDeclaredConstructor().newInstance();
            entity.teleport(location);
            entities.add(entity);
            return entity;
        } catch (ReflectiveOperationException e) { throw new IllegalArgumentException(e); }
    }

    public void dropItemNaturally(Location location, ItemStack item) { drops.add(item); }
}
