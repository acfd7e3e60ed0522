/*
 * Follows one file download on a session: on each progress callback it reports the running byte
 * total to the server's file system, and on completion it sends the client one final reply and
 * tells the file system whether the download completed or was aborted. A cancel flagged on the
 * transfer task wins over any exception, and the session attribute keyed by strings[1] is removed
 * on every path except a successful non-passive transfer.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.transfer.TransferEvent;
import com.elrorio.inet.ftp.transfer.TransferException;
import com.elrorio.inet.ftp.transfer.TransferListener;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DownloadTransferListener extends FtpCommandBase implements TransferListener {


    private final OperationContext operationContext;
    private final ConnectionContext session;
    private final VirtualFile localFile;
    private final TransferTask transferControl;
    private final Logger logger;
    /**
     * Text constants built at class load: index 0 names the logger, index 1 is the session
     * attribute key removed when a transfer ends, index 2 is the warning logged with a failure.
     */
    private static final String[] strings = new String[] {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),    };






    /**
     * Creates new DownloadTransferListener and binds with specified descriptors
     *
     * @param context         target server context
     * @param operationContext operation context of the transfer
     * @param session         connection the transfer belongs to
     * @param localFile       transferred virtual file
     * @param transferControl transfer task
     */
    public DownloadTransferListener(ServerContext context, OperationContext operationContext, ConnectionContext session, VirtualFile localFile, TransferTask transferControl) {
        // Each of the four collaborators is checked with Assert.notNull in the same statement that
        // stores it.
        super(context);

        // setup properties

        Assert.notNull(this.operationContext = operationContext);
        Assert.notNull(this.session = session);
        Assert.notNull(this.localFile = localFile);
        Assert.notNull(this.transferControl = transferControl);
        this.logger = Logger.getLogger(strings[0]);
    }

    /**
     * Any failure of reportProgress is rethrown as a TransferException; a TransferException that
     * reaches transferCompleted is answered with 552.
     */
    public void dataTransferred(TransferEvent event, long bytesTransfered, long totalBytesTransfered) throws TransferException {
        try {
            fileSystem.reportProgress(operationContext, totalBytesTransfered);
        } catch (Exception e) {
            throw new TransferException();
        }
    }

    public void transferCompleted(TransferEvent event, long totalBytesTransfered, Throwable exception) {
// Check if transfer is already cancelled
        if (transferControl.isCanceled()) {
            sendLocalizedMessage(session, 426);
            session.removeAttribute(strings[1]);
            fileSystem.abortDownload(operationContext, localFile, totalBytesTransfered);
        }
// Process transfer exception
        else if (exception != null) {
            logger.log(Level.WARNING, strings[2], exception);

            // A TransferException gives 552 and any other throwable 451; both paths abort the
            // download with the byte count moved so far.
            int id = (exception instanceof TransferException) ? 552
                    : 451;
            sendLocalizedMessage(session, id);
            session.removeAttribute(strings[1]);
            fileSystem.abortDownload(operationContext, localFile, totalBytesTransfered);

        } else {

// Process successful transfer
            int id = transferControl.isPassive() ? 226
                    : 250;
            sendLocalizedMessage(session, id);

            if (transferControl.isPassive()) {
                session.removeAttribute(strings[1]);
            }

            fileSystem.completeDownload(operationContext, localFile, totalBytesTransfered);
        }
    }

    // XOR-decodes an obfuscated string literal
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 1;
        return chars;
    }

    /**
     * Each char is XORed with a key picked by its index modulo 5 (81, 35, 94, 81, 1), so index 7
     * uses 94; the result is interned.
     */
    private static String decode(char[] chars) {
        for (int k = 0; k < chars.length; k++) {
            chars[k] = (char) (chars[k] ^ (
                    k % 5 == 0 ? 81 :
                            k % 5 == 1 ? 35 :
                                    k % 5 == 2 ? 94 :
                                            k % 5 == 3 ? 81 :
                                                    1
            ));
        }
        return new String(chars).intern();
    }

}
