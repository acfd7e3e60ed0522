/*
 * Read-only Swing list model for an expression picker dialog. It reads straight from the list it
 * was given and fires no change events, so later edits to that list are not announced to the view.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.util.List;

import javax.swing.AbstractListModel;

class ExpressionPickerListModel extends AbstractListModel {

    final ExpressionPickerDialog dialog;
    private final List<String> items;

    ExpressionPickerListModel(ExpressionPickerDialog dialog, List<String> items) {
        this.dialog = dialog;
        this.items = items;
    }

    public int getSize() {
        return items.size();
    }

    public Object getElementAt(int index) {
        return items.get(index);
    }
}
