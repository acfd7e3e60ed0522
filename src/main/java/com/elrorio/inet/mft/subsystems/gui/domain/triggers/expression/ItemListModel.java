/*
 * Read-only Swing list model over a fixed string array for a list picker dialog. Its size is the
 * array length, and it fires no change events.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import javax.swing.AbstractListModel;

class ItemListModel extends AbstractListModel {

    final ListPickerDialog dialog;
    private final String[] items;

    ItemListModel(ListPickerDialog dialog, String[] items) {
        this.dialog = dialog;
        this.items = items;
    }

    public int getSize() {
        return items.length;
    }

    public Object getElementAt(int index) {
        return items[index];
    }
}
