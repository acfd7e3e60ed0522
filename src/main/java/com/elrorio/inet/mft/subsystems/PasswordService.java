/*
 * Binds itself as the PasswordChangeEvent handler of every session passed to handle(HandlerEvent),
 * then serves those events. It looks up the account through the domain and runs checks in order;
 * the first failure ends the change: unknown account, changing not allowed (active events only),
 * wrong old password (enabled events only), then the domain's password rules. Only after all
 * checks pass is the password set, saved through an event and announced with the session id.
 * Exceptions reach the event through fail rather than being thrown to the session.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.DataEventHandler;
import com.elrorio.inet.DefaultAdapter;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.InvalidPasswordException;
import com.elrorio.inet.NonCompliantPasswordException;
import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.PasswordPolicyException;
import com.elrorio.inet.PasswordChangeEvent;
import com.elrorio.inet.TaskEventHandler;
import com.elrorio.inet.mft.AccountPasswordEvent;
import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.AccountSaveEvent;
import com.elrorio.inet.mft.PasswordComplianceException;
import com.elrorio.inet.mft.PasswordException;
import com.elrorio.inet.mft.PasswordRepeatedResponse;
import com.elrorio.inet.mft.transport.events.UserPasswordChangedEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Changes the password of an account on behalf of a session of a transport service (the FTP password command, the
 * web password form): binds itself to each new session for {@link PasswordChangeEvent} and, when asked, checks the old
 * password and the password rules of the domain, stores the new password and tells the domain.
 * A change made without the old password ({@link PasswordChangeEvent#create}) skips the old password and the
 * "password changing allowed" checks.
 */
public class PasswordService implements TaskEventHandler, DataEventHandler {

    private final EventContext domain;
    private final Logger logger = Logger.getLogger(PasswordService.class.getName());

    public PasswordService(EventContext domain) {
        Assert.notNull(domain);
        this.domain = domain;
    }

    public void handle(HandlerEvent event) {
        event.getSession().bind(PasswordChangeEvent.class, this);
    }

    public void handleEvent(PasswordChangeEvent event) {
        try {
            Account account = domain.post(new AccountRequest(event.getName())).getAccount();
            if (account == null) {
                throw new InvalidPasswordException(event.getName());
            }
            if (event.isActive() && !account.getPasswordChangingAllowed()) {
                throw new DefaultAdapter();
            }
            if (event.isEnabled() && !account.password().equals(event.getOldPassword().toCharArray())) {
                throw new InvalidPasswordException();
            }
            // The same char array is checked against the rules and then stored; the String form
            // goes only to the changed event.
            char[] password = event.getNewPassword().toCharArray();
            checkRules(account, password);
            account.setPassword(password);
            // Saving comes before the changed event, so handlers of that event see the account
            // already saved.
            new AccountSaveEvent(domain, account).fire();
            new UserPasswordChangedEvent(domain, sessionId(event.getContext()), account, event.getNewPassword()).fire();
            event.setHandled();
        } catch (com.elrorio.inet.BaseTransport e) {
            event.fail(e);
        } catch (Exception e) {
            logger.log(Level.WARNING, e.toString(), e);
            event.fail(new com.elrorio.inet.BaseTransport(e.toString()));
        }
    }

    /**
     * Dispatches the candidate password to the domain's policy handlers and maps each policy
     * exception to a transport exception. For a compliance failure, a missing required length
     * counts as 0, and the too-short flag is set when the required length exceeds the password's
     * length; for example, required 8 with 6 characters gives true. The case flag is set if either
     * case is required, and the other flag if digits or symbols are. A repeat failure carries the
     * history depth, and any other policy failure carries its toString.
     */
    private void checkRules(Account account, char[] password) throws com.elrorio.inet.BaseTransport {
        try {
            new AccountPasswordEvent(domain, account, password).dispatch();
        } catch (PasswordComplianceException e) {
            int length = e.getRequiredLength() != null ? e.getRequiredLength() : 0;
            throw new NonCompliantPasswordException(null, length, e.getRequiredLowercase(),
                    e.getRequiredUppercase(), e.getRequiredNumeric(),
                    e.getRequiredNonAlphaNumeric(), length > password.length,
                    e.getRequiredLowercase() || e.getRequiredUppercase(),
                    e.getRequiredNumeric() || e.getRequiredNonAlphaNumeric());
        } catch (PasswordRepeatedResponse e) {
            throw new PasswordPolicyException(null, e.getHistoryDepth());
        } catch (PasswordException e) {
            throw new com.elrorio.inet.BaseTransport(e.toString());
        }
    }

    /**
     * Returns the operation context's session id only when the session is a ConnectionContext
     * whose registered operation context is an OperationContext with a non-null id; otherwise it
     * returns an empty string.
     */
    private static String sessionId(EventContext session) {
        Object operationContext = session instanceof ConnectionContext
                ? OperationContextRegistry.OPERATION_CONTEXT.get(session) : null;
        if (operationContext instanceof OperationContext && ((OperationContext) operationContext).sessionId != null) {
            return ((OperationContext) operationContext).sessionId;
        }
        return "";
    }
}
