// Stands in for the Paper server/API: a player whose messages are kept and printed as plain text.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends Entity implements CommandSender, Audience {
    private final UUID uuid = UUID.randomUUID();
    private final PlayerInventory inventory = new PlayerInventory();
    private GameMode gameMode = GameMode.SURVIVAL;
    public final Set<String> permissions = new HashSet<>(); // granted by the host
    public final List<String> messages = new ArrayList<>();

    public UUID getUniqueId() { return uuid; }
    public PlayerInventory getInventory() { return inventory; }
    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode mode) { gameMode = mode; }
    /**
     * Only names added to the set count here; on a real server operators and plugin.yml permission
     * defaults also grant them.
     */
    public boolean hasPermission(String name) { return permissions.contains(name); }

    @Override public void sendMessage(String message) { messages.add(message); System.out.println("[player] " + message); }
    @Override public void sendMessage(Component message) { sendMessage(PlainTextComponentSerializer.plainText().serialize(message)); }
}
