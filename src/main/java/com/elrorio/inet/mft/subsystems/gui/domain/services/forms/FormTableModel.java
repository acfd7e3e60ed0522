/*
 * Supplies a two-column Swing table model over a list view's forms, showing each form's name and
 * its enabled flag. Rows are read straight from formListView.forms on every call, and column names
 * come from the view's resources using a key prefix plus the column number.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;

import javax.swing.table.AbstractTableModel;

public class FormTableModel extends AbstractTableModel {
    final FormListView formListView;
    /**
     * Static, so it is built once when the class is initialized, before any instance asks for a
     * column name.
     */
    private static final String columnKeyPrefix = unscramble(scramble(""));

    public FormTableModel(FormListView formListView) {
        this.formListView = formListView;
    }

    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        // For column 1 the key is the prefix followed by "1".
        return formListView.resources.getString(columnKeyPrefix + column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // Column 1 is Boolean, so JTable renders the enabled flag as a check box.
        return column == 1 ? Boolean.class : Object.class;
    }

    public int getRowCount() {
        return formListView.forms.size();
    }

    /**
     * Any column other than 0 or 1 throws IndexOutOfBoundsException.
     */
    public Object getValueAt(int row, int column) {
        Form form = formListView.forms.get(row);
        switch (column) {
            case 0:
                return form.getName();
            case 1:
                return form.isEnabled();
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    /**
     * XORs the first char with 0x5c when the array is shorter than two chars.
     */
    private static char[] scramble(String val) {
        char[] chars = val.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }

    /**
     * XORs each char with the keys 27, 102, 111, 13 and 92 in turn by position modulo 5, so
     * position 5 uses 27 again, then interns the result.
     */
    private static String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
