/*
 * Single-column table model that reads each row directly from the panel's groups list and takes
 * its header from the panel's title, so it keeps no rows of its own.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import javax.swing.table.AbstractTableModel;

/**
 * One row per group, shown by its name.
 */
class GroupTableModel extends AbstractTableModel {

    final GroupsPanel panel;

    /**
     * The marker argument is not stored or used.
     */
    GroupTableModel(GroupsPanel panel, Object marker) {
        this.panel = panel;
    }

    /**
     * Follows the panel list's current size, so a model event must be fired after that list
     * changes for the table to redraw.
     */
    public int getRowCount() {
        return panel.groups.size();
    }

    public int getColumnCount() {
        return 1;
    }

    @Override
    public String getColumnName(int column) {
        return panel.getTitle();
    }

    public Object getValueAt(int row, int column) {
        return panel.groups.get(row).getName();
    }
}
