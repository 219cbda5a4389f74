// Stands in for the Paper server/API: the block and item types the plug-in and its host use.
package org.bukkit;

public enum Material {
    AIR, STONE, FILLED_MAP;

    public boolean isSolid() { return this == STONE; }
}
