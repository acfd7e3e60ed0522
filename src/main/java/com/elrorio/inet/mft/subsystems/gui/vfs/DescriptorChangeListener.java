/*
 * Callbacks from a FileDescriptorEditor: replaced carries the old and new descriptors, while
 * cleared carries only the source editor.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.VirtualFileDescriptor;

interface DescriptorChangeListener {

    void replaced(FileDescriptorEditor source, VirtualFileDescriptor oldDescritpor, VirtualFileDescriptor newDescritpor);

    void cleared(FileDescriptorEditor source);
}
