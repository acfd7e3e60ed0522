/*
 * A Swing table model that shows the view's rules list as three columns: address mask,
 * allowed/denied text and reason. It reads the list from the IPAccessView on every call, so the
 * row count follows the list's current size. The column headers and the allowed/denied words come
 * from the view's resources.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.ipaccess;

import com.elrorio.inet.mft.security.IPAccessRule;

import javax.swing.table.AbstractTableModel;

class IpAccessTableModel extends AbstractTableModel {

    private static final String[] strings;

    static {
        strings = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    }

    /**
     * The model holds the view rather than a copy of its rules, so changes to view.rules show up
     * on the next query.
     */
    final IPAccessView view;

    IpAccessTableModel(IPAccessView view) {
        this.view = view;
    }

    public int getRowCount() {
        return view.rules.size();
    }

    public int getColumnCount() {
        return 3;
    }

    @Override
    public String getColumnName(int column) {
        // The header key is a table entry followed by the column index. Column 2, for example,
        // looks up that entry plus "2".
        return view.resources.getString(strings[2] + column);
    }

    public Object getValueAt(int row, int column) {
        IPAccessRule rule = view.rules.get(row);
        switch (column) {
            case 0:
                return rule.getAddressMask();
            case 1:
                // An allowed rule shows the text for the key in strings[1], and a denied rule
                // shows the text for strings[0].
                return rule.isAllowed() ? view.resources.getString(strings[1])
                        : view.resources.getString(strings[0]);
            case 2:
                return rule.getReason();
            default: // should never happen
                // Only columns 0 to 2 exist, matching getColumnCount, and any other index throws.
                throw new IndexOutOfBoundsException();
        }
    }

    // Decodes the obfuscated string constants.
    private static char[] toChars(String s) {
        // For a one-character string the first char is XORed with 0x36, which equals decode's
        // position-4 key of 54, and afterwards with the position-0 key of 51.
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x36;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        // Keys repeat every five chars, so index 9 gives 9 % 5 = 4 and is XORed with 54.
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 54;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
