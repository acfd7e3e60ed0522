/*
 * Reports that a download quota was exceeded, carrying the quota, its source and the affected
 * Account. The Account can be given directly or looked up by login name through an AccountRequest
 * posted to the context. Either way, the main constructor passes the Account through
 * Assert.notNull. The username getters fall back to empty strings when no account is held. accept
 * dispatches to the nested Handler.
 */
package com.elrorio.inet.mft.common;

import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.Request;

public class FileDownloadQuotaExceededEvent extends AbstractDomainEvent {

    private final long quota;
    private final String source;
    private final Account account;
    /**
     * Decoded once at class load and wrapped in a new Resources by each getHelp call.
     */
    private static final String fileDownloadQuotaHelpKey = decode(toChars(""));

    public static Resources getHelp() {
        return new Resources(fileDownloadQuotaHelpKey);
    }

    /**
     * Static because it runs inside the this(...) call below, before the object exists. A
     * RequestException from the lookup is turned into null and not propagated.
     */
    private static Account getAccount(EventContext context, String loginName) {
        try {
            // Posts the request through the event context and takes the Account from its reply.
            return context.post(
                    new AccountRequest(loginName)).getAccount();
        } catch (Request.RequestException e) {
            return null;
        }
    }

    public FileDownloadQuotaExceededEvent(EventContext context, long quota, String source, Account account) {
        super(context);
        this.quota = quota;
        Assert.notNull(source);
        this.source = source;
        // For the login-name constructor this checks the looked-up result, so an unknown login
        // reaches Assert.notNull as null.
        Assert.notNull(account);
        this.account = account;
    }

    public FileDownloadQuotaExceededEvent(EventContext context, long quota, String source, String loginName) {
        // Resolves the login to an Account first, then delegates so both constructors share one
        // set of checks.
        this(context, quota, source, getAccount(context, loginName));
    }

    public long getQuota() {
        return quota;
    }

    public String getSource() {
        return source;
    }

    public Account getAccount() {
        return account;
    }

    public String getUsername() {
        // Returns "" rather than null when account is null. getUsernameEmail and getUsernameName
        // use the same fallback.
        return account != null ? account.getLogin() : "";
    }

    public String getUsernameEmail() {
        return account != null ? account.getEmailAddress() : "";
    }

    public String getUsernameName() {
        return account != null ? account.getUsername() : "";
    }

    /**
     * The handler must implement FileDownloadQuotaExceededEvent.Handler, or the cast throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(FileDownloadQuotaExceededEvent event);

    }

    /**
     * An array shorter than two chars has its first char XORed with a fixed constant.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 28;
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five constants chosen by i % 5, then interns the result.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; (length = length) > i; i++) {
            char c = chars[i];
            int mod = i%5;
            switch (mod) {
                default:
                    mod = 28;
                    break;
                case 1:
                    mod = 68;
                    break;
                case 2:
                    mod = 32;
                    break;
                case 3:
                    mod = 74;
                    break;
                case 0:
                    mod = 110;
                    break;
            }
            chars[i] = (char) (c ^ mod);
        }
        return new String(chars).intern();
    }

}
