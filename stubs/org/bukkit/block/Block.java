// Stands in for the Paper server/API: one block position of a world.
package org.bukkit.block;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }

    public Location getLocation() { return new Location(world, x, y, z); }
    public Material getType() { return world.blocks.getOrDefault(List.of(x, y, z), Material.AIR); }
    /**
     * This only stores the type, unlike Bukkit's setType, which also applies physics by default.
     */
    public void setType(Material type) { world.blocks.put(List.of(x, y, z), type); }

    public Block getRelative(BlockFace face) {
        Vector d = face.getDirection();
        return world.getBlockAt(x + (int) d.getX(), y + (int) d.getY(), z + (int) d.getZ());
    }
}
