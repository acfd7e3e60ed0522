/*
 * Two callbacks, each given the KeyBackupController whose dialog they concern.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyBackupListener {

    void onBackupCompleted(KeyBackupController controller);
    void onBackupCancelled(KeyBackupController controller);
}
