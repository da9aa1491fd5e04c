// Stand-in for the event bus library's bus class (obfuscated name "c"), written for this project from how the app calls it.
package org.greenrobot.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * A small tag-based event bus. a() is the default bus, a(Object) registers a subscriber,
 * b(Object) unregisters it and a(String, Object) posts an event to every registered public method
 * annotated {@code @j(a = tag)} whose single parameter accepts the event.
 */
public class c {
    private static volatile c defaultBus;

    private final List<Object> subscribers = new ArrayList<>();
    private Handler mainHandler;

    /** The default, process-wide bus. */
    public static c a() {
        if (defaultBus == null) {
            synchronized (c.class) {
                if (defaultBus == null) {
                    defaultBus = new c();
                }
            }
        }
        return defaultBus;
    }

    /** Registers a subscriber; registering the same object twice has no extra effect. */
    public void a(Object subscriber) {
        if (subscriber == null) return;
        synchronized (subscribers) {
            for (Object s : subscribers) {
                if (s == subscriber) return;
            }
            subscribers.add(subscriber);
        }
    }

    /** Unregisters a subscriber; unknown subscribers are ignored. */
    public void b(Object subscriber) {
        synchronized (subscribers) {
            for (int i = subscribers.size() - 1; i >= 0; i--) {
                if (subscribers.get(i) == subscriber) subscribers.remove(i);
            }
        }
    }

    /** Posts event under tag to every matching subscriber method. */
    public void a(String tag, Object event) {
        List<Object> snapshot;
        synchronized (subscribers) {
            snapshot = new ArrayList<>(subscribers);
        }
        for (Object subscriber : snapshot) {
            // public methods, inherited ones included, each once
            for (Method m : subscriber.getClass().getMethods()) {
                j ann = m.getAnnotation(j.class);
                Class<?>[] params = m.getParameterTypes();
                if (ann != null && ann.a().equals(tag) && params.length == 1
                        && (event == null || params[0].isInstance(event))) {
                    deliver(subscriber, m, event, ann.b());
                }
            }
        }
    }

    private void deliver(final Object subscriber, final Method m, final Object event, ThreadMode mode) {
        Looper main = Looper.getMainLooper();
        if (mode != ThreadMode.MainThread || main == null || Looper.myLooper() == main) {
            invoke(subscriber, m, event);
            return;
        }
        synchronized (this) {
            if (mainHandler == null) mainHandler = new Handler(main);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                invoke(subscriber, m, event);
            }
        });
    }

    private static void invoke(Object subscriber, Method m, Object event) {
        try {
            m.setAccessible(true);
            m.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
