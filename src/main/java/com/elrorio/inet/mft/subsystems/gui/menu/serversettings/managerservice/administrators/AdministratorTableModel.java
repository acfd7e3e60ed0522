/*
 * Supplies JTable data for the administrator list, reading the list panel's administrators list
 * and resources directly instead of keeping a copy, so rows follow whatever list the panel
 * currently holds. It has three columns: name, username and enabled flag.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

import com.elrorio.inet.mft.Administrator;

import javax.swing.table.AbstractTableModel;

class AdministratorTableModel extends AbstractTableModel {

    final AdministratorListPanel listPanel;

    AdministratorTableModel(AdministratorListPanel administrationsPane) {
        this.listPanel = administrationsPane;
    }

    public int getRowCount() {
        // Row count is read live from the panel's current list.
        return listPanel.administrators.size();
    }

    public int getColumnCount() {
        return 3;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Administrator administrator = listPanel.administrators.get(rowIndex);

        switch (columnIndex) {
            case 0:
                return administrator.getName();
            case 1:
                return administrator.getUsername();
            case 2:
                return administrator.isEnabled();
            default:
                // Any column outside 0 to 2 throws.
                throw new IndexOutOfBoundsException(rowIndex + "" + columnIndex);
        }
    }

    @Override
    public String getColumnName(int column) {
        // The header key is the prefix with the column index appended, one key per column.
        return listPanel.resources.getString(strings + column);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Reporting Boolean for column 2 lets JTable render the enabled flag as a checkbox.
        return (columnIndex == 2) ? Boolean.class : Object.class;
    }

    private static final String strings = "";
}
