/*
 * Reads the panel's contexts list and displayNames map live on each call, so the table always
 * shows what the panel holds now. A context whose class has no entry in the map falls back to the
 * class's simple name.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import com.elrorio.inet.mft.workflow.ActionContext;

import javax.swing.table.AbstractTableModel;

/**
 * One row per action of the trigger, shown by the display name of its action class.
 */
class ActionTableModel extends AbstractTableModel {

    final ActionListPanel panel;

    ActionTableModel(ActionListPanel panel, Object marker) {
        this.panel = panel;
    }

    public int getRowCount() {
        return panel.contexts.size();
    }

    public int getColumnCount() {
        return 1;
    }

    @Override
    public String getColumnName(int column) {
        // The header of the only column is the panel's title.
        return panel.getTitle();
    }

    public Object getValueAt(int row, int column) {
        ActionContext context = panel.contexts.get(row);
        String name = panel.displayNames.get(context.getActionClass());
        return name != null ? name : context.getActionClass().getSimpleName();
    }
}
