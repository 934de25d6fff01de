/*
 * Stand-in for the Velocity proxy's event manager: an event goes to every @Subscribe method, of
 * the listeners in the order they were registered, whose parameter accepts it.
 */
package standin;

import com.velocitypowered.api.event.EventManager;
import com.velocitypowered.api.event.Subscribe;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class StandInEvents implements EventManager {
    private final List<Object> listeners = new CopyOnWriteArrayList<>();

    @Override public void register(Object plugin, Object listener) { listeners.add(listener); }

    <E> E fire(E event) {
        for (Object listener : listeners) {
            for (Method m : listener.getClass().getDeclaredMethods()) {
                if (!m.isAnnotationPresent(Subscribe.class) || m.getParameterCount() != 1
                        || !m.getParameterTypes()[0].isInstance(event)) continue;
                // The plug-in's listener classes are package-private.
                m.setAccessible(true);
                try {
                    m.invoke(listener, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Listener " + m + " failed", e);
                }
            }
        }
        return event;
    }
}
