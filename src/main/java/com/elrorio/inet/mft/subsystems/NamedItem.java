package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.ConnectionStatistics;
import com.elrorio.inet.util.connection.Connection;

/**
 * An open connection of a domain, with the label of its kind, its user name, its path and when it opened.
 */
public class NamedItem {

    final Connection entry;
    final String name;
    volatile String username;
    final String path;
    final long creationTime = System.currentTimeMillis();

    public NamedItem(Connection entry, String name, String username, String path) {
        this.entry = entry;
        this.name = name;
        this.username = username;
        this.path = path;
    }

    /**
     * @return the statistics of the connection: its kind, age, end points, user and path
     */
    public ConnectionStatistics getConnection() {
        return new ConnectionStatistics(name, creationTime, System.currentTimeMillis() - creationTime, entry.getLocalAddress(),
                entry.getLocalPort(), entry.getRemoteAddress(), entry.getRemotePort(), username, path);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NamedItem && entry.equals(((NamedItem) o).entry);
    }

    @Override
    public int hashCode() {
        return entry.hashCode();
    }
}
