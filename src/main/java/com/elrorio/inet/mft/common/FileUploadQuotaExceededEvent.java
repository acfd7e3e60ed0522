/*
 * Carries the quota that was passed, its source, the session and the upload's account to
 * registered handlers. The account is either passed in or looked up by login through the event
 * context. A failed lookup leaves the account null, and the three name getters then return empty
 * strings instead of throwing. accept casts the handler to this event's Handler before calling it.
 */
package com.elrorio.inet.mft.common;

import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.Request;

/**
 * An upload went beyond a quota (of files or of bytes) of its account or its session.
 */
public class FileUploadQuotaExceededEvent extends AbstractDomainEvent {

    private final long quota;
    private final String source;
    private final String sessionId;
    private final Account account;

    /**
     * Posts an account request through the context; a RequestException yields null, so building
     * the event does not stop.
     */
    private static Account getAccount(EventContext context, String loginName) {
        try {
            return context.post(new AccountRequest(loginName)).getAccount();
        } catch (Request.RequestException e) {
            return null;
        }
    }

    public FileUploadQuotaExceededEvent(EventContext context, long quota, String source, String sessionId, Account account) {
        super(context);
        this.quota = quota;
        // source must be non-null, while sessionId and account may be null.
        Assert.notNull(source);
        this.source = source;
        this.sessionId = sessionId;
        this.account = account;
    }

    public FileUploadQuotaExceededEvent(EventContext context, long quota, String source, String sessionId, String loginName) {
        this(context, quota, source, sessionId, getAccount(context, loginName));
    }

    public long getQuota() {
        return quota;
    }

    public String getSource() {
        return source;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Account getAccount() {
        return account;
    }

    /**
     * Returns an empty string when no account is held, so callers need no null check; the next two
     * getters do the same.
     */
    public String getUsername() {
        return account != null ? account.getLogin() : "";
    }

    public String getUsernameEmail() {
        return account != null ? account.getEmailAddress() : "";
    }

    public String getUsernameName() {
        return account != null ? account.getUsername() : "";
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(FileUploadQuotaExceededEvent event);
    }
}
