/*
 * Permission query posted to handlers: any handler may deny it through setDenied, which stores the
 * exception and marks the event handled, and assertNotDenied then rethrows that stored exception.
 */
package com.elrorio.util.event;

import com.elrorio.util.Assert;

public abstract class PermissionRequest extends AbstractEvent {
    private PermissionException error;

    protected PermissionRequest(EventContext context) {
        super(context);
    }

    public void setDenied(PermissionException error) {
        Assert.notNull(error);
        this.error = error;
        setHandled();
    }

    protected boolean isDenied() {
        return isHandled();
    }

    protected void assertNotDenied() throws PermissionException {
        if (isDenied()) {
            throw error;
        }
    }
}
