/*
 * Presents the owning panel's contacts as a four-column table of name, company, e-mail and owner.
 * It reads the panel's contacts list on every call, so the row count and cell values follow
 * whatever list the panel currently holds. Header texts are resource strings whose keys are a
 * decoded prefix followed by the column number.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import com.elrorio.inet.mft.Contact;

import javax.swing.table.AbstractTableModel;

class ContactsTableModel extends AbstractTableModel {
    // constants

    private static final String columnPrefix = decodeString(stringToChars(""));

    // internal state

    final ContactsPanel contactsPanel;

    // construction

    private ContactsTableModel(ContactsPanel contactsPanel) {
        super();
        this.contactsPanel = contactsPanel;
    }

    // AbstractTableModel <impl>

    public int getRowCount() {
        return contactsPanel.contacts.size();
    }

    public int getColumnCount() {
        return 4;
    }

    @Override
    public String getColumnName(int column) {
        // Column 2, for example, looks up the key columnPrefix + "2" in the panel's resources.
        return contactsPanel.resources.getString(columnPrefix + column);
    }

    public Object getValueAt(int row, int column) {
        // Any row outside the list's range throws from List.get. A column outside 0 to 3 throws
        // from the default branch below.
        Contact contact = contactsPanel.contacts.get(row);
        switch (column) {
            case 0:
                return contact.getName();
            case 1:
                return contact.getCompany();
            case 2:
                return contact.getEmail();
            case 3:
                return contact.getOwner();
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    // private API

    private static char[] stringToChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x11;
        return chars;
    }

    /**
     * XORs each char in place with a key picked by its index modulo 5. For example, index 3 uses
     * key 111 and index 5 wraps back to key 35.
     */
    private static String decodeString(char[] encoded) {
        for (int i = 0, n = encoded.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                	encoded[i] ^= 35;
                	break;
                case 1:
                	encoded[i] ^= 18;
                	break;
                case 2:
                	encoded[i] ^= 91;
                	break;
                case 3:
                	encoded[i] ^= 111;
                	break;
                default:
                	encoded[i] ^= 17;
                	break;
            }
        }
        return new String(encoded).intern();
    }

	/**
	 * Delegates to the private constructor; the HeaderMouseListener argument is not stored.
	 */
	ContactsTableModel(ContactsPanel contactsPanel, HeaderMouseListener listener) {
		this(contactsPanel);
	}
}
