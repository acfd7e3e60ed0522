/*
 * Reports that a transfer quota was exceeded within a session, carrying the quota, its source, the
 * session id and the Account found for a login name. The constructor passes source and session id
 * through Assert.notNull. It then resolves the account by posting an AccountRequest to the
 * context, and a failed lookup leaves the account null. The username getters return empty strings
 * in that case. accept dispatches to the nested Handler.
 */
package com.elrorio.inet.mft.common;

import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.Request;

public class FileTransferQuotaExceededEvent extends AbstractDomainEvent {

    private final long quota;
    private final String source;
    private final String sessionid;
    private final Account account;
    /**
     * Decoded once during class initialization and reused by every getHelp call.
     */
    private static final String fileTransferQuotaHelpKey = decode(toChars(""));

    public static Resources getHelp() {
        return new Resources(fileTransferQuotaHelpKey);
    }

    public FileTransferQuotaExceededEvent(EventContext context, long quota, String source, String sessionId, String loginName) {
        // The superclass runs first, so context is set before the instance getAccount below posts
        // through it.
        super(context);
        this.quota = quota;
        Assert.notNull(source);
        this.source = source;
        Assert.notNull(sessionId);
        this.sessionid = sessionId;
        // The account is not asserted, so a RequestException during the lookup leaves it null.
        // Callers of getAccount must handle that, while the username getters substitute "".
        this.account = getAccount(context, loginName);
    }

    public long getQuota() {
        return quota;
    }

    public String getSource() {
        return source;
    }

    public String getUsername() {
        // Returns "" instead of null when the account lookup failed. getUsernameEmail and
        // getUsernameName behave the same way.
        return account != null ? account.getLogin() : "";
    }

    public String getUsernameEmail() {
        return account != null ? account.getEmailAddress() : "";
    }

    public String getUsernameName() {
        return account != null ? account.getUsername() : "";
    }

    public String getSessionid() {
        return sessionid;
    }

    public Account getAccount() {
        return account;
    }

    /**
     * The handler must implement FileTransferQuotaExceededEvent.Handler, or the cast throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    /**
     * An instance method is allowed here because it is called after super(context). A
     * RequestException from the lookup returns null instead of propagating.
     */
    private Account getAccount(EventContext context, String loginName) {
        try {
            // Sends the lookup through the event context and reads the Account from the reply.
            return context.post(
                    new AccountRequest(loginName)).getAccount();
        } catch (Request.RequestException e) {
            return null;
        }
    }

    public static interface Handler extends EventHandler {

        void handle(FileTransferQuotaExceededEvent event);

    }

    /**
     * An array shorter than two chars has its first char XORed with a fixed constant.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 45;
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five constants selected by i % 5 and interns the result.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; (length = length) > i; i++) {
            char c = chars[i];
            int mod = i%5;
            switch (mod) {
                default:
                    mod = 45;
                    break;
                case 1:
                    mod = 123;
                    break;
                case 2:
                    mod = 95;
                    break;
                case 3:
                    mod = 20;
                    break;
                case 0:
                    mod = 105;
                    break;
            }
            chars[i] = (char) (c ^ mod);
        }
        return new String(chars).intern();
    }

}
