/*
 * Handles the password-reset form. FormData reads a challenge, the new password twice and an
 * optional continue URL, validate checks them, and onSubmit posts a PasswordRequest through the
 * request context. On success the user goes to the continue URL if it passed localRedirectTarget,
 * and otherwise to the success view. Any throwable redisplays the form with an error key that
 * processError picks from the deepest cause. Password-policy failures become detailed messages
 * through NonCompliantPasswordErrorFormat and the key resolver nested here.
 */
package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.InvalidPasswordException;
import com.elrorio.inet.NonCompliantPasswordException;
import com.elrorio.inet.mft.PasswordRequest;
import com.elrorio.inet.mft.RequestFailureException;
import com.elrorio.inet.mft.transport.web.common.NonCompliantPasswordErrorFormat;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.controller.CancellableFormController;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Request;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;

public class ResetPasswordController extends CancellableFormController {

    public static boolean sessionFlag;

    /**
     * Decoded when the class loads: index 0 names the success redirect, index 1 the form view, and
     * indexes 2 to 5 are result keys.
     */
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public ResetPasswordController() {
        super();
        boolean flag = sessionFlag;
        setFormView(new JstlView(STRINGS[1]));
        setSuccessView(new RedirectView(STRINGS[0]));
        setCancelView(new RedirectView(""));
        if (flag) {
            int counter = AbstractEvent.breakRequested;
            counter++;
            AbstractEvent.breakRequested = counter;
        }
    }

    @Override
    protected View onSubmit(RequestContext request, ResponseContext response) {
        ResponseResult result = response.getResult();
        FormData data = new FormData(request);
        try {
            // resetPassword sets the success key before returning, so it is already set whichever
            // view follows.
            resetPassword(data, request, result);
            // continueUrl was already filtered by localRedirectTarget, so only relative or
            // same-host http(s) targets reach this redirect.
            if (data.continueUrl != null) {
                return new RedirectView(data.continueUrl);
            }
            return resetSuccessView(response);
        } catch (Throwable e) {
            processError(e, request, response);
            return showForm(request, response);
        }
    }

    @Override
    protected View onCancel(RequestContext request, ResponseContext response) {
        // Cancel uses the same filtered continue URL as submit and falls back to the superclass
        // cancel view.
        FormData data = new FormData(request);
        if (data.continueUrl != null) {
            return new RedirectView(data.continueUrl);
        }
        return super.onCancel(request, response);
    }

    @Override
    protected void validate(RequestContext request, ResponseResult result) {
        new FormData(request).validate(result);
    }

    private void resetPassword(FormData data, RequestContext request, ResponseResult result)
            throws Request.RequestException {
        // The challenge and new password go in one application request. A failure throws before
        // the success key is set.
        request.postApplicationRequest(new PasswordRequest(data.challenge, data.newPassword));
        result.setSuccessKey(STRINGS[5]);
    }

    /**
     * Keeps a URL only if it is relative or points at this server. '/home' has no scheme or
     * authority and is kept. '//otherhost/x' has an authority, so its host is compared with
     * getServerName. A non-http(s) scheme such as 'mailto' is rejected, and text that java.net.URI
     * cannot parse gives null.
     */
    private static String localRedirectTarget(RequestContext request, String url) {
        if (url == null) {
            return null;
        }
        try {
            URI uri = new URI(url);
            if (uri.getScheme() == null && uri.getRawAuthority() == null) {
                return url;
            }
            String scheme = uri.getScheme();
            if (scheme != null && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                return null;
            }
            String host = uri.getHost();
            String serverName = request.getRequest().getServerName();
            // The comparison ignores case and port. A URL with no host, such as 'http:/path',
            // gives null.
            return host != null && host.equalsIgnoreCase(serverName) ? url : null;
        } catch (URISyntaxException e) {
            return null;
        }
    }

    private View resetSuccessView(ResponseContext response) {
        return WebTools.deferResponseResult(getSuccessView(), response.getResult());
    }

    /**
     * Follows getCause down to an exception with no cause, and only that innermost one picks the
     * key. A wrapper around an InvalidPasswordException reports the invalid-password key, whatever
     * the wrapper's own type.
     */
    private void processError(Throwable e, RequestContext request, ResponseContext response) {
        ResponseResult result = response.getResult();
        if (e.getCause() != null) {
            processError(e.getCause(), request, response);
            return;
        }
        try {
            // Rethrowing lets the catch clauses dispatch on the exception's type. The final
            // Throwable clause gives every other type the generic key.
            throw e;
        } catch (RequestFailureException ignored) {
            result.setErrorKey(STRINGS[2]);
        } catch (InvalidPasswordException ignored) {
            result.setErrorKey(STRINGS[4]);
        } catch (NonCompliantPasswordException compliant) {
            formatNonCompliantError(compliant, request, result);
        } catch (Throwable ignored) {
            result.setErrorKey(STRINGS[3]);
        }
    }

