/*
 * Enforces one byte quota across downloads and uploads for the context it is attached to. Every
 * download and upload event adds its byte count to the inherited quota and fires a
 * FileTransferQuotaExceededEvent whenever the quota then reports exceeded. While the quota is
 * exceeded, access and account requests are refused with a RequestException. All four handlers are
 * synchronized on the instance, so counting and checking against the shared quota never interleave
 * between threads. attach and detach add and remove this class's registrations on top of the base
 * class's own.
 */
package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.common.FileTransferQuotaExceededEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.vfs.AccessRequest;
import com.elrorio.inet.vfs.AccessRequestHandler;
import com.elrorio.inet.vfs.AccountRequest;
import com.elrorio.inet.vfs.AccountRequestHandler;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class MaxTransfersService
    extends AbstractBandwidthService
    implements AccessRequestHandler, AccountRequestHandler, FileDownloadEvent.Handler, FileUploadEvent.Handler {

    /**
     * Read by index: 0 is the reason carried in the exceeded event, 1 the account refusal message,
     * 2 the access refusal message and 3 the service name given to the base.
     */
    private static final String[] encodedStrings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    public MaxTransfersService(long value, long resetPeriod, long transferredBytes, long nextResetTime) {
        // The four longs go straight to the base, so a service rebuilt from a saved descriptor
        // resumes its transferred-byte count and reset schedule.
        super(encodedStrings[3], value, resetPeriod, transferredBytes, nextResetTime);
        logServiceCreated();
    }

    public synchronized void handle(AccessRequest request, EventContext context) throws Request.RequestException {
        // Only the current quota state is checked here, and a request itself adds no bytes.
        if (quota.isExceeded()) {
            throw new Request.RequestException(request, encodedStrings[2]);
        }
    }

    public synchronized void handle(AccountRequest request, EventContext context) throws Request.RequestException {
        if (quota.isExceeded()) {
            throw new Request.RequestException(request, encodedStrings[1]);
        }
    }

    public synchronized void handle(FileDownloadEvent event) {
        // Bytes are counted before the check, so the transfer that pushes the quota over is the
        // one that fires the event. The event carries the limit, session id and account login.
        quota.onBytesTransferred(event.getBytes());
        if (quota.isExceeded()) {
            new FileTransferQuotaExceededEvent(context, quota.getValue(), encodedStrings[0], event.getSessionid(), event.getAccount().getLogin()).fire();
        }
    }

    public synchronized void handle(FileUploadEvent event) {
        // This is the same counting as for downloads, so uploads and downloads consume one shared
        // total.
        quota.onBytesTransferred(event.getBytes());
        if (quota.isExceeded()) {
            new FileTransferQuotaExceededEvent(context, quota.getValue(), encodedStrings[0], event.getSessionid(), event.getAccount().getLogin()).fire();
        }
    }

    @Override
    protected void attach() {
        // The base registers first, and detach removes in reverse order, with this class's
        // handlers going before super.detach.
        super.attach();
        context.attach(this, AccessRequest.class);
        context.attach(this, AccountRequest.class);
        // Events are bound with bind, while requests use attach; each has its own removal call in
        // detach.
        context.bind(FileDownloadEvent.class, this);
        context.bind(FileUploadEvent.class, this);
    }

    @Override
    protected void detach() {
        context.detach(this, AccessRequest.class);
        context.detach(this, AccountRequest.class);
        context.unbind(FileDownloadEvent.class, this);
        context.unbind(FileUploadEvent.class, this);
        super.detach();
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'p';
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String xorDecode(char[] chars) {
        int length = chars.length;
        // The characters are rewritten in place in the caller's array.
        char[] buffer = chars;

        for (int i = 0; i < length; ++i) {
            char[] target = buffer;
            int index = i;
            char current = buffer[i];
            char key;
            switch (i % 5) {
                case 0:
                    key = 'Z';
                    break;
                case 1:
                    key = 'f';
                    break;
                case 2:
                    key = ':';
                    break;
                case 3:
                    key = 'm';
                    break;
                default:
                    key = 'p';
            }

            target[index] = (char)(current ^ key);
        }

        // Interning makes equal results share one pooled String.
        return (new String(buffer)).intern();
    }
}
