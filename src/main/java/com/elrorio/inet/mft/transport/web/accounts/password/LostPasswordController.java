/*
 * Handles the lost-password form. On submit it looks up the named domain and account and checks
 * that the account may change its password and has a valid email address. It then posts an
 * AccountDateUriRequest carrying an expiry date and the URL of the current request. The expiry
 * offset in days is read from a servlet init parameter in init, so init must run before any
 * submit. FormData pulls the domain and username from request parameters for both validation and
 * submission. A failed lookup or a refused account gives the same success result as a real
 * request, and only a RequestException from the post gives an error.
 */
package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.AccountDateUriRequest;
import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainLookupRequest;
import com.elrorio.inet.mft.transport.web.accounts.LoginViewHelper;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.controller.CancellableFormController;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Request;

import java.net.URI;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

public class LostPasswordController extends CancellableFormController {

    /**
     * Used when the init parameter is absent; submissions then expire ten days ahead.
     */
    private static final int DEFAULT_EXPIRES_DAYS = 10;

    /**
     * Set once in init and read by FormData.calculateExpirationDate on every submission.
     */
    private int expiresAfterDays;

    /**
     * View, parameter and result keys are built by decode when the class loads and are used by
     * position below.
     */
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public LostPasswordController() {
        super();
        boolean flag = ResetPasswordController.sessionFlag;
        setFormView(new JstlView(STRINGS[1]));
        setSuccessView(new JstlView(STRINGS[0]));
        setCancelView(new RedirectView(""));
        if (AbstractEvent.breakRequested != 0) {
            ResetPasswordController.sessionFlag = !flag;
        }
    }

    @Override
    public void init(ServletConfig config) throws ServletException {
        // A missing parameter falls back to the default. A value that is not an integer makes
        // parseInt throw NumberFormatException out of init.
        String initParam = config.getInitParameter(STRINGS[2]);
        expiresAfterDays = initParam != null ? Integer.parseInt(initParam) : DEFAULT_EXPIRES_DAYS;
        super.init(config);
    }

    @Override
    protected View onSubmit(RequestContext request, ResponseContext response) {
        // The reset runs first, so the key it sets on the response result is already in place when
        // the superclass call builds the view.
        resetLostPassword(request, response);
        return super.onSubmit(request, response);
    }

    private void resetLostPassword(RequestContext request, ResponseContext context) {
        ResponseResult result = context.getResult();
        FormData data = new FormData(request);
        // Both lookups return null instead of throwing. A bad domain or username therefore reaches
        // assertOperationAllowed as null and is refused there.
        Domain domain = findDomainNamed(data.domain);
        Account account = findAccount(domain, data.username);
        try {
            assertOperationAllowed(domain, account);
            domain.post(new AccountDateUriRequest(account, data.calculateExpirationDate(), URI.create(data.requestUrl)));
            result.setSuccessKey(STRINGS[4], data.username);
        } catch (OperationException ignored) {
            result.setSuccessKey(STRINGS[4], data.username);
        } catch (Request.RequestException e) {
            logger.log(Level.WARNING, STRINGS[5], e);
            result.setErrorKey(STRINGS[3]);
        }
    }

    @Override
    protected Map<String, Object> referenceData(RequestContext request, ResponseContext response) {
        Map<String, Object> model = new HashMap<String, Object>();
        // Gives the view a LoginViewHelper built from the current request, stored under a fixed
        // key.
        model.put(STRINGS[6], new LoginViewHelper(request));
        return model;
    }

    @Override
    protected void validate(RequestContext request, ResponseResult result) {
        new FormData(request).validate(result);
    }

