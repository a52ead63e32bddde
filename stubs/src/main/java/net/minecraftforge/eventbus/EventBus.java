// Stand-in of Forge 47 (not Forge): EventBus, listeners sorted by priority, superclass dispatch, cancellation.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final String name;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, List<Listener>> byEventClass = new ConcurrentHashMap<>();

    public EventBus(String name) {
        this.name = name;
    }

    /**
     * Unlike Forge's EventBus, which returns early for a target it already holds, registering the
     * same object or class twice here adds its handlers again, so each one runs twice per post.
     */
    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class)) continue;
            boolean isStatic = Modifier.isStatic(method.getModifiers());
            if (isClass && !isStatic) {
                throw new IllegalArgumentException("Expected @SubscribeEvent method " + method + " to be static because "
                        + "register() was called with a class type. Either make the method static or call register() "
                        + "with an instance of " + type + ".");
            }
            if (!isClass && isStatic) {
                throw new IllegalArgumentException("Expected @SubscribeEvent method " + method + " to NOT be static "
                        + "because register() was called with an instance. Either make the method non-static or call "
                        + "register() with the class " + type + ".");
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent annotation, but requires "
                        + params.length + " arguments. Event handler methods must require a single argument of an Event subtype.");
            }
            SubscribeEvent sub = method.getAnnotation(SubscribeEvent.class);
            method.setAccessible(true);
            Object receiver = isClass ? null : target;
            add(new Listener(params[0], sub.priority(), sub.receiveCanceled(), event -> invoke(method, receiver, event), target));
        }
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Consumer<T> consumer) {
        Class<T> type = ListenerTypes.eventTypeOfCaller();
        addListener(priority, receiveCancelled, type, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType,
            Consumer<T> consumer) {
        if (!Event.class.isAssignableFrom(eventType)) {
            throw new IllegalArgumentException("Listener type " + eventType + " is not an Event");
        }
        add(new Listener(eventType, priority, receiveCancelled, event -> consumer.accept((T) event), consumer));
    }

    private void add(Listener listener) {
        listeners.add(listener);
        byEventClass.clear();
    }

    /**
     * Forge's post catches a listener's exception, passes it to the bus's exception handler (which
     * logs it by default) and then rethrows it; here the exception simply propagates out of post.
     */
    @Override
    public boolean post(Event event) {
        for (Listener listener : listenersFor(event.getClass())) {
            if (event.isCanceled() && !listener.receiveCanceled) continue;
            listener.action.accept(event);
        }
        return event.isCancelable() && event.isCanceled();
    }

    /** Priority first; within one priority a superclass's listeners run before a subclass's, then registration order. */
    private List<Listener> listenersFor(Class<?> eventClass) {
        return byEventClass.computeIfAbsent(eventClass, c -> {
            List<Listener> matching = new ArrayList<>();
            for (Listener l : listeners) if (l.eventType.isAssignableFrom(c)) matching.add(l);
            matching.sort(Comparator.<Listener>comparingInt(l -> l.priority.ordinal())
                    .thenComparingInt(l -> l.depth)
                    .thenComparingLong(l -> l.sequence));
            return List.copyOf(matching);
        });
    }

    @Override
    public String toString() {
        return "EventBus[" + name + ", " + listeners.size() + " listeners]";
    }

    private static final class Listener {
        final Class<?> eventType;
        final EventPriority priority;
        final boolean receiveCanceled;
        final Consumer<Event> action;
        final Object owner;
        final long sequence = SEQUENCE.incrementAndGet();
        final int depth;

        Listener(Class<?> eventType, EventPriority priority, boolean receiveCanceled, Consumer<Event> action, Object owner) {
            this.eventType = eventType;
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.action = action;
            this.owner = owner;
            int d = 0;
            for (Class<?> k = eventType; k != null && k != Event.class; k = k.getSuperclass()) d++;
            this.depth = d;
        }
    }
}
