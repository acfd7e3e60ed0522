package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.resources.ResourceDescriptor;

/**
 * Tries the remote resources (reverse proxies) for the server: connects to one with the keys of the server and
 * disconnects.
 */
public class ServerEventListener {

    private final EventContext server;

    public ServerEventListener(EventContext server) {
        Assert.notNull(server);
        this.server = server;
    }

    public void test(ResourceDescriptor descriptor) throws Exception {
        FileTransfer transfer = new ResourceTransferFactory(server).createTransfer(descriptor);
        transfer.connect();
        transfer.disconnect();
    }
}
