/*
 * Reports the end of one TransferTask to the client on its connection. Progress callbacks do
 * nothing. On completion, a canceled transfer gets 426, a failed one gets 451, and a successful
 * one gets 226 if passive or 250 otherwise. The connection attribute named by the decoded constant
 * is removed after a cancel, after an error and after a passive success. It stays in place after a
 * non-passive success.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.transfer.TransferEvent;
import com.elrorio.inet.ftp.transfer.TransferListener;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.util.Assert;

public class TransferCompletionListener extends FtpCommandBase implements TransferListener {

    public TransferCompletionListener(ServerContext serverContext, ConnectionContext context,
                                      TransferTask transfer)
    {
        super(serverContext);
        // A null context or transfer is rejected up front, because transferCompleted uses both
        // without checks.
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(transfer);
        this.transfer = transfer;
    }

    public void dataTransferred(TransferEvent transferEvent, long total, long bytes) {
    }

    public void transferCompleted(TransferEvent transferEvent, long size, Throwable e) {
        // Cancellation is checked first, so a canceled transfer reports 426 even when e is
        // non-null.
        if (transfer.isCanceled()) {
            sendLocalizedMessage(context, 426);
            context.removeAttribute(name);
            return;
        }

        if (e != null) {
            sendLocalizedMessage(context, 451);
            context.removeAttribute(name);
        } else {
            // The success code depends only on isPassive(): true gives 226, false gives 250.
            int status = transfer.isPassive() ? 226 : 250;
            sendLocalizedMessage(context, status);
            if (transfer.isPassive()) {
                context.removeAttribute(name);
            }
        }
    }

    private final ConnectionContext context;
	private final TransferTask transfer;

    // XOR key for the string constant; declared first so it is set before it is decoded
    private static final int[] xorKey = {104, 79, 85, 18, 18};

    private static final String name = xorToString(toXorChars(""));









    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 18);
        return chars;
    }

    /**
     * Character i is XORed with xorKey[i % 5] and the resulting string is interned.
     */
    private static String xorToString(char[] chars) {
        int keyIdx = 0;
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ xorKey[keyIdx++ % xorKey.length]);
        }

        return new String(chars).intern();
    }

}
