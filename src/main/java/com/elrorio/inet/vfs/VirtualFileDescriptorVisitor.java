package com.elrorio.inet.vfs;

/**
 * Handles a descriptor of a resource in the local file system.
 */
public interface VirtualFileDescriptorVisitor extends VirtualFileDescriptor.HandlerBase
{
    void formatLocal(VirtualLocalFileDescriptor descriptor) throws Exception;
}
