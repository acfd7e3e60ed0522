package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

public interface DropZoneDialogListener {

    void okPressed(DropZoneDialog2 dialog);

    void cancelPressed(DropZoneDialog2 dialog);
}
