// Stand-in for the Bukkit API (stubs/): registers listeners and hands events to their handlers.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private record Registered(Listener listener, Method method, EventHandler handler, Plugin plugin) {
    }

    private final List<Registered> handlers = new ArrayList<>();

    /** Finds the listener's @EventHandler methods that take one event. */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(new Registered(listener, method, handler, plugin));
            }
        }
        handlers.sort(Comparator.comparing(registered -> registered.handler().priority()));
    }

    /** Stand-in: the listeners registered for a plugin. */
    public Set<Listener> getListeners(Plugin plugin) {
        Set<Listener> listeners = new LinkedHashSet<>();
        handlers.stream().filter(registered -> registered.plugin() == plugin).forEach(registered -> listeners.add(registered.listener()));
        return listeners;
    }

    /**
     * Runs the handlers of the event's class and its superclasses, LOWEST priority first, and
     * skips ignoreCancelled handlers while the event is cancelled.
     */
    public void callEvent(Event event) {
        for (Registered registered : List.copyOf(handlers)) {
            if (!registered.method().getParameterTypes()[0].isInstance(event)
                    || registered.handler().ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) {
                continue;
            }
            try {
                registered.method().invoke(registered.listener(), event);
            } catch (InvocationTargetException error) {
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + registered.plugin().getName(), error.getCause());
            } catch (IllegalAccessException error) {
                throw new IllegalStateException(error);
            }
        }
    }
}
