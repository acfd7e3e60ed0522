/*
 * Callback an EditDropZoneDialog uses to report its OK and cancel actions.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

public interface DropZoneDialogListener {

    void okPressed(EditDropZoneDialog dialog);

    void cancelPressed(EditDropZoneDialog dialog);
}
