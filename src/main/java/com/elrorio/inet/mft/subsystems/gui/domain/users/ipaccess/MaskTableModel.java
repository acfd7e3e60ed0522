/*
 * Swing table model that reads the masks list and resources of its IpAccessPanel on every call,
 * without keeping a copy, and shows three columns: the mask text, a localized allowed or denied
 * label, and the reason.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess;

import com.elrorio.inet.mft.MaskIPAccessVerifier;

import javax.swing.table.AbstractTableModel;

class MaskTableModel extends AbstractTableModel {

    private final IpAccessPanel panel;

    MaskTableModel(IpAccessPanel parent) {
        panel = parent;
    }

    public int getRowCount() {
        // The row count follows the current size of the panel's list.
        return panel.masks.size();
    }

    public int getColumnCount() {
        return 3;
    }

    @Override
    public String getColumnName(int invocation) {
        // The header key is a table entry with the column index appended, so column 2 looks up
        // that entry followed by "2".
        return panel.resources.getString(strings[2]+invocation);
    }

    public Object getValueAt(int row, int col) {
        MaskIPAccessVerifier.IPMask mask = panel.masks.get(row);
        switch (col) {
            case 0:
                return mask.getMask();
            case 1:
                // An allowed mask uses the key at index 1, and a denied mask the key at index 0.
                return mask.isAllowed() ? panel.resources.getString(strings[1]) : panel.resources.getString(strings[0]);
            case 2:
                return mask.getReason();
            default:
                // Any column outside 0 to 2 is rejected.
                throw new IndexOutOfBoundsException();
        }
    }

    private static final String[] strings = {decode(prepare("")),
                                             decode(prepare("")),
                                             decode(prepare(""))};
    private static char[] prepare(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            // A one-character entry gets its first char XORed with 38 before decode.
            chars[0] ^= 38;
        }
        return chars;
    }
    // XOR-decodes an entry of the string table with a five-value rotating key.
    private static String decode(char[] chars) {
        for (int count = 0, length = chars.length; count < length; count++) {
            // For example, index 3 gives 3 % 5 = 3, so that char is XORed with 61.
            chars[count] ^= (count % 5 == 0 ? 95 : count % 5 == 1 ? 63 : count % 5 == 2 ? 59 : count % 5 == 3 ? 61 : 38);
        }
        return new String(chars).intern();
    }

}
