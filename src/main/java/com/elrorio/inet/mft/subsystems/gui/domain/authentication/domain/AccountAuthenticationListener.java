/*
 * Callbacks for saving and refreshing account authentication settings.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.domain;

public interface AccountAuthenticationListener {

    void save();

    void refresh();
}
