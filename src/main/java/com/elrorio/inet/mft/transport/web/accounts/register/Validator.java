/*
 * Checks a SignUpForm and records each failure as an error key on a ResponseResult, in three
 * stages. Each stage runs only if the stages before it left the result successful. Captcha and
 * terms come first. Next come the domain's existence, whether self-registration is enabled for it,
 * and the email format. Last come login uniqueness and the password. Lookups are posted through
 * the form's RequestContext or the found Domain. Any RequestException counts as "not found", so a
 * failed lookup shows up as a validation error, not an exception. Password policy failures are
 * turned into detailed keys through an inner resolver.
 */
package com.elrorio.inet.mft.transport.web.accounts.register;

import com.elrorio.inet.mft.AccountPasswordEvent;
import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainLookupRequest;
import com.elrorio.inet.mft.PasswordComplianceException;
import com.elrorio.inet.mft.SelfRegistrationConfigurationRequest;
import com.elrorio.inet.mft.management.descriptors.SelfRegistrationConfiguration;
import com.elrorio.inet.mft.transport.web.captcha.CaptchaService;
import com.elrorio.inet.mft.transport.web.common.NonCompliantPasswordErrorFormat;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Request;

import java.util.Arrays;

public class Validator {

    /**
     * Answers the captcha check; set once at construction.
     */
    private final CaptchaService captchaService;

    /**
     * Message keys by index: 0 is used for both an unknown domain and a taken login, 1 for
     * mismatched passwords, 2 for other password check failures, 3 for the captcha, 4 for the
     * email, 5 for disabled registration and 6 for terms not agreed.
     */
    private static final String[] encodedStrings = {
            fromKeyChars(toKeyChars("")),
            fromKeyChars(toKeyChars("")),
            fromKeyChars(toKeyChars("")),
            fromKeyChars(toKeyChars("")),
            fromKeyChars(toKeyChars("")),
            fromKeyChars(toKeyChars("")),
            fromKeyChars(toKeyChars(""))
    };

    public Validator(CaptchaService captchaService) {
        Assert.notNull(captchaService);
        this.captchaService = captchaService;
    }

    public void validate(SignUpForm form, ResponseResult result) {
        validateCaptcha(form, result);
        // Runs whatever the captcha result, so one submission can fail both first-stage checks.
        validateAgreement(form, result);
        // Domain and configuration lookups are only made for a form that passed the captcha and
        // terms checks.
        if (result.isSuccess()) {
            validateDomain(form, result);
            validateRegistrationEnabled(form, result);
            validateEmailAddress(form, result);
        }
        // Login and password checks need a known domain with registration enabled and a valid
        // email, because both look the domain up again.
        if (result.isSuccess()) {
            validateLogin(form, result);
            validatePassword(form, result);
        }
    }

    private void validateAgreement(SignUpForm form, ResponseResult result) {
        if (!form.termsAgreed) {
            result.setErrorKey(encodedStrings[6]);
        }
    }

    private void validateCaptcha(SignUpForm form, ResponseResult result) {
        // A null challenge means the submitted value could not be parsed, and it gets the same key
        // as a wrong answer.
        if (form.challenge == null) {
            result.setErrorKey(encodedStrings[3]);
        } else if (!captchaService.validate(form.challenge.toString(), form.captchaInput)) {
            result.setErrorKey(encodedStrings[3]);
        }
    }

    private void validateDomain(SignUpForm form, ResponseResult result) {
        // Null covers both a domain that does not exist and a lookup request that failed.
        if (findDomain(form.context, form.domain) == null) {
            result.setErrorKey(encodedStrings[0], form.domain);
        }
    }

    private void validateRegistrationEnabled(SignUpForm form, ResponseResult result) {
        SelfRegistrationConfiguration configuration = findConfiguration(form.context, form.domain);
        // A missing configuration is treated the same as a disabled one.
        if (configuration == null || !configuration.isEnabled()) {
            result.setErrorKey(encodedStrings[5], form.domain);
        }
    }

    private void validateLogin(SignUpForm form, ResponseResult result) {
        // The domain is looked up again rather than reused; a null domain makes accountExists
        // return false.
        if (accountExists(findDomain(form.context, form.domain), form.login)) {
            result.setErrorKey(encodedStrings[0], form.login);
        }
    }

    private boolean accountExists(Domain domain, String login) {
        // The null check short-circuits, so findAccount never posts to a missing domain.
        return domain != null && findAccount(domain, login) != null;
    }

