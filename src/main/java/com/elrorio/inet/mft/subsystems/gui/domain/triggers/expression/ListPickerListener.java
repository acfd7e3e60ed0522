package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

/**
 * Callbacks from a list picker dialog: an item selected, an item confirmed, or the picker
 * cancelled.
 */
public interface ListPickerListener {

    void onItemSelected(ListPickerDialog dialog, String item);

    void onItemConfirmed(ListPickerDialog dialog, String item);

    void onPickerCancelled(ListPickerDialog dialog);
}
