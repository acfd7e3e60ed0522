/*
 * Builds the version 2 service from the handlers that ServiceFactory1.createHandlers returns, with
 * one RENAME handler appended. All of them share the same server context.
 */
package com.elrorio.inet.sftp.impl.v2;

import com.elrorio.inet.TaskEventHandler;
import com.elrorio.inet.sftp.impl.VersionService;
import com.elrorio.inet.sftp.impl.v1.ServiceFactory1;
import com.elrorio.inet.sftp.impl.v2.handlers.SshFxpRenameMessageHandler;
import com.elrorio.inet.vfs.ServerContext;

import java.util.Arrays;

/**
 * Creates the service of SFTP protocol version 2 over a server context: the handlers of version 1 and RENAME.
 */
public class ServiceFactory2 {

    public static final int VERSION = 2;

    public static VersionService getServiceInstance(ServerContext fileSystem) {
        TaskEventHandler[] version1 = ServiceFactory1.createHandlers(fileSystem);
        // copyOf keeps the version 1 handlers in order and adds one null slot at the end. With n
        // handlers the array holds n + 1, and the RENAME handler fills index n.
        TaskEventHandler[] handlers = Arrays.copyOf(version1, version1.length + 1);
        handlers[version1.length] = new SshFxpRenameMessageHandler(fileSystem);
        return new VersionService(VERSION, handlers);
    }

    private ServiceFactory2() {
    }
}
