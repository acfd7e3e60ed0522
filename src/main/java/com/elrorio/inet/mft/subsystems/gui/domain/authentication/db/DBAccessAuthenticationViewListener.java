/*
 * Callbacks for saving, reloading and testing the connection from the database authentication
 * view.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.db;

public interface DBAccessAuthenticationViewListener {

    void save();

    void reload();

    void testConnection();
}
