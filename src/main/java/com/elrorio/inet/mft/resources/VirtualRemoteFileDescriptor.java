package com.elrorio.inet.mft.resources;

import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.VirtualFileDescriptor;

/**
 * Describes a resource of the virtual file system whose content lies on a remote server, reached through the
 * reverse proxy of the given name.
 */
public class VirtualRemoteFileDescriptor extends VirtualFileDescriptor<VirtualRemoteFileDescriptor.Handler> {

    public VirtualRemoteFileDescriptor() {
    }

    public VirtualRemoteFileDescriptor(String path, AccessPermissions accessPermissions, boolean secured, boolean denied,
                                       boolean indexable, String name) {
        super(path, accessPermissions);
        setSecured(secured);
        setDenied(denied);
        setIndexable(indexable);
        setName(name);
    }

    public VirtualRemoteFileDescriptor(VirtualRemoteFileDescriptor descriptor) {
        super(descriptor);
    }

    public VirtualRemoteFileDescriptor copy() {
        return new VirtualRemoteFileDescriptor(this);
    }

    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }

    public interface Handler extends VirtualFileDescriptor.HandlerBase {
        void handle(VirtualRemoteFileDescriptor descriptor);
    }
}
