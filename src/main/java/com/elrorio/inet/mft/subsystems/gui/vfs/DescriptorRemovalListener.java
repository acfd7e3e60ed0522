/*
 * Receives the outcome of a removal confirmation: either the removed descriptor or a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.VirtualFileDescriptor;

public interface DescriptorRemovalListener {

    void removed(VirtualFileDescriptor oldDescriptor);

    void cancelled();
}
