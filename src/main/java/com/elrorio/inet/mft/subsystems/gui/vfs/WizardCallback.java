package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.VirtualFileDescriptor;

/**
 * Hears the end of the wizard that creates a virtual file descriptor: the new descriptor, or
 * cancelled.
 */
public interface WizardCallback {

    void added(VirtualFileDescriptorWizard wizard, VirtualFileDescriptor descriptor);
    void opened(VirtualFileDescriptorWizard wizard);
}
