/*
 * Locks out accounts after repeated failed logins and can restore them later. Once started, it
 * listens on its EventContext for login events and periodic time events. Failures are counted per
 * username in attemptsMap. When a count is exceeded, the account is looked up, disabled, saved and
 * announced. If restoringTimeout is positive, the account is also kept in disabledAccounts until
 * its restore time. Each time event sweeps both collections, and all access to them happens inside
 * synchronized(this).
 */
package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.AccountSaveEvent;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.security.AccountDisabledEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountAuthorizationService extends AbstractService<EventContext>
    implements UserLoginEvent.Handler, CurrentTimeEvent.Handler {

    /**
     * Log and assertion texts picked by index; positions 9 to 13 are the pieces that toString
     * joins.
     */
    private static final String[] messages = new String[] {
            decodeXor(toKeyChars("")),
            decodeXor(toKeyChars("")),
            decodeXor(toKeyChars("")),
            decodeXor(toKeyChars("")),
            decodeXor(toKeyChars("")),
            decodeXor(toKeyChars("")),
            decodeXor(toKeyChars("")),
            decodeXor(toKeyChars("")),
            decodeXor(toKeyChars("")),
            decodeXor(toKeyChars("")),
            decodeXor(toKeyChars("")),
            decodeXor(toKeyChars("")),
            decodeXor(toKeyChars("")),
            decodeXor(toKeyChars("")),
            decodeXor(toKeyChars("")),
    };

    private final int maxAttempts;
    /**
     * Milliseconds, counted from a user's first recorded failure, after which a record that has
     * not reached the limit is dropped by the time sweep.
     */
    private final long maxTimeout;
    /**
     * Milliseconds from disabling to re-enabling. With 0, enableDisabledAccounts returns at once
     * and registerDisabledAccount stores nothing.
     */
    private final long restoringTimeout;

    /**
     * Per-username failure record. It is created on the first failure and removed on a success, on
     * disabling, or when its timeout passes.
     */
    private final Map<String, AuthorizationLimit> attemptsMap;
    /**
     * Accounts waiting to be re-enabled. Equality is by login only, so registering the same login
     * again while it is pending leaves the earlier entry and its earlier time.
     */
    private final Set<DisabledAccount> disabledAccounts;

    private final Logger logger;

    /**
     * Create new instance of {@link AccountAuthorizationService}
     *
     * @param maxAttempts       maximum allowed attempts to authorize
     * @param maxTimeout        maximum allowed timeout between unsuccessful attempts to authorize.
     * @param restoringTimeout  period of time after which disabled account will be enabled back
     *                          if zero value is specified account restoring feature will be switched off
     */
    public AccountAuthorizationService(int maxAttempts, long maxTimeout, long restoringTimeout) {
        // Each limit is checked to be at least zero before it is stored.
        Assert.greaterOrEqual(maxAttempts, 0L, messages[7]);
        this.maxAttempts = maxAttempts;
        Assert.greaterOrEqual(maxTimeout, 0L, messages[6]);
        this.maxTimeout = maxTimeout;
        Assert.greaterOrEqual(restoringTimeout, 0L, messages[5]);
        this.restoringTimeout = restoringTimeout;

        attemptsMap = CollectionTools.newMap();
        disabledAccounts = CollectionTools.newSet();

        logger = Logger.getLogger(messages[8]);

        logServiceCreated();
    }

    public void handle(UserLoginEvent aEvent) {
        String username = aEvent.getUsername();
        // One lock guards both the map and the set, because time events modify the same
        // collections.
        synchronized (this) {
            if (aEvent.isSuccess()) {
                // A success wipes the user's failure history, so counts build up only across
                // failures with no success between them.
                attemptsMap.remove(username);
            } else {
                AuthorizationLimit limit = attemptsMap.get(username);
                // Only the first failure creates the record and starts its timeout window; later
                // failures reuse it, so the window is never extended.
                if (limit == null) {
                    limit = new AuthorizationLimit(maxAttempts, maxTimeout);
                    attemptsMap.put(username, limit);
                }
                limit.incrementAttempts();
                if (limit.isExceeded()) {
                    disableAccount(username);
                }
            }
        }
    }

    public void handle(CurrentTimeEvent aEvent) {
        synchronized (this) {
            // Each sweep first handles failure records: exceeded ones are disabled and expired
            // ones dropped. It then re-enables accounts whose restore time has come.
            disableExceededAccounts();
            enableDisabledAccounts();
        }
    }

    @Override
    public String toString() {
        return messages[12] + maxAttempts + messages[13] + maxTimeout +
                messages[11] + restoringTimeout + messages[9] + attemptsMap + messages[10] + disabledAccounts + '}';
    }

    //--------------------- Implementation of Service becomes below ----------------------------

    @Override
    protected void actualStart() throws Exception {
        // Start logs and then binds; stop unbinds before logging, so handlers are detached by the
        // time the stopped message appears.
        logServiceStarted();
        attach();
    }

    @Override
    protected void actualStop() {
        detach();
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        logServiceDisposed();
    }

    protected void attach() {
        context.bind(UserLoginEvent.class, this);
        context.bind(CurrentTimeEvent.class, this);
    }

    protected void detach() {
        context.unbind(UserLoginEvent.class, this);
        context.unbind(CurrentTimeEvent.class, this);
    }

    private void enableDisabledAccounts() {
        if (restoringTimeout == 0) {
            return;
        }

        // An explicit iterator is used so that restored entries can be removed during the loop.
        for (Iterator<DisabledAccount> iterator = disabledAccounts.iterator(); iterator.hasNext();) {
            DisabledAccount disabledAccount = iterator.next();
            if (!disabledAccount.enablingAllowed()) {
                continue;
            }
            try {
                disabledAccount.enable(context);
                iterator.remove();
            } catch (Exception e) {
                logError(messages[0], e);
            }
        }
    }

    private void disableExceededAccounts() {
        for (Iterator<Map.Entry<String,AuthorizationLimit>> iterator = attemptsMap.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<String,AuthorizationLimit> entry = iterator.next();
            AuthorizationLimit limit = entry.getValue();
            if (limit.isExceeded()) {
                disableAccount(entry.getKey());
            } else if (limit.isTimeoutExceeded()) {
                iterator.remove();
            }
        }
    }

    private void disableAccount(String aUsername) {
        // The record is removed first, so the next failure starts a fresh count even if the lookup
        // below throws.
        attemptsMap.remove(aUsername);
        try {
            Account account = context.post(new AccountRequest(aUsername)).getAccount();

            // Unknown or already disabled accounts are neither changed nor registered, so an
            // account disabled elsewhere is never re-enabled by this service.
            if (account == null || !account.isEnabled()) {
                return;
            }

            account.setEnabled(false);
            new AccountSaveEvent(context, account).fire();

            // Registration comes only after the save returns, so an account whose save throws is
            // never scheduled for re-enabling.
            registerDisabledAccount(account);
            new AccountDisabledEvent(context, account).fire();
        } catch (Exception e) {
            logError(messages[2], e);
        }
    }

    private void registerDisabledAccount(Account account) {
        if (restoringTimeout > 0) {
            disabledAccounts.add(new DisabledAccount(account.getLogin(), restoringTimeout));
        }
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[1]);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[4], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            // At CONFIG level, the settings and both collections are logged through toString.
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[14], context.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[3]);
        }
    }

    private void logError(String errorMsg, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, errorMsg, e);
        }
    }


    /**
     * Holds a login and the wall-clock millisecond time at which it may be re-enabled. For
     * example, disabled at 1000 with restoringTimeout 60000, enablingTime is 61000 and
     * enablingAllowed is true from then on.
     */
    private static class DisabledAccount {

        private final String login;
		private final long enablingTime;

		private DisabledAccount(String login, long restoringTimeout) {
            this.login = login;
            this.enablingTime = System.currentTimeMillis() + restoringTimeout;
        }

        private static final String[] messages = new String[] {
                decodeXor(toKeyChars("")),
                decodeXor(toKeyChars(""))
        };

        public boolean enablingAllowed() {
			return enablingTime <= System.currentTimeMillis();
		}
        
        public void enable(EventContext eventContext) throws Exception {
        	// The account is fetched again by login rather than kept, so the save starts from its
        	// current stored state.
        	Account account = eventContext.post(new AccountRequest(login)).getAccount();
            account.setEnabled(true);
            new AccountSaveEvent(eventContext, account).fire();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DisabledAccount that = (DisabledAccount) o;

            return login.equals(that.login);
        }

        @Override
        public int hashCode() {
            return login.hashCode();
        }

        @Override
        public String toString() {
            return messages[0] + login + '\'' +
                    messages[1] + enablingTime +
                    "";
        }

        // First step of decoding an obfuscated string constant.
        private static char[] toKeyChars(String key) {
            char[] chars = key.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x6d;
            }
            return chars;
        }

        // XORs each character with a repeating five-value key.
        private static String decodeXor(char[] key) {
            for (int i = 0, count = key.length; i < count; i++) {
                key[i] = (char) (key[i] ^ ((i % 5 == 0) ? 0x6E : (i % 5 == 1) ? 0x6E : (i % 5 == 2) ? 0x7B : (i % 5 == 3) ? 0x31 : 0x6D));
            }
            return new String(key).intern();
        }
    }
    
    // First step of decoding an obfuscated string constant.
    private static char[] toKeyChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x57;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key.
    private static String decodeXor(char[] key) {
        for (int i = 0, count = key.length; i < count; i++) {
            key[i] = (char) (key[i] ^ ((i % 5 == 0) ? 0x6C : (i % 5 == 1) ? 0x6A : (i % 5 == 2) ? 0x34 : (i % 5 == 3) ? 0x46 : 0x57));
        }
        return new String(key).intern();
    }
}
