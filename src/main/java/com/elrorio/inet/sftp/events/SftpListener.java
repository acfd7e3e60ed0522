/*
 * Declares one callback per concrete event class in this package. Each event's acceptListener
 * picks its callback, so a new event type needs a method here and an implementation in every
 * listener.
 */
package com.elrorio.inet.sftp.events;

/**
 * Receives the events of an {@link com.elrorio.inet.sftp.Sftp} client.
 */
public interface SftpListener {

    void connected(SftpConnectedEvent event);

    void disconnected(SftpDisconnectedEvent event);

    void dirChanged(SftpChangeDirEvent event);

    void listed(SftpListingEvent event);

    void dirCreated(SftpCreateDirEvent event);

    void dirDeleted(SftpDeleteDirEvent event);

    void fileDeleted(SftpDeleteFileEvent event);

    void fileRenamed(SftpRenameFileEvent event);

    void progress(SftpProgressEvent event);

    void downloaded(SftpDownloadEvent event);

    void uploaded(SftpUploadEvent event);

}
