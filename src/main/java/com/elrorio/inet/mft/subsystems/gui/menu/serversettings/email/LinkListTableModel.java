/*
 * Single-column table over LinkExpiresPanel.items. Rows and values are read from that list on each
 * call, so changes to it show only after a table event is fired.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import javax.swing.table.AbstractTableModel;

/**
 * The allowed top-level domains of LinkExpiresPanel, one a row.
 */
class LinkListTableModel extends AbstractTableModel {

    private static final String COLUMN_KEY_PREFIX = "column";

    final LinkExpiresPanel panel;

    LinkListTableModel(LinkExpiresPanel panel) {
        this.panel = panel;
    }

    public int getRowCount() {
        return panel.items.size();
    }

    public int getColumnCount() {
        return 1;
    }

    public Object getValueAt(int row, int column) {
        if (column != 0) {
            // Any column but 0 is rejected; the message joins row and column with no separator, so
            // row 3 and column 1 give "31".
            throw new IndexOutOfBoundsException(row + "" + column);
        }
        return panel.items.get(row);
    }

    @Override
    public String getColumnName(int column) {
        // Header text comes from bundle key "column0".
        return panel.resources.getString(COLUMN_KEY_PREFIX + column);
    }
}
