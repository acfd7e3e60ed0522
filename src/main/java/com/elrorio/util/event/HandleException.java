package com.elrorio.util.event;

/**
 * Thrown when an event that must be handled was not handled by any handler of its context.
 */
public class HandleException extends RuntimeException {
    private final AbstractEvent event;

    public HandleException(AbstractEvent event) {
        super(event != null ? event.getClass().getName() : null);
        this.event = event;
    }

    public AbstractEvent getEvent() {
        return event;
    }
}
