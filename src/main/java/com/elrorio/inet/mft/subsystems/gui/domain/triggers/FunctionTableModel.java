/*
 * Table model that reads a FunctionTablePanel's functions list and resources directly on every
 * call and shows three columns per function. Column 0 is the name after two regex replacements.
 * Columns 1 and 2 are the template keys and the template values, each joined with strings[2] by
 * StringTools.combine.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.Function;
import com.elrorio.util.StringTools;

import javax.swing.table.AbstractTableModel;

class FunctionTableModel extends AbstractTableModel {

    private static final String[] strings = {
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars(""))
    };

    /**
     * No copy of the data is kept, so the row count and cells follow the panel's list. A JTable
     * re-reads them only after a table model event is fired.
     */
    private final FunctionTablePanel tablePanel;

    FunctionTableModel(FunctionTablePanel tablePanel) {
        this.tablePanel = tablePanel;
    }

    @Override
    public int getRowCount() {
        return tablePanel.functions.size();
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public String getColumnName(int column) {
        // The resource key is strings[5] followed by the column index, so column 2 looks up
        // strings[5] + "2".
        return tablePanel.resources.getString(strings[5]+column);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Function funct = tablePanel.functions.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return funct.getName().replaceAll(strings[3], strings[4]).replaceAll(strings[0], strings[1]);
            case 1:
                return StringTools.combine(strings[2], funct.getTemplates().keySet());
            case 2:
                return StringTools.combine(strings[2], funct.getTemplates().values());
            // Indices outside 0 to 2 throw. Because getColumnCount returns 3, a JTable stays
            // within that range.
            default:
                throw new IndexOutOfBoundsException();
        }
    }


    private static char[] seedChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x64;
        }
        return chars;
    }


    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0, len=chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x67;
                    break;
                case 1:
                    chars[i] ^= 0x3b;
                    break;
                case 2:
                    chars[i] ^= 0x79;
                    break;
                case 3:
                    chars[i] ^= 0x2e;
                    break;
                default:
                    chars[i] ^= 0x64;
            }
        }
        return new String(chars).intern();
    }

}
