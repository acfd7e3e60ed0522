/*
 * Presents the trading partners held by a table panel as a five-column Swing table model. Row
 * count and cell values are read directly from the panel's partner list on every call, and column
 * headers come from the panel's resources. A private helper pair builds the resource key prefix
 * once, when the class loads.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

import javax.swing.table.AbstractTableModel;

class PartnerTableModel extends AbstractTableModel {
    final TradingPartnerTablePanel tablePanel;

    private PartnerTableModel(TradingPartnerTablePanel param) {
        super();
        tablePanel = param;
    }

    public int getRowCount() {
        // Nothing is cached here, so a change to the partner list only shows up after the table is
        // told its data changed.
        return tablePanel.partners.size();
    }

    public int getColumnCount() {
        return 5;
    }

    @Override
    public String getColumnName(int column) {
        // The header key is the prefix with the column index appended, so column 3 looks up the
        // prefix followed by "3".
        return tablePanel.resources.getString(columnKeyPrefix + column);
    }

    public Object getValueAt(int row, int column) {
        TradingPartner partner = tablePanel.partners.get(row);
        switch (column) {
            case 0:
                return partner.getName();

            case 1:
                return partner.getCompany();

            case 2:
                return partner.getProtocol();

            case 3:
                return partner.getHost();

            case 4:
                // The port is converted to text, so every column returns a String.
                return Integer.toString(partner.getPort());
        }
        // Any column outside 0 to 4 ends here, because no case returned.
        throw new IndexOutOfBoundsException();
    }

    /**
     * The second argument is ignored; construction only binds the table panel.
     */
    PartnerTableModel(TradingPartnerTablePanel tablePanel, UnusedHolder adapter) {
        this(tablePanel);
    }

    /**
     * Each char is XORed in place with a mask chosen by its index modulo 5, so index 7 uses the
     * mask from case 2. The result is interned.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] decoded = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] buffer = decoded;
            int index = i;
            char value = buffer[index];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0x4e;
                    break;

                case 1:
                    mask = 0x78;
                    break;

                case 2:
                    mask = 0x52;
                    break;

                case 3:
                    mask = 0xc;
                    break;

                default:
                    mask = 0x11;
                    break;
            }
            buffer[index] = (char) (value ^ mask);
        }

        return (new String(decoded)).intern();
    }

    /**
     * Arrays shorter than two chars have their first char flipped with 0x11 before they are
     * decoded.
     */
    private static char[] toXorChars(String value) {
        char chars[] = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x11;
        }
        return chars;
    }

    private static final String columnKeyPrefix = decodeString(toXorChars(""));

}
