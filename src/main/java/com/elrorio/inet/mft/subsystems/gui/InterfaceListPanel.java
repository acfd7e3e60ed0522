/*
 * Shows a two-column table with one row for each network interface: its display name and its
 * addresses joined by commas. setInterfaces swaps the array that the table model reads and fires a
 * data change so the table reloads; clear does the same with an empty array.
 */
package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.net.NetworkInterfaceInfo;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * The main window's tab with the server's network interfaces and their addresses.
 */
public class InterfaceListPanel implements NamedPanel {

    private static final String TITLE_KEY = "title";
    private static final String COLUMN_KEY_PREFIX = "column";

    final Resources resources;
    private final JPanel panel;
    private final JTable table;
    /**
     * Never null: it starts empty and the setter rejects null, and the model reads it on each
     * call.
     */
    NetworkInterfaceInfo[] interfaces;

    public InterfaceListPanel() {
        resources = new Resources(InterfaceListPanel.class.getName());
        panel = new JPanel(new BorderLayout(0, 0));
        // Set before the table is built, because the model's row count reads this array.
        interfaces = new NetworkInterfaceInfo[0];
        table = new JTable(new InterfaceTableModel());
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    @Override
    public String getTitle() {
        return resources.getString(TITLE_KEY);
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    public void setInterfaces(NetworkInterfaceInfo[] interfaces) {
        // A null argument fails here, before the field or the table change.
        Parameters.assertNotNull(interfaces);
        this.interfaces = interfaces;
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
    }

    public void clear() {
        setInterfaces(new NetworkInterfaceInfo[0]);
    }

    class InterfaceTableModel extends AbstractTableModel {

        public int getRowCount() {
            return interfaces.length;
        }

        public int getColumnCount() {
            return 2;
        }

        /**
         * Headers come from the keys column0 and column1.
         */
        public String getColumnName(int column) {
            return resources.getString(COLUMN_KEY_PREFIX + column);
        }

        public Object getValueAt(int row, int column) {
            NetworkInterfaceInfo info = interfaces[row];
            switch (column) {
                case 0:
                    return info.getDisplayName();
                case 1:
                    // E.g. addresses a and b show as "a, b".
                    return StringTools.combine(", ", info.getAddresses());
                default:
                    // The message joins row and column with no separator, so row 3 with column 5
                    // reads as 35.
                    throw new IndexOutOfBoundsException(row + "" + column);
            }
        }
    }
}
