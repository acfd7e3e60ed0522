package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.util.Assert;

/**
 * The one-time challenge of a password reset or a registration: its id is sent to the user and comes back
 * with the confirmation.
 */
public class Challenge {
    private final String id;

    public Challenge(String id) {
        Assert.isValidString(id);
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }
}
