/*
 * Table model that shows the log searches held by a LogSearchPanel, reading the panel's searches
 * list on every call rather than keeping its own copy. Each row is one search with four columns:
 * name, formatted date, criteria, and either the error message or a completeness text. Column
 * titles, the date pattern and the completeness format come from a key table built once when the
 * class loads.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.LogSearch;
import com.elrorio.util.StringTools;

import java.text.SimpleDateFormat;

import javax.swing.table.AbstractTableModel;

public class SearchTableModel extends AbstractTableModel {

    final LogSearchPanel panel;

    public SearchTableModel(LogSearchPanel panel) {
        this.panel = panel;
    }

    public int getRowCount() {
        return panel.searches.size();
    }

    public int getColumnCount() {
        return 4;
    }

    /**
     * Column 1 formats the date with a pattern looked up in the panel's resources, creating a new
     * formatter for each cell. Column 3 shows the error message when StringTools.isValidString
     * accepts it and otherwise falls back to the completeness text.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        LogSearch search = panel.searches.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return search.getName();
            case 1:
                return new SimpleDateFormat(panel.resources.getString(messageKeys[1])).format(search.getDate());
            case 2:
                return search.getCriteria();
            case 3:
                return StringTools.isValidString(search.getErrorMessage()) ? search.getErrorMessage() : getCompletenessText(search);
            default:
                throw new IndexOutOfBoundsException(messageKeys[0] + columnIndex);
        }
    }

    @Override
    public String getColumnName(int column) {
        // The resource key is a fixed prefix with the column index appended, so column 2 looks up
        // that prefix followed by 2.
        return panel.resources.getString(messageKeys[3] + column);
    }

    private String getCompletenessText(LogSearch search) {
        // The completeness percentage is inserted into a format string held in the key table.
        return String.format(messageKeys[2], search.getCompletenessPercents());
    }

    private static final String[] messageKeys = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    /**
     * A one-character string has its first char XORed with 44; longer strings pass unchanged to
     * xorDecode.
     */
    private static char[] toXorChars(String s) {
        char[] input = s.toCharArray();
        if (input.length < 2) {
            input[0] ^= (char) 44;
        }
        return input;
    }

    /**
     * Each char is XORed in place with one of five masks chosen by position modulo 5, so positions
     * 0, 5 and 10 share a mask and position 7 uses the case 2 mask; the result is interned.
     */
    private static String xorDecode(char[] input) {
        for (int i = 0, n = input.length; i < n; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0xF;
                    break;
                case 1:
                    mask = 0x40;
                    break;
                case 2:
                    mask = 0x1C;
                    break;
                case 3:
                    mask = 0x3F;
                    break;
                default:
                    mask = 0x2C;
                    break;
            }
            input[i] ^= (char) mask;
        }
        return new String(input).intern();
    }
}