    /**
     * Passes the exception's five requirement values to the formatter, with the nested resolver
     * supplying the message keys; the formatter writes its errors into result.
     */
    private void formatNonCompliantError(NonCompliantPasswordException compliant, RequestContext request, ResponseResult result) {
        new NonCompliantPasswordErrorFormat(request, new ResetPasswordController.PasswordComplianceErrorKeyResolver())
            .format(compliant.getLengthRequirement(), compliant.getNumericRequirement(),
                    compliant.getLowercaseRequirement(), compliant.getUppercaseRequirement(),
                    compliant.getNonAlphaNumericRequirement(), result);
    }

    /**
     * A one-character string has its character XORed with a constant before decoding; longer
     * strings are unchanged.
     */
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x73;
        }
        return cs;
    }

    // XOR-masks the characters with a repeating five-value key.
    private static String decode(char[] cs) {
        // Index i takes the key at i % 5, so index 6 gives 1 and uses key 6. The array is
        // rewritten in place and the interned result is returned.
        int length = cs.length;
        char[] chars = cs;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = chars;
            int index = i;
            char c = target[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 115;
                    break;
            }
            target[index] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Reads the form fields once per request. The passwords are char arrays, and a missing
     * password becomes an empty array, not null.
     */
    private final class FormData {

        public final String challenge;
        public final char[] newPassword;
        public final char[] passwordConfirm;
        public final String continueUrl;

        /**
         * Built with FormData's own decode and toChars, which hide the outer ones within this
         * class.
         */
        private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars(""))};

        private FormData(RequestContext request) {
            // Null when the parameter is absent, which validate reports first.
            challenge = request.getParameter("", null);
            newPassword = request.getParameter(STRINGS[0], "").toCharArray();
            passwordConfirm = request.getParameter(STRINGS[2], "").toCharArray();
            // Filtered here, so continueUrl is either null or a URL that localRedirectTarget
            // accepted.
            continueUrl = localRedirectTarget(request, request.getParameter(STRINGS[1], null));
        }

        /**
         * Reports at most one error, and a missing challenge takes priority. Otherwise an empty
         * new password, or any difference from the confirmation such as 'abc' against 'abd', sets
         * the second key.
         */
        public void validate(ResponseResult result) {
            if (challenge == null) {
                result.setErrorKey(STRINGS[3]);
            } else if (newPassword.length == 0 || !Arrays.equals(newPassword, passwordConfirm)) {
                result.setErrorKey(STRINGS[4]);
            }
        }

        private static char[] toChars(String s) {
            char[] cs = s.toCharArray();
            if (cs.length < 2) {
                cs[0] ^= 0x42;
            }
            return cs;
        }

        // XOR-masks the characters with a repeating five-value key.
        private static String decode(char[] cs) {
            int length = cs.length;
            char[] chars = cs;
            for (int i = 0; (length = length) > i; i++) {
                char[] target = chars;
                int index = i;
                char c = target[index];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 50;
                        break;
                    case 1:
                        key = 16;
                        break;
                    case 2:
                        key = 12;
                        break;
                    case 3:
                        key = 108;
                        break;
                    default:
                        key = 66;
                        break;
                }
                target[index] = (char) (c ^ key);
            }
            return new String(chars).intern();
        }

    }

    /**
     * Maps each password-policy category to a message key from its own table. The indexes do not
     * follow declaration order, so any change to the table must be matched in these methods.
     */
    private class PasswordComplianceErrorKeyResolver implements NonCompliantPasswordErrorFormat.ErrorKeyResolver {

        private static final String[] STRINGS = {decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars(""))};

        public String nonCompliantFull() {
            return STRINGS[3];
        }

        public String nonCompliantLength() {
            return STRINGS[6];
        }

        public String nonCompliantSymbols() {
            return STRINGS[1];
        }

        public String symbolsLowercase() {
            return STRINGS[7];
        }

        public String symbolsUppercase() {
            return STRINGS[4];
        }

        public String symbolsNumeric() {
            return STRINGS[0];
        }

        public String symbolsNonAlphaNumeric() {
            return STRINGS[2];
        }

        public String unknown() {
            return STRINGS[5];
        }

        private static char[] toChars(String s) {
            char[] cs = s.toCharArray();
            if (cs.length < 2) {
                cs[0] ^= 0x7a;
            }
            return cs;
        }

        // XOR-masks the characters with a repeating five-value key.
        private static String decode(char[] cs) {
            // Uses the same mod-5 XOR scheme with this class's keys; index 4 here uses key 122.
            int length = cs.length;
            char[] chars = cs;
            for (int i = 0; (length = length) > i; i++) {
                char[] target = chars;
                int index = i;
                char c = target[index];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 42;
                        break;
                    case 1:
                        key = 91;
                        break;
                    case 2:
                        key = 95;
                        break;
                    case 3:
                        key = 1;
                        break;
                    default:
                        key = 122;
                        break;
                }
                target[index] = (char) (c ^ key);
            }
            return new String(chars).intern();
        }

    }

}
