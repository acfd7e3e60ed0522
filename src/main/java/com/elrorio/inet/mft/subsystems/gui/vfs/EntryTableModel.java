package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.DataLossPrevention;

import javax.swing.table.AbstractTableModel;

class EntryTableModel extends AbstractTableModel {
    final DlpEntriesDialog owner;
    private static final String[] keyPrefixes = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    EntryTableModel(DlpEntriesDialog owner) {
        super();
        this.owner = owner;
    }

    public int getRowCount() {
        return owner.entries.size();
    }

    public int getColumnCount() {
        return 3;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        DataLossPrevention.Entry entry = owner.entries.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return entry.getRuleName();
            case 1:
                return entry.isEnabled();
            case 2:
                return owner.resources.getString(keyPrefixes[1] + entry.getAccess());
            default:
                throw new IndexOutOfBoundsException(rowIndex + "" + columnIndex);
        }
    }

    @Override
    public String getColumnName(int column) {
        return owner.resources.getString(keyPrefixes[0] + column);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return columnIndex == 1 ? Boolean.class : Object.class;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'F');
        }
        return chars;
    }

    // XOR-decodes a string constant with a five-character rotating key
    private static String xorDecode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            int keys = i % 5;
            chars[i] = (char) (chars[i] ^ (keys == 0 ? 'r' : keys == 1 ? 'g' : keys == 2 ? '\u000e' : keys == 3 ? 'Q' : 'F'));
        }
        return new String(chars).intern();
    }
}
