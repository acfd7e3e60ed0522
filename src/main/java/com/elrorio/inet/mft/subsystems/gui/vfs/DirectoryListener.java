package com.elrorio.inet.mft.subsystems.gui.vfs;

public interface DirectoryListener {

    void onApplied(DlpAccessDialog dialog);

    void onCancelled(DlpAccessDialog dialog);
}
