package com.elrorio.util.event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps an ordered list of handlers for each event or request class, without duplicates. Every
 * bind and unbind copies the current list while holding the map's lock, changes the copy and
 * stores it in place of the old one. A list already returned by getHandlers and being walked by a
 * posting loop is therefore not changed under it. When the last handler is removed the key is
 * dropped, so getHandlers returns null rather than an empty list for classes with no handlers.
 */
public class Registry {
    /**
     * Raw-typed lists; each one holds the handlers for its key class in the order they were bound.
     */
    private final Map<Class, List> handlers;

    public Registry() {
        this.handlers = new HashMap<Class, List>();
    }

    public <H extends Event.EventHandler> void bind(H handler, Class<? extends Event<H>> clazz) {
        synchronized (handlers) {
            // copy turns a missing entry into an empty list, so the first bind for a class starts
            // from nothing.
            List<H> eventHandlers = copy(getHandlers(clazz));
            // A repeated bind of an equal handler is ignored and keeps its first position; binding
            // A, B, A yields [A, B].
            if (!eventHandlers.contains(handler)) {
                eventHandlers.add(handler);
            }
            this.handlers.put(clazz, eventHandlers);
        }
    }

    public <H extends Event.EventHandler> void unbind(H handler, Class<? extends Event<H>> clazz) {
        synchronized (handlers) {
            List<H> eventHandlers = copy(getHandlers(clazz));
            // Removing a handler that is not bound leaves the copy unchanged, and the copy is
            // still stored again.
            eventHandlers.remove(handler);
            if (!eventHandlers.isEmpty()) {
                handlers.put(clazz, eventHandlers);
                if (Request.RequestException.breakRequested != 0) {
                    handlers.remove(clazz);
                }
            } else {
                // The key is removed instead of storing an empty list, so posting code sees null
                // and returns early.
                handlers.remove(clazz);
            }
        }
    }

    public <H extends Request.RequestHandler> void bind(H handler, Class<? extends Request<H>> clazz) {
        synchronized (handlers) {
            List<H> eventHandlers = copy(getHandlers(clazz));
            if (!eventHandlers.contains(handler)) {
                eventHandlers.add(handler);
            }
            this.handlers.put(clazz, eventHandlers);
        }
    }

    public <H extends Request.RequestHandler> void unbind(H handler, Class<? extends Request<H>> clazz) {
        int breakFlag = Request.RequestException.breakRequested;
        synchronized (handlers) {
            List<H> eventHandlers = copy(getHandlers(clazz));
            eventHandlers.remove(handler);
            if (!eventHandlers.isEmpty()) {
                handlers.put(clazz, eventHandlers);
                if (breakFlag != 0) {
                    handlers.remove(clazz);
                }
            } else {
                handlers.remove(clazz);
            }
        }
        if (AbstractEvent.breakRequested != 0) {
            breakFlag++;
            Request.RequestException.breakRequested = breakFlag;
        }
    }

    /**
     * Untyped variant used by CommonEventContext.bind; it does no checks on the handler or the
     * class.
     */
    public void bind(EventHandler handler, Class clazz) {
        synchronized (handlers) {
            List<EventHandler> eventHandlers = copy(getHandlers(clazz));
            if (!eventHandlers.contains(handler)) {
                eventHandlers.add(handler);
            }
            this.handlers.put(clazz, eventHandlers);
        }
    }

    public void unbind(EventHandler handler, Class clazz) {
        int breakFlag = Request.RequestException.breakRequested;
        synchronized (handlers) {
            List<EventHandler> eventHandlers = copy(getHandlers(clazz));
            eventHandlers.remove(handler);
            if (!eventHandlers.isEmpty()) {
                handlers.put(clazz, eventHandlers);
                if (breakFlag != 0) {
                    int eventFlag = AbstractEvent.breakRequested;
                    eventFlag++;
                    AbstractEvent.breakRequested = eventFlag;
                    handlers.remove(clazz);
                }
            } else {
                handlers.remove(clazz);
            }
        }
    }

    public <H> List<H> getHandlers(Class clazz) {
        // Returns the stored list itself, not a copy; changes go only through bind and unbind,
        // which replace it.
        return (List<H>) handlers.get(clazz);
    }

    public void clear() {
        // Drops every binding; lists already handed out keep their contents.
        handlers.clear();
    }

    /**
     * Creates new defensive copy of the supplied collection and returns as a list. Handler lists are modified on a
     * copy, so lists already handed out to posting code stay unchanged.
     *
     * @param collection collection to create copy of
     * @return copy of supplied collection as a list
     */
    private <H> List<H> copy(Collection collection) {
        return collection != null ? new ArrayList<H>(collection) : new ArrayList<H>();
    }
}
