/*
 * Enforces account password rules: length and character-class checks on new passwords, rejection
 * of recently used passwords, refusal of logins that use an expired password, and reminder emails
 * before a password expires. While started, the service is registered with the event context
 * through attach and removed through detach. Password-change events get their outcome recorded on
 * the event as a response object, while login requests get a thrown exception. Each time event
 * advances a counter, and when the counter wraps to zero a background daemon thread scans all
 * accounts and mails reminders. Each mailed account is marked so later scans skip it.
 */
package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.AccessDeniedException;
import com.elrorio.inet.mft.AccountArrayEvent;
import com.elrorio.inet.mft.AccountSaveEvent;
import com.elrorio.inet.mft.AccountPasswordEvent;
import com.elrorio.inet.mft.AccountPasswordRequest;
import com.elrorio.inet.mft.AccountRequest2;
import com.elrorio.inet.mft.AccountRequestHandler2;
import com.elrorio.inet.mft.GetEmailConfigurationRequest;
import com.elrorio.inet.mft.IntegerFlagsRequest;
import com.elrorio.inet.mft.IntegerFlagsRequestHandler;
import com.elrorio.inet.mft.NotificationHandler;
import com.elrorio.inet.mft.PasswordComplianceException;
import com.elrorio.inet.mft.PasswordRepeatedResponse;
import com.elrorio.inet.mft.QuadStringRequest;
import com.elrorio.inet.mft.RequestFailure;
import com.elrorio.inet.mft.ValidationRequestHandler;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handles five message types: the time event, password-change events, login password requests,
 * per-account expiry queries and rule-summary queries.
 */
