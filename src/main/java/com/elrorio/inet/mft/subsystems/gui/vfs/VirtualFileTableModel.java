/*
 * Table model over the panel's files list, with two columns: the virtual path and its target. The
 * row count and the cells are read from panel.files on every call, and the column titles from the
 * panel's resources, so the model keeps no copy of the data.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;

import javax.swing.table.AbstractTableModel;

/**
 * The virtual folders of VirtualFileListPanel: the virtual path and where it leads (a folder of the
 * server, or a reverse proxy resource).
 */
class VirtualFileTableModel extends AbstractTableModel {

    private static final String COLUMN_KEY_PREFIX = "column";

    final VirtualFileListPanel panel;

    VirtualFileTableModel(VirtualFileListPanel panel) {
        this.panel = panel;
    }

    public int getRowCount() {
        return panel.files.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public Object getValueAt(int row, int column) {
        // The row index goes straight to the list, so an index outside it fails in the list's get.
        VirtualFileDescriptor descriptor = panel.files.get(row);
        switch (column) {
            case 0:
                return descriptor.getPath();
            case 1:
                // Target column: a local descriptor's real path, a remote descriptor's name, and
                // null for any other kind of descriptor.
                if (descriptor instanceof VirtualLocalFileDescriptor) {
                    return ((VirtualLocalFileDescriptor) descriptor).getRealPath();
                }
                if (descriptor instanceof VirtualRemoteFileDescriptor) {
                    return ((VirtualRemoteFileDescriptor) descriptor).getName();
                }
                return null;
            default:
                throw new IndexOutOfBoundsException(row + "" + column);
        }
    }

    @Override
    public String getColumnName(int column) {
        // Titles come from the resource keys column0 and column1.
        return panel.resources.getString(COLUMN_KEY_PREFIX + column);
    }
}