    /**
     * Refuses when either lookup failed, when password changes are disabled for the account, or
     * when it has no email address or one that EmailAddress rejects. The checks run left to right,
     * so the null cases stop evaluation before any method is called on them.
     */
    private void assertOperationAllowed(Domain domain, Account account)
            throws LostPasswordController.OperationException {
        if (domain == null || account == null || !account.getPasswordChangingAllowed() ||
                account.getEmailAddress() == null || !(new EmailAddress(account.getEmailAddress()).isValid())) {
            throw new LostPasswordController.OperationException();
        }
    }

    /**
     * Any exception from the account request, not just RequestException, becomes null.
     */
    private Account findAccount(Domain domain, String username) {
        if (domain == null) return null;
        try {
            return domain.post(new AccountRequest(username)).getAccount();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only RequestException is mapped to null here; other exceptions propagate up to
     * resetLostPassword.
     */
    private Domain findDomainNamed(String domain) {
        try {
            return getApplicationContext().post(new DomainLookupRequest(domain)).getDomain();
        } catch (Request.RequestException e) {
            return null;
        }
    }

    /**
     * A one-character string has that character XORed with a constant first; longer strings pass
     * through unchanged.
     */
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x5f;
        }
        return cs;
    }

    // XOR-masks the characters with a repeating five-value key.
    private static String decode(char[] cs) {
        // Each character is XORed with the key picked by its index mod 5, so index 7 gives 7 % 5 =
        // 2 and uses key 34. The array is changed in place and the result is interned. XORing
        // again with the same keys restores the input.
        int length = cs.length;
        char[] chars = cs;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = chars;
            int index = i;
            char c = target[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 95;
                    break;
            }
            target[index] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Captures the form fields once per request. As an inner class it reads expiresAfterDays from
     * the enclosing controller.
     */
    private final class FormData {

        public final String domain;
        public final String username;
        public final String requestUrl;

        /**
         * Inside FormData, unqualified decode and toChars resolve to FormData's own versions, so
         * this table uses the nested key and not the outer one.
         */
        private static final String[] STRINGS = {decode(toChars("")),
                decode(toChars("")), decode(toChars("")),
                decode(toChars(""))};

        private FormData(RequestContext request) {
            // An absent parameter becomes null, which validate then reports.
            domain = request.getParameter(STRINGS[3], null);
            username = request.getParameter(STRINGS[2], null);
            // The full URL of this request, without its query string, is later passed to
            // URI.create.
            requestUrl = request.getRequest().getRequestURL().toString();
        }

        public void validate(ResponseResult result) {
            // Only the first missing field is reported: if both are absent, only the domain error
            // key is set.
            if (domain == null) {
                result.setErrorKey(STRINGS[0]);
            } else if (username == null) {
                result.setErrorKey(STRINGS[1]);
            }
        }

        /**
         * Adds expiresAfterDays to the current date and time. Calendar rolls over month ends, so
         * day 25 of a 30-day month plus 10 gives day 5 of the next month.
         */
        public Date calculateExpirationDate() {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, expiresAfterDays);
            return calendar.getTime();
        }

        private static char[] toChars(String s) {
            char[] cs = s.toCharArray();
            if (cs.length < 2) {
                cs[0] ^= 0x6a;
            }
            return cs;
        }

        // XOR-masks the characters with a repeating five-value key.
        private static String decode(char[] cs) {
            // Uses the same per-index mod-5 scheme as the outer decode with different keys; index
            // 3 here uses key 54.
            int length = cs.length;
            char[] chars = cs;
            for (int i = 0; (length = length) > i; i++) {
                char[] target = chars;
                int index = i;
                char c = target[index];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 10;
                        break;
                    case 1:
                        key = 87;
                        break;
                    case 2:
                        key = 57;
                        break;
                    case 3:
                        key = 54;
                        break;
                    default:
                        key = 106;
                        break;
                }
                target[index] = (char) (c ^ key);
            }
            return new String(chars).intern();
        }

    }

    /**
     * A checked exception that carries no message, used only as a signal from
     * assertOperationAllowed to resetLostPassword.
     */
    private class OperationException extends Exception {
    }

}
