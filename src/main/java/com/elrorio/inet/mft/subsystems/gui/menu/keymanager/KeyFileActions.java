/*
 * Five callbacks for file-dialog outcomes. The two import controllers in this package act only on
 * onFileChosen, which fills their file name.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyFileActions {

    void onFileChosen(String path);
    void onDismissed();
    void onAcknowledged();
    void onConfirmed();
    void onRejected();
}
