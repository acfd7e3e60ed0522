/*
 * Table model exposing the panel's driverNames list as a single-column table. It holds no data of
 * its own, so row count and values always reflect the panel's current list. Column headers come
 * from the panel's resources, using a key built by appending the column number to a base key.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.dbdrivers;

import javax.swing.table.AbstractTableModel;

class DriverTableModel extends AbstractTableModel {
    final DriverListPanel listPanel;

    private static final String keys;

    DriverTableModel(DriverListPanel listPanel) {
        this.listPanel = listPanel;
    }

    public int getRowCount() {
        // Reads the panel's list on each call; the panel must fire a table change after replacing
        // it.
        return listPanel.driverNames.size();
    }

    public int getColumnCount() {
        return 1;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // The row is fetched before the column is checked, so a bad row index fails in the list
        // first.
        String name = listPanel.driverNames.get(rowIndex);

        switch (columnIndex) {
        case 0:
            return name;
        }

        // The indices are joined with no separator, so row 3 and column 1 give the message "31".
        throw new IndexOutOfBoundsException(rowIndex + "" + columnIndex);
    }

    @Override
	public String getColumnName(int column) {
        // String concatenation appends the column number, so column 0 looks up the base key
        // followed by "0".
        return listPanel.resources.getString(keys + column);
    }
    
    static {
    	keys = decodeString(decodeChars(""));
    }

	private static char[] decodeChars(String inPlace) {
		char[] decoded = inPlace.toCharArray();
		if (decoded.length < 2) decoded[0] ^= 74;
		return decoded;
	}

	/**
	 * Same transform as in the other classes: each character is XORed with a key picked by index
	 * modulo 5, then the string is interned.
	 */
	private static String decodeString(char[] toDecode) {
		int length = toDecode.length;

		for(int i = 0; i < length; ++i) {
			char key;
			switch(i % 5) {
			case 0:
				key = 8;
				break;
			case 1:
				key = 4;
				break;
			case 2:
				key = 81;
				break;
			case 3:
				key = 99;
				break;
			default:
				key = 74;
			}

			toDecode[i] = (char) (toDecode[i] ^ key);
		}

		return (new String(toDecode)).intern();
	}
}
