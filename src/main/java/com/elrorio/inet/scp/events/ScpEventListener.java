package com.elrorio.inet.scp.events;

/**
 * Receives the events of an {@link com.elrorio.inet.scp.Scp} client.
 */
public interface ScpEventListener {

    void connected(ScpConnectedEvent event);

    void disconnected(ScpDisconnectedEvent event);

    void progress(ScpTransferProgressEvent event);

    void fileTransferred(ScpFileDownloadedEvent event);
}
