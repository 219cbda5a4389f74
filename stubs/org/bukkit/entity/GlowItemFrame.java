// Stands in for the Paper server/API: an item frame that glows.
package org.bukkit.entity;

public class GlowItemFrame extends ItemFrame {}
