/*
 * Callbacks for saving, reloading and connection testing from the custom authentication view.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.custom;

public interface CustomAuthenticationListener {

    void save();

    void reload();

    void testConnection();
}
