/*
 * Listens to one file transfer and reports on it. It passes each progress update to the file
 * system. When the transfer ends, it picks a reply code and sends it on the session. It then
 * either aborts or completes the transfer in the file system, at the offset reached. The same
 * vfsFile, localFile and transferHandle given to the constructor are used in every callback. The
 * session attribute at strings[1] is cleared on cancel and on error, and on success only when the
 * transfer is passive.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.transfer.TransferException;
import com.elrorio.inet.ftp.transfer.TransferEvent;
import com.elrorio.inet.ftp.transfer.TransferListener;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;

import java.util.logging.Level;
import java.util.logging.Logger;

public class FileTransferHandler extends FtpCommandBase implements TransferListener {

    /**
     * The file-system record that progress, abort and completion are reported against.
     */
    private OperationContext vfsFile;
    private final ConnectionContext session;
    private final VirtualFile localFile;
    private final TransferTask transferHandle;
    /**
     * When true, a successful transfer's reply includes the local file path instead of the
     * localized message.
     */
    private final boolean sendReply;
    private final Logger logger;
    private static final String[] strings = new String[]{
       xorToString(toXorChars("")), //0
       xorToString(toXorChars("")), //1
       xorToString(toXorChars("")), //2
    };

    public FileTransferHandler(ServerContext serverContext, OperationContext vfsFile, ConnectionContext session, VirtualFile localFile, TransferTask transferHandle, boolean sendReply) {
        super(serverContext);
        Assert.notNull(vfsFile);
        this.vfsFile = vfsFile;
        Assert.notNull(session);
        this.session = session;
        Assert.notNull(localFile);
        this.localFile = localFile;
        Assert.notNull(transferHandle);
        this.transferHandle = transferHandle;
        this.sendReply = sendReply;
        this.logger = Logger.getLogger(strings[2]);
    }

    public void dataTransferred(TransferEvent transferEvent, long offset, long curByte) throws TransferException {
        try {
            // curByte is the running byte position passed through from the transfer layer.
            fileSystem.updateProgress(vfsFile, curByte);
        } catch (Exception e) {
            // Any failure while recording progress is rethrown as a TransferException with no
            // message and no cause. The original exception is not kept.
            throw new TransferException();
        }
    }

    public void transferCompleted(TransferEvent transferEvent, long offset, Throwable error) {
        int replyCode;
        // Cancellation is checked before the error, so a canceled transfer that also failed still
        // gets 426 and its error is neither logged nor inspected.
        if (transferHandle.isCanceled()) {
            replyCode = 426;
            sendLocalizedMessage(session, replyCode);
            session.removeAttribute(strings[1]);
            fileSystem.abortTransfer(vfsFile, localFile, offset);
        } else if (error != null) {
            logger.log(Level.WARNING, strings[0], error);
            // Example: a TransferException, such as the one dataTransferred throws, gives 552,
            // while an IOException or any other Throwable gives 451.
            replyCode = (error instanceof TransferException) ? 552 : 451;
            sendLocalizedMessage(session, replyCode);
            session.removeAttribute(strings[1]);
            fileSystem.abortTransfer(vfsFile, localFile, offset);
        } else {
            // Passive transfers get 226 and all others get 250.
            replyCode = (transferHandle.isPassive()) ? 226 : 250;

            if (sendReply)
                sendMessage(session, replyCode, localFile.getPath());
            else sendLocalizedMessage(session, replyCode);
            // Unlike the cancel and error branches, success leaves the session attribute in place
            // unless the transfer is passive.
            if (transferHandle.isPassive())
                session.removeAttribute(strings[1]);

            fileSystem.completeTransfer(vfsFile, localFile, offset);
        }
    }

    private static char[] toXorChars(String s) {
       char[] chars = s.toCharArray();
       if(chars.length < 2) chars[0] = (char)(chars[0] ^ 0x34);
       return chars;
    }
    
    // XOR-decodes an obfuscated string constant
    private static String xorToString(char[] chars) {
        for (int i =0;i<chars.length;i++) {
            chars[i] = (char)(chars[i] ^ 
                    (i%5==0?32:(i%5==1?26:(i%5==2?80:(i%5==3?37:52)))));
        }
        return new String(chars).intern();
    }

}
