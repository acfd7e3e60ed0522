package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class PasswordChangeEvent extends AbstractEvent {

    private final String name;
    private final String oldPassword;
    private final String newPassword;

    private boolean enabled;
    private boolean active;

    private BaseTransport failure;

    public static PasswordChangeEvent create(EventContext context, String name, String newPassword) {
        PasswordChangeEvent event = new PasswordChangeEvent(context, name, "", newPassword);
        event.enabled = false;
        event.active = false;
        return event;
    }

    public PasswordChangeEvent(EventContext context, String name, String oldPassword, String newPassword) {
        super(context);

        Assert.isValidString(name);
        this.name = name;

        Assert.notNull(oldPassword);
        this.oldPassword = oldPassword;

        this.enabled = true;
        this.active = true;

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

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public void fail(BaseTransport failure) {
        Assert.notNull(failure);
        this.failure = failure;
        setHandled();
    }

    public void throwIfFailed() throws BaseTransport {
        iterateHandlers();
        assertHandled();

        if (failure != null) {
            throw failure;
        }
    }

    @Override
    protected void accept(EventHandler handler) {
        ((DataEventHandler) handler).handleEvent(this);
    }

}
