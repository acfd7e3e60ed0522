/*
 * Told by an EditKeyPairAction whether the edit was submitted or cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyPairViewListener {

    void onEditSubmitted(EditKeyPairAction action);
    void onEditCancelled(EditKeyPairAction action);
}
