/*
 * Builds the version 1 SFTP service: 21 message handlers, all constructed over the same
 * ServerContext, wrapped in a VersionService that takes only requests for version 1.
 * createHandlers is public and returns a fresh array on each call, so another factory can start
 * from the same handler set; getServiceInstance just wraps that array.
 */
package com.elrorio.inet.sftp.impl.v1;

import com.elrorio.inet.TaskEventHandler;
import com.elrorio.inet.sftp.impl.VersionService;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpAttrsMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpCloseMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpDataMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpFsetstatMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpFstatMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpHandleMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpLstatMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpMkdirMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpNameMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpOpenMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpOpendirMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpReadMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpReaddirMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpRealpathMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpRemoveMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpRmdirMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpSetstatMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpStatMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpStatusMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpUnknownMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpWriteMessageHandler;
import com.elrorio.inet.vfs.ServerContext;

/**
 * Creates the service of SFTP protocol version 1 over a server context.
 */
public class ServiceFactory1 {

    /**
     * VersionService.handle compares this with the version in a StartProtocolVersionRequest, and
     * only an exact match makes the service take over the session.
     */
    public static final int VERSION = 1;

    /**
     * Nothing is cached: each call creates a new service and a new set of handlers, so two calls
     * give two independent services over the same file system.
     */
    public static VersionService getServiceInstance(ServerContext fileSystem) {
        return new VersionService(VERSION, createHandlers(fileSystem));
    }

    /**
     * @return the message handlers of version 1, which the later versions extend
     */
    public static TaskEventHandler[] createHandlers(ServerContext fileSystem) {
        // Array order is the order in which the VersionService constructor binds the handlers to
        // HandlerEvent. fileSystem is handed to each handler without a check here.
        return new TaskEventHandler[] {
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
                new SshFxpStatusMessageHandler(fileSystem),
                new SshFxpHandleMessageHandler(fileSystem),
                new SshFxpDataMessageHandler(fileSystem),
                new SshFxpNameMessageHandler(fileSystem),
                new SshFxpAttrsMessageHandler(fileSystem),
                new SshFxpUnknownMessageHandler(fileSystem)
        };
    }

    /**
     * Private, since the class is used only through its static methods.
     */
    private ServiceFactory1() {
    }
}
