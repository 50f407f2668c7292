// Stand-in for the Bukkit server API, not the server: the permissions plug-ins define and the listeners they register.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Map<String, Permission> permissions = new HashMap<>();
    private final List<Object[]> handlers = new ArrayList<>();

    public void addPermission(Permission permission) {
        if (permissions.putIfAbsent(permission.getName().toLowerCase(), permission) != null) {
            throw new IllegalArgumentException("The permission " + permission.getName() + " is already defined");
        }
    }

    /** Every @EventHandler method of the listener gets the events of its parameter's type. */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Object[] {method, listener, plugin});
            }
        }
    }

    /** Hands the event to each handler of its type; what a handler throws is logged by its plug-in. */
    public void callEvent(Object event) {
        for (Object[] handler : handlers) {
            Method method = (Method) handler[0];
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(handler[1], event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                    ((JavaPlugin) handler[2]).getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + method.getName(), cause);
                }
            }
        }
    }
}
