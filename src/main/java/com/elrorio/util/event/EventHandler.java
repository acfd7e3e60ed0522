package com.elrorio.util.event;

/**
 * Marker of the handlers that an {@link AbstractEvent} hands itself to; each event casts it
 * to the handler interface of its kind.
 */
public interface EventHandler {
}
