/*
 * Exposes the view's drop-zone list as a six-column table, reading the view's fields directly on
 * every call so that rows follow the current list contents. Column headers come from the view's
 * resources, and column 3 asks the view's controller to describe the zone by name. The model fires
 * no change events itself, so a table refreshes only when something else signals it.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import com.elrorio.inet.mft.DropZoneDescriptor;

import javax.swing.table.AbstractTableModel;

class DropZoneTableModel extends AbstractTableModel {

    final DropZonesView view;

    DropZoneTableModel(DropZonesView view) {
        this.view = view;
    }

    public int getRowCount() {
        return view.zones.size();
    }

    public int getColumnCount() {
        // Must stay in step with cases 0 to 5 in getValueAt; any higher column index reaches the
        // throw.
        return 6;
    }

    @Override
    public String getColumnName(int i) {
        // The key is the constant prefix with the column index appended, so column 2 reads the
        // prefix followed by "2".
        return view.resources.getString(strings + i);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // A row index past the end of the list fails here, before any column is looked at.
        DropZoneDescriptor descriptor = view.zones.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return descriptor.getZoneName();
            case 1:
                return descriptor.getAccountName();
            case 2:
                return descriptor.getVirtualZoneDirectory();
            case 3:
                // Before a controller is set, this column shows an empty string instead of
                // failing.
                return view.controller != null ? view.controller.describeZone(descriptor.getZoneName()) : "";
            case 4:
                return descriptor.getOwner();
            case 5:
                return descriptor.getUrlBrandingName();
        }
        // Reached only for a column index outside 0 to 5.
        throw new IndexOutOfBoundsException();
    }

    private static final String strings = decode(toChars(""));

    static private char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 88);
        return chars;
    }

    // Reverses the XOR masking of a string constant.
    static private String decode(char[] s) {
        int value;
        char[] chars = s;
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            value = chars[index] ^
                    ((index % 5 == 0) ? 65 : (index % 5 == 1) ? 56 :
                            (index % 5 == 2) ? 87 : (index % 5 == 3) ? 27 : 88);
            chars[index] = (char) value;
        }
        return new String(chars).intern();
    }
}
