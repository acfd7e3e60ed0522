/*
 * Two callbacks, each given the KeyCreationDialog they concern.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyDialogListener {

    void onAccepted(KeyCreationDialog dialog);
    void onCancelled(KeyCreationDialog dialog);
}
