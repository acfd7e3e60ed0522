/*
 * Callbacks for activating, deactivating, logging in and selecting variables from the database
 * query view.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.dbquery;

public interface DatabaseQueryViewListener {

    void onActivate();

    void onDeactivate();

    void onLogin();

    void onVariableSelect();
}
