/*
 * Callbacks through which a DlpAccessDialog reports a save or a cancelled edit.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

public interface DirectoryListener {

    void onEditSave(DlpAccessDialog dialog);

    void onEditCancel(DlpAccessDialog dialog);
}
