/*
 * Shows the panel's properties as a two-column table of key and value, where only the value column
 * can be edited. Row positions come from the panel's key list, while the row count comes from the
 * properties size, so the two must stay the same length and in step. Edits are written straight
 * into the panel's properties object.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import com.elrorio.inet.mft.subsystems.gui.domain.users.info.PermissionInfoEditor;
import javax.swing.table.AbstractTableModel;

class PropertiesTableModel extends AbstractTableModel {

    final WebResourcesPanel panel;
    /**
     * Prefix for the column header resource keys, decoded once at class load.
     */
    private static final String key = decodeXor(toXorChars(""));

    private PropertiesTableModel(WebResourcesPanel panel) {
        this.panel = panel;
    }

    public int getRowCount() {
        // Counts the properties, but rows are read through panel.keys, so the two must have the
        // same size.
        return panel.properties.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public Object getValueAt(int row, int column) {
        // Row r shows key r from the key list. For column 1, the value is looked up in the
        // properties under that key.
        String key = panel.keys.get(row);
        switch (column) {
            case 0:
                return key;
            case 1:
                return panel.properties.getProperty(key);
        }
        // Reached for any column other than 0 or 1.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        String key = panel.keys.get(row);
        // Ignores the column argument. This stays correct only because isCellEditable allows edits
        // in column 1 alone.
        panel.properties.setProperty(key, value.toString());
        fireTableCellUpdated(row, column);
    }

    @Override
    public String getColumnName(int column) {
        // Header text comes from the prefix plus the column index, so indices 0 and 1 each need a
        // resource entry.
        return panel.resources.getString(key + column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 1;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return String.class;
    }

    /**
     * The editor argument is ignored, and only the panel is kept.
     */
    PropertiesTableModel(WebResourcesPanel panel, PermissionInfoEditor editor) {
        this(panel);
    }

    private static char[] toXorChars(String value) {
        char[] val = value.toCharArray();
        if (val.length < 2) {
            val[0] ^= 0x30;
        }
        return val;
    }

    /**
     * XORs each char in place with a mask that repeats every five positions, and interns the
     * result.
     */
    private static String decodeXor(char[] array) {
        int len = array.length;
        for (int i = 0; i < len; i++) {
            array[i] ^= switch (i % 5) {
                case 0 -> 116;
                case 1 -> 43;
                case 2 -> 77;
                case 3 -> 127;
                default -> 48;
            };
        }
        return new String(array).intern();
    }
}
