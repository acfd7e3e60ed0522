/*
 * Swing table model with one column that lists the names of the account templates held by the
 * owning AccountTemplatePanel. Row count and cell values are read from the panel's templates on
 * every call, so the table reflects that collection's current contents; column headers are looked
 * up in the panel's resources.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.vfs.AccountTemplate;

import javax.swing.table.AbstractTableModel;

class AccountNameTableModel
        extends AbstractTableModel {
    private static final String COLUMN_NAME_PREFIX = decodeToString(decodeToChars(""));


    public int getRowCount() {
        return this.panel.templates.size();
    }


    public int getColumnCount() {
        return 1;
    }


    @Override
    public String getColumnName(int column) {
        // The key is the prefix plus the column index, so column 0 reads the entry named by the
        // prefix followed by "0".
        return this.panel.resources.getString(COLUMN_NAME_PREFIX + column);
    }


    public Object getValueAt(int row, int column) {
        AccountTemplate template = this.panel.templates.get(row);

        // Only column 0 exists; any other index falls through to the IndexOutOfBoundsException
        // below.
        switch (column) {
            case 0:
                return template.getName();
        }

        throw new IndexOutOfBoundsException();
    }

    // Reverses the XOR masking of the string constant with a five-value key cycle.
    private static String decodeToString(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ '5');
                    break;
                case 1:
                    c = (char) (c ^ 'o');
                    break;
                case 2:
                    c = (char) (c ^ 'o');
                    break;
                case 3:
                    c = (char) (c ^ '4');
                    break;
                default:
                    c = (char) (c ^ '7');
                    break;
            }
            chars[i] = c;
        }
        // Interned so equal strings share one instance.
        return (new String(chars)).intern();
    }

    /**
     * Returns the input as a char array; for a one-character input that single char is first XORed
     * with a fixed value, and longer input is left for decodeToString alone.
     */
    private static char[] decodeToChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x37);
        }
        return chars;
    }

    AccountNameTableModel(AccountTemplatePanel panel) {
        this.panel = panel;
    }


    /**
     * Owning panel that supplies both the rows and the header text; set once in the constructor.
     */
    final AccountTemplatePanel panel;

}
