/*
 * Two-column table over PropertiesPanel: row order follows panel.keys, column 0 shows the key and
 * column 1 shows its value from panel.properties.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import javax.swing.table.AbstractTableModel;

/**
 * The additional properties of the email service in PropertiesPanel: name and value, in the order
 * of the panel's sorted keys; the value is editable.
 */
class PropertiesTableModel extends AbstractTableModel {

    private static final String COLUMN_KEY_PREFIX = "column";

    final PropertiesPanel panel;

    PropertiesTableModel(PropertiesPanel panel) {
        this.panel = panel;
    }

    public int getRowCount() {
        return panel.keys.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public Object getValueAt(int row, int column) {
        String key = panel.keys.get(row);
        switch (column) {
            case 0:
                return key;
            case 1:
                return panel.properties.getProperty(key);
        }
        // A column outside 0 and 1 falls through the switch to this throw; row 2 and column 5 give
        // the message "25".
        throw new IndexOutOfBoundsException(row + "" + column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        String key = panel.keys.get(row);
        // Writes value.toString() under the row's key for any column passed in; only column 1 is
        // editable, so the table sends values here, and a null value throws.
        panel.properties.setProperty(key, value.toString());
        // Notifies the table of only this cell, so only it is repainted.
        fireTableCellUpdated(row, column);
    }

    @Override
    public String getColumnName(int column) {
        return panel.resources.getString(COLUMN_KEY_PREFIX + column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Keys stay read-only; only values can be edited.
        return column == 1;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return String.class;
    }
}
