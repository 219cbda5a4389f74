// Stands in for the Paper server/API: a command that plugin.yml declares.
package org.bukkit.command;

public record Command(String name) {}
