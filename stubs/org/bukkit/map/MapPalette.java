// Stands in for the Paper server/API: a palette of its own, 4 levels of red, green and blue.
package org.bukkit.map;

import java.awt.Color;

public final class MapPalette {
    // Levels 0, 85, 170, 255 a channel; the nearest level a channel is the nearest colour
    public static byte matchColor(Color c) { return (byte) (level(c.getRed()) * 16 + level(c.getGreen()) * 4 + level(c.getBlue())); }
    public static Color getColor(byte b) { return new Color((b >> 4 & 3) * 85, (b >> 2 & 3) * 85, (b & 3) * 85); }
    private static int level(int v) { return Math.round(v / 85f); }
}
