/*
 * Callback for a DropZoneDialog's save, cancel and name-change events. The name-change event
 * carries the new name.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

public interface DropZoneDialogObserver {

    void onSave(DropZoneDialog dialog);

    void onCancel(DropZoneDialog dialog);

    void onNameChanged(DropZoneDialog dialog, String name);
}