public class PasswordComplianceService extends AbstractService<EventContext>
        implements CurrentTimeEvent.Handler, NotificationHandler, ValidationRequestHandler,
        AccountRequestHandler2, IntegerFlagsRequestHandler {

    /**
     * Subject template used when the email configuration has no subject entry.
     */
    private static final String DEFAULT_EMAIL_SUBJECT = xorDecode(toXorChars(""));
    private static final String DEFAULT_EMAIL_MESSAGE = xorDecode(toXorChars(""));

    /**
     * Minimum number of characters; null disables the length check.
     */
    private final Integer minPasswordLength;
    /**
     * Password lifetime in milliseconds, since it is added to the password date's millisecond
     * time. Null disables the expiry check and the reminder scan.
     */
    private final Long maxPasswordAge;
    /**
     * Days before expiry when reminders start; PasswordAgeVerifier converts it to milliseconds.
     * Null also disables reminders.
     */
    private final Integer passwordExpirationNotificationDays;
    /**
     * Number of past passwords that a new one must not match; null disables the reuse check.
     */
    private final Integer equalPasswordsHistoryLength;
    private final boolean uppercaseRequired;
    private final boolean lowercaseRequired;
    private final boolean numericRequired;
    private final boolean nonAlphaNumericRequired;
    /**
     * When true, login requests run the same composition checks as password changes.
     */
    private final boolean nonCompliantPasswordLoginDenied;
    private final boolean firstTimeLoginResetPasswordRequired;

    private final Logger logger;

    /**
     * Starts at -1, so the very first time event moves it to 0 and runs a scan at once.
     */
    private long minutesCounter;

    public PasswordComplianceService(Integer minPasswordLength, Long maxPasswordAge,
                                     Integer passwordExpirationNotificationDays, Integer equalPasswordsHistoryLength,
                                     boolean uppercaseRequired, boolean lowercaseRequired, boolean numericRequired, boolean nonAlphaNumericRequired,
                                     boolean nonCompliantPasswordLoginDenied, boolean firstTimeLoginResetPasswordRequired) {
        this.minPasswordLength = minPasswordLength;
        this.maxPasswordAge = maxPasswordAge;
        this.passwordExpirationNotificationDays = passwordExpirationNotificationDays;
        this.equalPasswordsHistoryLength = equalPasswordsHistoryLength;
        this.uppercaseRequired = uppercaseRequired;
        this.lowercaseRequired = lowercaseRequired;
        this.numericRequired = numericRequired;
        this.nonAlphaNumericRequired = nonAlphaNumericRequired;
        this.nonCompliantPasswordLoginDenied = nonCompliantPasswordLoginDenied;
        this.firstTimeLoginResetPasswordRequired = firstTimeLoginResetPasswordRequired;
        this.logger = Logger.getLogger(encodedStrings[4]);
        this.minutesCounter = -1;
        logServiceCreated();
    }

    /**
     * Counts time events and starts the reminder scan when the counter wraps; it does nothing
     * unless both the lifetime and the notification days are configured.
     */
    public void handle(CurrentTimeEvent event) {
        if (passwordExpirationNotificationDays == null || maxPasswordAge == null) {
            return;
        }

        // The counter stays within 0..1439, so a scan runs on the first event and then on every
        // 1440th event after it.
        minutesCounter = (minutesCounter + 1) % 1440;
        if (minutesCounter != 0) {
            return;
        }

        // The scan runs on its own thread so this handler returns without waiting for the mailing
        // to finish; the daemon flag keeps that thread from holding the JVM open.
        Thread thread = new Thread() {
            public void run() {
                verifyPasswordsExpiration();
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Validates a new password by running the checks in order, stopping at the first failure. Any
     * length or character-class failure yields one compliance response carrying all configured
     * requirements, not the rule that failed. Reuse is checked only when the event carries an
     * account, and failures are stored on the event instead of being thrown.
     */
    public void handle(AccountPasswordEvent extendedPasswordEvent) {
        try {
            assertLengthValid(extendedPasswordEvent.getPassword());
            assertUppercaseIncluded(extendedPasswordEvent.getPassword());
            assertLowercaseIncluded(extendedPasswordEvent.getPassword());
            assertNumericIncluded(extendedPasswordEvent.getPassword());
            assertNonAlphaNumericIncluded(extendedPasswordEvent.getPassword());
            if (extendedPasswordEvent.hasAccount()) {
                assertNotRepeated(extendedPasswordEvent.getPassword(), extendedPasswordEvent.getAccount());
            }
        }
        catch (BadPasswordException ignored) {
            extendedPasswordEvent.setException(new PasswordComplianceException(minPasswordLength,
                    uppercaseRequired, lowercaseRequired, numericRequired, nonAlphaNumericRequired));
        }
        catch (PasswordRepeatedException ignored) {
            extendedPasswordEvent.setException(new PasswordRepeatedResponse(equalPasswordsHistoryLength));
        }
    }

    /**
     * Checks a login password. It returns false when every check passes, and signals each failure
     * by throwing. Composition rules apply only when nonCompliantPasswordLoginDenied is set.
     * Expiry and the first-login reset apply only to a present account that does not ignore aging
     * rules.
     */
    public boolean handle(AccountPasswordRequest accountPasswordRequest, EventContext context)
            throws Request.RequestException {
        try {
            if (nonCompliantPasswordLoginDenied) {
                assertLengthValid(accountPasswordRequest.getPassword());
                assertUppercaseIncluded(accountPasswordRequest.getPassword());
                assertLowercaseIncluded(accountPasswordRequest.getPassword());
                assertNumericIncluded(accountPasswordRequest.getPassword());
                assertNonAlphaNumericIncluded(accountPasswordRequest.getPassword());
            }

            Account account = accountPasswordRequest.getAccount();
            if (account != null && !account.isIgnorePasswordAgingRules()) {
                if (!account.isIgnorePasswordAgingRules()) {
                    assertNotExpired(accountPasswordRequest.getPassword(), account);
                }
                // Reached only after the expiry check passes, so an expired login never flags a
                // reset.
                verifyResetPasswordRequirement(account);
            }

            return false;
        }
        catch (BadPasswordException ignored) {
            // The denial carries the configured rules so the caller can report what a compliant
            // password needs.
            throw new AccessDeniedException(accountPasswordRequest, minPasswordLength, uppercaseRequired,
                    lowercaseRequired, numericRequired, nonAlphaNumericRequired);
        }
        catch (PasswordExpiredException ignored) {
            throw new RequestFailure(accountPasswordRequest);
        }
    }

    /**
     * Reports whether this account's password is inside the reminder window, and reports false
     * whenever reminders are not configured.
     */
    public void handle(AccountRequest2 accountRequest, EventContext context) {
        if (passwordExpirationNotificationDays == null || maxPasswordAge == null) {
            accountRequest.setEnabled(false);
        } else {
            Account account = accountRequest.getAccount();
            PasswordAgeVerifier comparator = new PasswordAgeVerifier(
                    maxPasswordAge, passwordExpirationNotificationDays
            );
            accountRequest.setEnabled(comparator.passwordAboutToExpire(account));
        }
    }

    /**
     * Exposes the active rules: the count is the minimum length, which may be null, and the four
     * flags are uppercase, lowercase, digit and non-alphanumeric in that order.
     */
    public void handle(IntegerFlagsRequest complianceRequest, EventContext context) {
        complianceRequest.setCount(minPasswordLength);
        complianceRequest.setFirst(uppercaseRequired);
        complianceRequest.setSecond(lowercaseRequired);
        complianceRequest.setThird(numericRequired);
        complianceRequest.setFourth(nonAlphaNumericRequired);
    }

    @Override
    protected void actualStart() throws Exception {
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

    /**
     * The two events are bound as listeners and the three requests are attached as handlers;
     * detach mirrors this list, so stopping removes every registration made here.
     */
    protected void attach() {
        context.bind(CurrentTimeEvent.class, this);
        context.bind(AccountPasswordEvent.class, this);
        context.attach(this, AccountPasswordRequest.class);
        context.attach(this, AccountRequest2.class);
        context.attach(this, IntegerFlagsRequest.class);
    }

    protected void detach() {
        context.unbind(CurrentTimeEvent.class, this);
        context.unbind(AccountPasswordEvent.class, this);
        context.detach(this, AccountPasswordRequest.class);
        context.detach(this, AccountRequest2.class);
        context.detach(this, IntegerFlagsRequest.class);
    }

    /**
     * Runs on the background thread and fetches every account through AccountArrayEvent. An
     * exception at any point ends the whole scan, including the remaining accounts, and is logged
     * as a warning.
     */
    private void verifyPasswordsExpiration() {
        logger.log(Level.INFO, encodedStrings[15]);

        try {
            PasswordAgeVerifier comparator = new PasswordAgeVerifier(
                    maxPasswordAge, passwordExpirationNotificationDays
            );
            for (Account account : new AccountArrayEvent(context).fire().accounts) {
                if (comparator.passwordAboutToExpire(account)) {
                    sendReminderEmail(account, comparator.getPasswordExpirationDate(account));
                }
            }

            logger.log(Level.INFO, encodedStrings[16]);
        }
        catch (Exception e) {
            logger.log(Level.WARNING, encodedStrings[14], e);
        }
    }

    /**
     * When first-login reset is enabled, an account with no recorded last login is flagged to
     * require a new password and saved.
     */
    private void verifyResetPasswordRequirement(Account account) {
        if (firstTimeLoginResetPasswordRequired) {
            Date date = account.getLastLoginDate();
            if (date == null) {
                setRequireResetPassword(account);
            }
        }
    }

    private void setRequireResetPassword(Account account) {
        account.setPasswordResetRequired(true);
        new AccountSaveEvent(context, account).fire();
    }

    /**
     * Mails one reminder at most per marked account: it skips accounts already carrying the option
     * marker, and it logs and skips accounts without a valid email address. After posting the mail
     * request, it sets the marker and saves the account so later scans skip it. Throwable is
     * caught so one failing account does not stop the scan loop.
     */
    private void sendReminderEmail(Account account, Date expirationDate) {
        if (account.getOptions().get(encodedStrings[8]) != null) {
            return;
        }
        if (!StringTools.isValidString(account.getEmailAddress())) {
            logger.log(Level.INFO, encodedStrings[13] + account.getLogin() + encodedStrings[11]);
            return;
        }

        try {
            String destEmailAddress = account.getEmailAddress();
            String subject = getEmailSubject(account, expirationDate);
            String message = getEmailBody(account, expirationDate);

            logger.log(Level.INFO, encodedStrings[9] + account.getLogin() + encodedStrings[7]);

            context.post(new QuadStringRequest("", destEmailAddress, subject, message));
            account.getOptions().put(encodedStrings[8], Boolean.TRUE);
            new AccountSaveEvent(context, account).fire();

            logger.log(Level.INFO, encodedStrings[5] + account.getLogin() + encodedStrings[12]);
        }
        catch (Throwable t) {
            logger.log(Level.WARNING, encodedStrings[10] + account.getLogin() + encodedStrings[6], t);
        }
    }

    /**
     * Fetches the subject template, or the default, and fills it with the account login and
     * expiration date through pathDateReplacer.
     */
    private String getEmailSubject(Account account, Date passwordExpirationDate) throws Exception {
        String subjectTemplate = getEmailResource(encodedStrings[17], DEFAULT_EMAIL_SUBJECT);
        String subject = RegexFunctions.pathDateReplacer(account.getLogin(), passwordExpirationDate)
                .evaluate(subjectTemplate);
        return subject;
    }

    private String getEmailBody(Account account, Date passwordExpirationDate) throws Exception {
        String bodyTemplate = getEmailResource(encodedStrings[3], DEFAULT_EMAIL_MESSAGE);
        String body = RegexFunctions.pathDateReplacer(account.getLogin(), passwordExpirationDate)
                .evaluate(bodyTemplate);
        return body;
    }

    /**
     * Each call posts a new configuration request, so building a subject and a body fetches the
     * configuration twice.
     */
    private String getEmailResource(String key, String defValue) throws Exception {
        return context.post(new GetEmailConfigurationRequest())
                .getProperties().getProperty(key, defValue);
    }

    /**
     * A password exactly at the minimum passes; for example, with a minimum of 8, eight characters
     * pass and seven throw.
     */
    private void assertLengthValid(char[] password) throws BadPasswordException {
        if (minPasswordLength == null) {
            return;
        }
        if (password.length < minPasswordLength) {
            throw new BadPasswordException();
        }
    }

    /**
     * Returns at the first uppercase character; an empty password fails this check whenever it is
     * enabled, and the same holds for the other character-class checks.
     */
    private void assertUppercaseIncluded(char[] password) throws BadPasswordException {
        if (!uppercaseRequired) {
            return;
        }
        for (char ch : password) {
            if (Character.isUpperCase(ch)) {
                return;
            }
        }
        throw new BadPasswordException();
    }

    private void assertLowercaseIncluded(char[] password) throws BadPasswordException {
        if (!lowercaseRequired) {
            return;
        }
        for (char ch : password) {
            if (Character.isLowerCase(ch)) {
                return;
            }
        }
        throw new BadPasswordException();
    }

    private void assertNumericIncluded(char[] password) throws BadPasswordException {
        if (!numericRequired) {
            return;
        }
        for (char ch : password) {
            if (Character.isDigit(ch)) {
                return;
            }
        }
        throw new BadPasswordException();
    }

    /**
     * Any character that is neither a letter nor a digit satisfies this, for example a space or
     * '!'.
     */
    private void assertNonAlphaNumericIncluded(char[] password) throws BadPasswordException {
        if (!nonAlphaNumericRequired) {
            return;
        }
        for (char ch : password) {
            if (!Character.isLetterOrDigit(ch)) {
                return;
            }
        }
        throw new BadPasswordException();
    }

    private void assertNotRepeated(char[] password, Account account) throws PasswordRepeatedException {
        if (equalPasswordsHistoryLength == null) {
            return;
        }
        // The history comparison itself is done by the account's password object, limited to the
        // configured number of entries.
        if (account.password().alreadyUsed(password, equalPasswordsHistoryLength)) {
            throw new PasswordRepeatedException();
        }
    }

    private void assertNotExpired(char[] password, Account account) throws PasswordExpiredException {
        if (maxPasswordAge == null) {
            return;
        }
        // Raises expiry only when the supplied password matches the stored one, so a wrong
        // password is not reported as expired here.
        if (account.password().equals(password) && account.password().isExpired(maxPasswordAge)) {
            throw new PasswordExpiredException();
        }
    }

    /**
     * Each log helper checks the INFO level first, so the message is not built when INFO is off.
     */
    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, encodedStrings[18]);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(encodedStrings[2], context.getName()));
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(encodedStrings[0], context.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, encodedStrings[1]);
        }
    }

    /**
     * Turns the configured lifetime and notice period into millisecond values for the window and
     * expiration-date calculations.
     */
    private class PasswordAgeVerifier {
        private final long maxAge;
        private final long notificationTime;

        private PasswordAgeVerifier(long maxAge, long notificationDays) {
            this.maxAge = maxAge;
            // Days to milliseconds in long arithmetic; for example, 7 days gives 7 × 24 × 3600 ×
            // 1000 = 604,800,000.
            this.notificationTime = notificationDays * 24 * 3600 * 1000;
        }

        public boolean passwordAboutToExpire(Account account) {
            // Accounts that ignore aging rules never count as about to expire; the others are
            // judged by the password object against the notice time and lifetime.
            return !account.isIgnorePasswordAgingRules() && account.password().expiresIn(notificationTime, maxAge);
        }

        public Date getPasswordExpirationDate(Account account) {
            Date passwordDate = account.getPasswordDate();
            // Expiration is the password date plus the lifetime; for example, a one-day lifetime
            // of 86,400,000 ms moves the date forward by exactly one day.
            return new Date(passwordDate.getTime() + maxAge);
        }
    }

    /**
     * Private marker exceptions that carry no data; the handlers catch them and translate them
     * into responses or request exceptions.
     */
    private static final class BadPasswordException extends Exception {
    }

    private static final class PasswordExpiredException extends Exception {
    }

    private static final class PasswordRepeatedException extends Exception {
    }

    /**
     * Messages and keys used by index in logging, the reminder marker option and the email
     * template lookups, built once when the class initializes.
     */
    private static final String[] encodedStrings =
            new String[]{
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars(""))
            };

    /**
     * Turns the string into a char array for xorDecode, and XORs the first character with 93 when
     * the input is shorter than two characters.
     */
    private static char[] toXorChars(String aString) {
        char[] chars = aString.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 93;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by position modulo 5 (127, 11, 25, 89, 93),
     * so positions 0 and 5 both use 127. The result is interned so equal strings share one
     * instance.
     */
    private static String xorDecode(char[] buf) {
        for (int i = 0, ii = buf.length; i < ii; i++) {
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 89;
                    break;
                case 4:
                    key = 93;
                    break;
                default:
                    break;
            }
            buf[i] ^= key;
        }
        return new String(buf).intern();
    }
}
