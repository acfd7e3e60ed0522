/*
 * A read-only table model that shows a ThemeListPanel's themes in three columns: name, owner and
 * URL. It holds no data of its own. On every call it reads the panel's themes list, resources and
 * listener directly, so each call sees the panel's current state.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import com.elrorio.inet.mft.WebTheme;

import javax.swing.table.AbstractTableModel;

class ThemeTableModel extends AbstractTableModel {

    final ThemeListPanel themePanel;

    ThemeTableModel(ThemeListPanel themePanel) {
        this.themePanel = themePanel;
    }

    public int getRowCount() {
        return themePanel.themes.size();
    }

    public int getColumnCount() {
        return 3;
    }

    public String getColumnName(int column) {
        // The header key is the decoded prefix followed by the column index, so column 2 uses the
        // prefix plus "2".
        return themePanel.resources.getString(prefix + column);
    }

    public Object getValueAt(int row, int column) {
        // row must be a valid index into the panel's list; an out-of-range row makes List.get
        // throw.
        WebTheme theme = themePanel.themes.get(row);

        switch (column) {
            case 0:
                return theme.getName();

            case 1:
                return theme.getOwner();

            case 2:
                // The URL comes from the panel's listener, and is an empty string while no
                // listener is set.
                return (themePanel.listener != null) ? themePanel.listener.getUrl(theme.getName()) : "";

            default:
                // Only columns 0 to 2 exist, matching getColumnCount.
                throw new IndexOutOfBoundsException();
        }
    }

    // Encoded string, XOR-decoded on class load.
    private static final String prefix = decode(decodeChars(""));

    // String mangling below.
    private static @SuppressWarnings("all") char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A one-character input has that character XORed with a fixed value before decode
            // runs.
            chars[0] ^= 24;
        }
        return chars;
    }

    private static @SuppressWarnings("all") String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            // Each character is XORed with one of five fixed key characters, chosen by position
            // modulo 5, and the result is interned.
            chars[i] ^= (i % 5) == 0 ? 'u' : (i % 5) == 1 ? '1' : (i % 5) == 2 ? 'v' : (i % 5) == 3 ? '&' : '\u0018';
        }
        return new String(chars).intern();
    }
}
