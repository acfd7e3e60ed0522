package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;

import javax.swing.table.AbstractTableModel;

class ConnectionTableModel extends AbstractTableModel {

    private final ConnectionsView view;

    private static final String resourcePrefix = decodeString(toCharsForDecoding(""));

    ConnectionTableModel(ConnectionsView view) {
        this.view = view;
    }

    public int getRowCount() {
        return view.connections.size();
    }

    public int getColumnCount() {
        return 4;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        ManagerConnection connection = view.connections.get(rowIndex);

        switch(columnIndex) {
            case 0: return connection.getName();
            case 1: return connection.getHost();
            case 2: return connection.getPort();
            case 3: return Boolean.valueOf(connection == view.selectedConnection);
            default: throw new IndexOutOfBoundsException(rowIndex + "" + columnIndex);
        }
    }


    @Override
    public String getColumnName(int column) {
        return view.resources.getString(resourcePrefix + column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == 3 ? Boolean.class : Object.class;
    }

    private static char[] toCharsForDecoding(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 113;
        }

        return cs;
    }

    private static String decodeString(char[] cs) {
        for(int i = 0; i < cs.length; ++i) {
            cs[i] ^= (char)"8\u0003\u0006Gq".charAt(i % 5);
        }

        return (new String(cs)).intern();
    }
}