    private void validateEmailAddress(SignUpForm form, ResponseResult result) {
        if (!form.emailAddress.isValid()) {
            result.setErrorKey(encodedStrings[4]);
        }
    }

    private void validatePassword(SignUpForm form, ResponseResult result) {
        // Arrays.equals compares length and every char, so two empty arrays match and the decision
        // passes to the password policy.
        if (!Arrays.equals(form.password, form.confirmPassword)) {
            result.setErrorKey(encodedStrings[1]);
        } else {
            try {
                Domain domain = findDomain(form.context, form.domain);
                // Compliance is checked by dispatching an event for the domain; a
                // PasswordComplianceException carries the unmet requirements.
                AccountPasswordEvent event = new AccountPasswordEvent(domain, form.password);
                event.dispatch();
            } catch (PasswordComplianceException e) {
                formatNonCompliantError(e, form.context, result);
            } catch (Exception e) {
                result.setErrorKey(encodedStrings[2]);
            }
        }
    }

    private void formatNonCompliantError(PasswordComplianceException e, RequestContext context, ResponseResult result) {
        NonCompliantPasswordErrorFormat error =
                new NonCompliantPasswordErrorFormat(context, new PasswordComplianceErrorKeyResolver());
        // Forwards each required count to the formatter, which writes its keys to result using the
        // resolver below.
        error.format(e.getRequiredLength(), e.getRequiredLowercase(), e.getRequiredUppercase(),
                e.getRequiredNumeric(), e.getRequiredNonAlphaNumeric(), result);
    }

    private Domain findDomain(RequestContext context, String domainName) {
        try {
            // A failed lookup yields null instead of propagating.
            return context.postApplicationRequest(new DomainLookupRequest(domainName)).getDomain();
        } catch (Request.RequestException e) {
            return null;
        }
    }

    private Account findAccount(Domain domain, String login) {
        try {
            // A failed account request yields null, which accountExists reads as a free login.
            return domain.post(new AccountRequest(login)).getAccount();
        } catch (Request.RequestException e) {
            return null;
        }
    }

    private SelfRegistrationConfiguration findConfiguration(RequestContext context, String domainName) {
        try {
            // A failed request yields null, which validateRegistrationEnabled treats as disabled.
            return context.postApplicationRequest(new SelfRegistrationConfigurationRequest(domainName)).getConfiguration();
        } catch (Request.RequestException e) {
            return null;
        }
    }

    // Decoding helpers for the encoded string table
    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    /**
     * Rewrites the array in place with a key that repeats every five positions and returns the
     * interned string.
     */
    private static String fromKeyChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Supplies NonCompliantPasswordErrorFormat with a message key for each kind of policy
     * violation, each taken from the table below by a fixed index.
     */
    private class PasswordComplianceErrorKeyResolver implements NonCompliantPasswordErrorFormat.ErrorKeyResolver {

        private static final String[] encodedStrings = {
                fromKeyChars(toKeyChars("")),
                fromKeyChars(toKeyChars("")),
                fromKeyChars(toKeyChars("")),
                fromKeyChars(toKeyChars("")),
                fromKeyChars(toKeyChars("")),
                fromKeyChars(toKeyChars("")),
                fromKeyChars(toKeyChars("")),
                fromKeyChars(toKeyChars(""))
        };

        public String nonCompliantFull() {
            return encodedStrings[3];
        }

        public String nonCompliantLength() {
            return encodedStrings[0];
        }

        public String nonCompliantSymbols() {
            return encodedStrings[5];
        }

        public String symbolsLowercase() {
            return encodedStrings[1];
        }

        public String symbolsUppercase() {
            return encodedStrings[7];
        }

        public String symbolsNumeric() {
            return encodedStrings[2];
        }

        public String symbolsNonAlphaNumeric() {
            return encodedStrings[4];
        }

        public String unknown() {
            return encodedStrings[6];
        }

        // Decoding helpers for the encoded string table
        private static char[] toKeyChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 2;
            }
            return chars;
        }

        /**
         * Rewrites the array in place with a key that repeats every five positions and returns the
         * interned string.
         */
        private static String fromKeyChars(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 51;
                        break;
                    case 1:
                        key = 29;
                        break;
                    case 2:
                        key = 103;
                        break;
                    case 3:
                        key = 118;
                        break;
                    default:
                        key = 2;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }
}
