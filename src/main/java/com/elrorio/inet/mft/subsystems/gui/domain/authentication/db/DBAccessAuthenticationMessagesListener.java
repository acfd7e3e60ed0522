/*
 * Callbacks for acknowledging an error message and for disposing the messages view.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.db;

public interface DBAccessAuthenticationMessagesListener {

    void onErrorAcknowledged();

    void onDispose();
}
