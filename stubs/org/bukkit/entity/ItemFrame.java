// Stands in for the Paper server/API: an item frame hanging on a block side.
package org.bukkit.entity;

import org.bukkit.Rotation;
import org.bukkit.block.BlockFace;
import org.bukkit.inventory.ItemStack;

public class ItemFrame extends Entity {
    private BlockFace facing = BlockFace.SOUTH;
    private ItemStack item;
    private Rotation rotation = Rotation.NONE;

    public BlockFace getFacing() { return facing; }
    public boolean setFacingDirection(BlockFace face, boolean force) { facing = face; return true; }
    public ItemStack getItem() { return item; }
    public void setItem(ItemStack item, boolean playSound) { this.item = item; }
    public void setRotation(Rotation rotation) { this.rotation = rotation; }
}
