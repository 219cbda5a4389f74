// Stands in for the Paper server/API: who runs a command; the console is any such receiver of text.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
