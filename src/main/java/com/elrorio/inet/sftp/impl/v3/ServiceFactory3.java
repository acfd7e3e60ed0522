/*
 * Builds the version 3 service: one VersionService tagged with version 3, holding a freshly
 * created handler for each message type, all over the same server context. Unlike ServiceFactory2,
 * it does not start from the version 1 handlers. It lists its own version 3 classes, including
 * RENAME, READLINK and SYMLINK, handlers for STATUS, HANDLE, DATA, NAME and ATTRS, and one for
 * UNKNOWN.
 */
package com.elrorio.inet.sftp.impl.v3;

import com.elrorio.inet.TaskEventHandler;
import com.elrorio.inet.sftp.impl.VersionService;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpAttrsMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpCloseMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpDataMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpFsetstatMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpFstatMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpHandleMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpLstatMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpMkdirMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpNameMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpOpenMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpOpendirMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpReadMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpReaddirMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpReadlinkMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpRealpathMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpRemoveMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpRenameMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpRmdirMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpSetstatMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpStatMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpStatusMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpSymlinkMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpUnknownMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpWriteMessageHandler;
import com.elrorio.inet.vfs.ServerContext;

/**
 * Creates the service of SFTP protocol version 3 over a server context.
 */
public class ServiceFactory3 {

    /**
     * The protocol version the returned service is tagged with.
     */
    public static final int VERSION = 3;

    /**
     * Each call creates a new service and new handler instances, so nothing is shared between
     * calls.
     */
    public static VersionService getServiceInstance(ServerContext fileSystem) {
        // The array holds 24 handlers, ending with the UNKNOWN handler. A message type whose
        // handler is not listed here is not carried by this service.
        return new VersionService(VERSION, new TaskEventHandler[] {
                new SshFxpOpenMessageHandler(fileSystem),
                new SshFxpCloseMessageHandler(fileSystem),
                new SshFxpReadMessageHandler(fileSystem),
                new SshFxpWriteMessageHandler(fileSystem),
                new SshFxpLstatMessageHandler(fileSystem),
                new SshFxpFstatMessageHandler(fileSystem),
                new SshFxpSetstatMessageHandler(fileSystem),
                new SshFxpFsetstatMessageHandler(fileSystem),
                new SshFxpOpendirMessageHandler(fileSystem),
                new SshFxpReaddirMessageHandler(fileSystem),
                new SshFxpRemoveMessageHandler(fileSystem),
                new SshFxpMkdirMessageHandler(fileSystem),
                new SshFxpRmdirMessageHandler(fileSystem),
                new SshFxpRealpathMessageHandler(fileSystem),
                new SshFxpStatMessageHandler(fileSystem),
                new SshFxpRenameMessageHandler(fileSystem),
                new SshFxpReadlinkMessageHandler(fileSystem),
                new SshFxpSymlinkMessageHandler(fileSystem),
                new SshFxpStatusMessageHandler(fileSystem),
                new SshFxpHandleMessageHandler(fileSystem),
                new SshFxpDataMessageHandler(fileSystem),
                new SshFxpNameMessageHandler(fileSystem),
                new SshFxpAttrsMessageHandler(fileSystem),
                new SshFxpUnknownMessageHandler(fileSystem)
        });
    }

    /**
     * Private, so the class is used only through its static factory method.
     */
    private ServiceFactory3() {
    }
}
