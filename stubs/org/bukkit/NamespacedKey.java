// Stands in for the Paper server/API: a key equal to another with the same namespace and key.
package org.bukkit;

public record NamespacedKey(String namespace, String key) {}
