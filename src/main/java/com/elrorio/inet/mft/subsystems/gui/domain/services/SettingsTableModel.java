package com.elrorio.inet.mft.subsystems.gui.domain.services;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of ProfileSettingsDialog: the keys of the selected language's texts and their values;
 * values are editable (as the server's web PropertiesTableModel). Column names are plain English:
 * the commit holds no texts for them.
 */
class SettingsTableModel extends AbstractTableModel {

    private static final String[] COLUMNS = {"Key", "Value"};

    final ProfileSettingsDialog dialog;

    SettingsTableModel(ProfileSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public int getRowCount() {
        return dialog.keys == null ? 0 : dialog.keys.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public Object getValueAt(int row, int column) {
        String key = dialog.keys.get(row);
        switch (column) {
            case 0:
                return key;
            case 1:
                return dialog.settings.getProperty(key);
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        String key = dialog.keys.get(row);
        dialog.settings.setProperty(key, value.toString());
        fireTableCellUpdated(row, column);
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 1;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return String.class;
    }
}
