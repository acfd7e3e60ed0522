/*
 * Table model that reads rows straight from an AutoStartPanel's entries list, with the domain name
 * in column 0 and its auto-start flag in column 1. It holds no copy, so the panel must fire a data
 * change after replacing or editing entries.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.autostart;

import com.elrorio.util.Pair;

import javax.swing.table.AbstractTableModel;

class AutoStartTableModel extends AbstractTableModel {

    final AutoStartPanel panel;

    private static final String columnKeyPrefix = toDecodedString(toScrambledChars(""));

    AutoStartTableModel(AutoStartPanel panel) {
        this.panel = panel;
    }

    public int getRowCount() {
        return panel.entries.size();
    }

    public int getColumnCount() {
        // Fixed at two columns, matching the two cases in getValueAt.
        return 2;
    }

    /**
     * Any column other than 0 or 1 throws, with row and column joined in the message; for example,
     * row 3 and column 2 give 32.
     */
    public Object getValueAt(int row, int column) {
        Pair<String, Boolean> entry = panel.entries.get(row);
        switch (column) {
            case 0:
                return entry.first;
            case 1:
                return entry.second;
            default:
                throw new IndexOutOfBoundsException(row + "" + column);
        }
    }

    /**
     * The title key is the prefix followed by the column number, so column 1 uses the prefix
     * followed by 1.
     */
    public String getColumnName(int column) {
        return panel.resources.getString(columnKeyPrefix + column);
    }

    /**
     * Boolean for the flag column makes JTable's default renderer draw a checkbox; cells stay
     * read-only because isCellEditable is not overridden.
     */
    public Class<?> getColumnClass(int column) {
        return column == 1 ? Boolean.class : Object.class;
    }
    
    private static char[] toScrambledChars(String s) { char[] chars = s.toCharArray(); if (chars.length < 2) { chars[0] = (char) (chars[0] ^ 57); } return chars; }
    private static String toDecodedString(char[] chars) { for(int i = 0, l = chars.length; i < l; i++) { switch (i % 5) { case 0: chars[i] = (char) (chars[i] ^ 63); break;  case 1: chars[i] = (char) (chars[i] ^ 116); break;  case 2: chars[i] = (char) (chars[i] ^ 39); break;  case 3: chars[i] = (char) (chars[i] ^ 48); break;  default: chars[i] = (char) (chars[i] ^ 57); break; } } return new String(chars).intern(); }
}
