package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.vfs.AccountRequest;
import com.elrorio.inet.vfs.AccountRequestHandler;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class MaxDownloadsService extends AbstractBandwidthService implements AccountRequestHandler, FileDownloadEvent.Handler {

    public MaxDownloadsService(long downloadsQuota, long quotaResetPeriod, long bytesTransferred, long lastResetTime) {
        super(MESSAGES[0], downloadsQuota, quotaResetPeriod, bytesTransferred, lastResetTime);
        logServiceCreated();
    }

    /**
     * Rejects the request once the download quota is exceeded.
     */
    public synchronized void handle(AccountRequest accountRequest, EventContext context) throws Request.RequestException {
        if (quota.isExceeded()) {
            throw new Request.RequestException(accountRequest, MESSAGES[2]);
        }
    }

    /**
     * Register downloaded data
     */
    public synchronized void handle(FileDownloadEvent event) {
        quota.onBytesTransferred(event.getBytes());
        if (quota.isExceeded()) {
            FileDownloadQuotaExceededEvent sendEvent = new FileDownloadQuotaExceededEvent(
                    context,
                    quota.getValue(),
                    MESSAGES[1],
                    event.getAccount().getLogin()
            );
            sendEvent.fire();
        }
    }

    @Override
    protected void attach() {
        super.attach();
        context.attach(this, AccountRequest.class);
        context.bind(FileDownloadEvent.class, this);
    }

    @Override
    protected void detach() {
        context.detach(this, AccountRequest.class);
        context.unbind(FileDownloadEvent.class, this);
        super.detach();
    }


    private static final String[] MESSAGES = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    // Decodes the encoded message strings above.
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 4;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
