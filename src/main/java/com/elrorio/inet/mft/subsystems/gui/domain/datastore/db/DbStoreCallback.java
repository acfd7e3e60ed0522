/*
 * Callbacks onValidationError and onClose, neither of which carries any data.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.datastore.db;

public interface DbStoreCallback {

    void onValidationError();

    void onClose();
}
