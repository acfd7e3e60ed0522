/*
 * Provides typed keys for values stored on an EventContext. Its single constant,
 * OPERATION_CONTEXT, is used as the attribute key in get, set and clear.
 */
package com.elrorio.inet;

import com.elrorio.util.event.EventContext;

/**
 * Keys of the attributes that a session context holds.
 */
public enum OperationContextRegistry {
    OPERATION_CONTEXT;

    @SuppressWarnings("unchecked")
    public <T> T get(EventContext context) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller, not here.
        return (T) context.getAttribute(this);
    }

    public void set(EventContext context, Object value) {
        context.setAttribute(this, value);
    }

    public Object clear(EventContext context) {
        // Returns the value that was removed.
        return context.removeAttribute(this);
    }
}
