package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.functor.UnaryPredicate;

/**
 * Matches the connections of the given user on the given local port.
 */
public class UserPortPredicate extends UnaryPredicate<NamedItem> {

    private final String user;
    private final int port;

    public UserPortPredicate(String user, int port) {
        this.user = user;
        this.port = port;
    }

    @Override
    public boolean evaluate(NamedItem item) {
        return user.equals(item.username) && item.entry.getLocalPort() == port;
    }
}
