package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.util.connection.Connection;

/**
 * An open connection of a domain, with the label of its kind, its user name and its path.
 */
public class NamedItem {

    final Connection entry;
    final String name;
    volatile String username;
    final String path;

    public NamedItem(Connection entry, String name, String username, String path) {
        this.entry = entry;
        this.name = name;
        this.username = username;
        this.path = path;
    }

    public Connection getConnection() {
        return entry;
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
