// Stands in for the Paper server/API: the turn of an item in a frame.
package org.bukkit;

public enum Rotation { NONE }
