/*
 * Forwards the progress and completion events of one file transfer to an AdHocTransferHandler,
 * together with the operation context, transfer id and destination fixed at construction. The
 * static flag changes which owner callbacks run when the transfer ends.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.ftp.transfer.TransferEvent;
import com.elrorio.inet.ftp.transfer.TransferException;
import com.elrorio.inet.ftp.transfer.TransferListener;
import com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferException;
import com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferHandler;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;

class AdHocTransferFileListener implements TransferListener {

    private final AdHocTransferHandler owner;

    private final OperationContext file;

    private final String transferId;

    private final VirtualFile destination;

    /**
     * Every argument is checked by Assert before it is stored, and transferId must pass
     * isValidString.
     */
    AdHocTransferFileListener(AdHocTransferHandler owner, OperationContext file, String transferId, VirtualFile destination) {
        Assert.notNull(owner);
        this.owner = owner;
        Assert.notNull(file);
        this.file = file;
        Assert.isValidString(transferId);
        this.transferId = transferId;
        Assert.notNull(destination);
        this.destination = destination;
    }

    /**
     * On each progress event, owner.cancel gets the byte count. An AdHocTransferException becomes
     * a bare TransferException, which drops the original cause.
     */
    public void dataTransferred(TransferEvent e, long maxBytes, long transferredBytes) throws TransferException {
        try {
            owner.cancel(file, transferredBytes);
        }
        catch (AdHocTransferException ignored) {
            throw new TransferException();
        }
    }

    /**
     * Success with flag false calls only onFileRetrieved. Success with flag true calls
     * onFileRetrieved and then onFileUploaded. Failure calls only onFileUploaded.
     */
    public void transferCompleted(TransferEvent e, long maxBytes, Throwable exception) {
        if (exception == null) {
            owner.onFileRetrieved(file, transferId, destination, maxBytes);
            if (!AdHocTransferBaseRequest.flag) {
                return;
            }
        }
        owner.onFileUploaded(file, transferId, destination, maxBytes);
    }
}
