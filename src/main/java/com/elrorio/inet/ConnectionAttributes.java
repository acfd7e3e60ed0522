/*
 * Each constant serves as its own key in a connection's attributes, and get, set and clear read,
 * store and remove the value held under it.
 */
package com.elrorio.inet;

import com.elrorio.util.net.Connection;

/**
 * Keys of the attributes that a message connection holds.
 */
public enum ConnectionAttributes {
    OPERATION_CONTEXT,
    DATA_TRANSFER_PROTECTION,
    TRANSFER_OPERATION;

    public Object get(Connection connection) {
        return connection.getAttribute(this);
    }

    public void set(Connection connection, Object value) {
        connection.setAttribute(this, value);
    }

    /**
     * Returns the value that was removed.
     */
    public Object clear(Connection connection) {
        return connection.removeAttribute(this);
    }
}
