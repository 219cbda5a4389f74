// Stands in for the Paper server/API: a player's slots; slot 0 is the one held in the main hand.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

public class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[36];
    private ItemStack offHand;

    public ItemStack getItem(EquipmentSlot slot) { return slot == EquipmentSlot.OFF_HAND ? offHand : slots[0]; }

    // Each item goes into the first empty slot; those that do not fit come back by argument index
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int free = Arrays.asList(slots).indexOf(null);
            if (free < 0) left.put(i, items[i]); else slots[free] = items[i];
        }
        return left;
    }
}
