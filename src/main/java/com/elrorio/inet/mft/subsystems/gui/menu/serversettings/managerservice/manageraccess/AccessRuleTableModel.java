/*
 * Presents the rule list held by an AccessRulesPanel to a JTable as three columns: address mask,
 * an allowed/denied label, and reason. Every call reads panel.rules and panel.resources directly,
 * so the model keeps no rows of its own, and changes to the list show only after an
 * AbstractTableModel fire method is called.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.manageraccess;

import com.elrorio.inet.mft.security.IPAccessRule;

import javax.swing.table.AbstractTableModel;

class AccessRuleTableModel extends AbstractTableModel {

    /**
     * Source of both the rows and the localized texts; read on every call rather than copied.
     */
    final AccessRulesPanel panel;

    private static final String[] resourceKeys = new String[]{
            decode(toMaskedChars("")),
            decode(toMaskedChars("")),
            decode(toMaskedChars(""))};

    AccessRuleTableModel(AccessRulesPanel panel) {
        super();
        this.panel = panel;
    }

    /**
     * Follows the panel's list size live, so rows added or removed there change the count at once.
     */
    public int getRowCount() {
        return panel.rules.size();
    }

    /**
     * Must agree with the cases handled in getValueAt, which serves exactly columns 0 to 2.
     */
    public int getColumnCount() {
        return 3;
    }

    public String getColumnName(int index) {
        // The column index is appended to a shared key prefix, so column 2, for example, is looked
        // up under that prefix followed by "2".
        return panel.resources.getString(resourceKeys[0] + index);
    }

    public Object getValueAt(int row, int col) {
        IPAccessRule rule = panel.rules.get(row);
        switch (col) {
            case 0:
                return rule.getAddressMask();
            case 1:
                // The rule's boolean is shown as one of two localized strings rather than as a
                // checkbox.
                return rule.isAllowed() ? panel.resources.getString(resourceKeys[1]) : panel.resources.getString(resourceKeys[2]);
            case 2:
                return rule.getReason();
            default:
                // Any column outside 0 to 2 is rejected here.
                throw new IndexOutOfBoundsException();
        }
    }

    private static char[] toMaskedChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6e;
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five keys chosen by its index modulo 5 and returns the
     * interned string.
     */
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
