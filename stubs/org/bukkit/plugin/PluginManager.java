// Stands in for the Paper server/API: registered listeners and the events called on them.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    public final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.put(listener, plugin); }

    // Calls each @EventHandler method whose parameter takes this event
    public <T> T callEvent(T event) throws ReflectiveOperationException {
        for (Listener listener : List.copyOf(listeners.keySet()))
            for (Method m : listener.getClass().getMethods())
                if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1 && m.getParameterTypes()[0].isInstance(event))
                    m.invoke(listener, event);
        return event;
    }
}
