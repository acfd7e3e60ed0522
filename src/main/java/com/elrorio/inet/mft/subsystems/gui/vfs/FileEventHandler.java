/*
 * Package-private callback for refreshing, selecting or opening a file, and deleting or moving a
 * row by index.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.VirtualFileDescriptor;

interface FileEventHandler {

    void refresh();

    void selectFile(VirtualFileDescriptor file);

    void openFile(VirtualFileDescriptor file);

    void deleteAt(int row);

    void moveAt(int row);

}
