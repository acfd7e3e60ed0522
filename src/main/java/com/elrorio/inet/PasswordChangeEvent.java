/*
 * Represents a request to change a user's password, passed as an event through its handlers. A
 * handler either accepts the change or calls fail with an exception. The caller then runs
 * throwIfFailed, which runs the handlers, requires that one of them handled the event, and
 * rethrows any stored failure.
 */
package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class PasswordChangeEvent extends AbstractEvent {

    private final String name;
    private final String oldPassword;
    private final String newPassword;

    private boolean checkOldPassword;
    private boolean checkChangingAllowed;

    private BaseTransport failure;

    /**
     * Builds the event with an empty old password and both checks switched off, unlike the public
     * constructor, which turns both on.
     */
    public static PasswordChangeEvent create(EventContext context, String name, String newPassword) {
        PasswordChangeEvent event = new PasswordChangeEvent(context, name, "", newPassword);
        event.checkOldPassword = false;
        event.checkChangingAllowed = false;
        return event;
    }

    public PasswordChangeEvent(EventContext context, String name, String oldPassword, String newPassword) {
        super(context);

        // The name must pass Assert.isValidString. Both passwords only need to be non-null.
        Assert.isValidString(name);
        this.name = name;

        Assert.notNull(oldPassword);
        this.oldPassword = oldPassword;

        this.checkOldPassword = true;
        this.checkChangingAllowed = true;

        Assert.notNull(newPassword);
        this.newPassword = newPassword;
    }

    public String getName() {
        return name;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    /**
     * Returns checkOldPassword, which is true unless the event was made by create.
     */
    public boolean isEnabled() {
        return checkOldPassword;
    }

    /**
     * Returns checkChangingAllowed, which is false only for events made by create.
     */
    public boolean isActive() {
        return checkChangingAllowed;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public void fail(BaseTransport failure) {
        Assert.notNull(failure);
        this.failure = failure;
        // Marks the event handled so that the assertHandled call in throwIfFailed passes and the
        // stored failure is rethrown.
        setHandled();
    }

    public void throwIfFailed() throws BaseTransport {
        // Handlers run first. If none of them handles the event or calls fail, assertHandled
        // raises before any failure is checked.
        iterateHandlers();
        assertHandled();

        if (failure != null) {
            throw failure;
        }
    }

    /**
     * Each registered handler must be a DataEventHandler, or this cast fails.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((DataEventHandler) handler).handleEvent(this);
    }

}
