package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;
import com.elrorio.inet.vfs.BaseVfsException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;

/**
 * The file operations of a session with the WebDAV locks of its paths.
 */
public interface VfsSessionProvider extends ServerContext {

    Lock getLock(OperationContext context, String path);

    Lock lock(OperationContext context, String path, Depth depth) throws BaseVfsException;

    boolean unlock(OperationContext context, Lock lock) throws BaseVfsException;
}
