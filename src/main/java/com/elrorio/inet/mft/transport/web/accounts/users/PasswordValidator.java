/*
 * Validates password-bearing user messages for the web accounts layer. Each public validate first
 * runs the matching permission check and returns early once the ResponseResult holds an error;
 * otherwise it hands the candidate password to validatePassword. That method dispatches an
 * AccountPasswordEvent against the request's domain context and turns each kind of
 * PasswordException into an error key on the shared result. Compliance failures are expanded
 * through NonCompliantPasswordErrorFormat, using the inner resolver for per-rule keys. All error
 * keys come from static tables built at class load by the XOR helpers.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.AccountPasswordEvent;
import com.elrorio.inet.mft.PasswordComplianceException;
import com.elrorio.inet.mft.PasswordException;
import com.elrorio.inet.mft.PasswordRepeatedResponse;
import com.elrorio.inet.mft.transport.web.common.NonCompliantPasswordErrorFormat;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;

import java.util.Arrays;

public class PasswordValidator<T extends BaseUserMsg> extends Validator<T> {

    /**
     * Error keys used by this class: slot 0 for an empty or mismatched new password, 1 for a
     * reused password, 2 for any other password failure and 3 for a disallowed operation. The
     * table is built once at class load by passing each entry through decodeChars and then
     * decodeString.
     */
    private static final String[] strings = {
    		decodeString(decodeChars("")), 
    		decodeString(decodeChars("")), 
    		decodeString(decodeChars("")), 
    		decodeString(decodeChars(""))};

    public PasswordValidator(ViewHelper helper) {
        super(helper);
    }

    @Override
    public void validate(AddUserMsg msg, ResponseResult result) {
        // The permission check runs first and can set an error on result; the early return keeps a
        // rejected request from dispatching a password event.
        assertOperationAllowed(msg, result);
        if (result.isError()) {
            return;
        }
        validatePassword(msg.getPassword(), result, msg.getRequestContext());
    }

    public void validate(ChangePasswordMsg msg, ResponseResult result) {
        assertOperationAllowed(msg, result);
        if (result.isError()) {
            return;
        }

        // Both assertions run even if the first fails, and both pass strings[0], so an empty new
        // password and a confirmation that differs share one key. Arrays.equals compares the char
        // arrays element by element.
        com.elrorio.inet.mft.transport.web.servlet.Validator.Util.assertIsTrue(msg.getNewPassword().length != 0, result,
                strings[0]);
        com.elrorio.inet.mft.transport.web.servlet.Validator.Util.assertIsTrue(Arrays.equals(msg.getNewPassword(),
                msg.getPasswordConfirm()), result, strings[0]);

        // Checked again so the event below is dispatched only for a password that passed both
        // assertions.
        if (result.isError()) {
            return;
        }
        validatePassword(msg.getNewPassword(), result, msg.getRequestContext());
    }

    @Override
    protected void assertOperationAllowed(AddUserMsg msg, ResponseResult result) {
        // Adding a user needs only administration to be allowed; the message contents are not
        // inspected here.
        if (!isAdministrationAllowed()) {
            result.setErrorKey(strings[3]);
        }
    }

    protected void assertOperationAllowed(ChangePasswordMsg msg, ResponseResult result) {
        // Rejects only when all three conditions hold: administration is allowed, a user id is
        // supplied and helper.findUser returns null for it. A null user id, or administration not
        // allowed, lets the change go on to the password checks.
        if (isAdministrationAllowed() && (msg.getUserId() != null) && (helper.findUser(msg.getUserId()) == null)) {
            result.setErrorKey(strings[3]);
        }
    }

    private void validatePassword(char chars[], ResponseResult result, RequestContext context) {

        try {
            // Dispatching the event runs the password policy for the domain. Failures arrive as
            // exceptions, and a normal return leaves result untouched.
            new AccountPasswordEvent(context.getDomainContext(), chars).dispatch();
        } catch (PasswordComplianceException nonComplianceEx) {
            formatNonCompliantError(nonComplianceEx, context, result);
        } catch (PasswordRepeatedResponse errorEx) {
            // The history depth from the exception is passed along with the key as its argument.
            result.setErrorKey(strings[1], errorEx.getHistoryDepth());
        } catch (PasswordException errorEx) {
            // Any other PasswordException falls back to the generic key strings[2]; exceptions
            // outside PasswordException are not caught and reach the caller.
            result.setErrorKey(strings[2]);
        }
    }

    private void formatNonCompliantError(PasswordComplianceException nonComplianceEx, RequestContext context, ResponseResult result) {
        // A new formatter and resolver are built on each call. The five requirement values go in
        // the order length, numeric, lowercase, uppercase, non-alphanumeric, which must match the
        // parameter order of format.
        new NonCompliantPasswordErrorFormat(context, new PasswordComplianceErrorKeyResolver())
                .format(nonComplianceEx.getRequiredLength(), nonComplianceEx.getRequiredNumeric(), nonComplianceEx.getRequiredLowercase(),
                        nonComplianceEx.getRequiredUppercase(), nonComplianceEx.getRequiredNonAlphaNumeric(), result);
    }

    // Decodes the obfuscated string constants.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x69;
        }
        return chars;
    }

    /**
     * XORs each char with one of five keys chosen by its index mod 5, so indexes 0, 5 and 10 share
     * a key and index 7 uses the third key. The array is changed in place and the resulting string
     * is interned.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Supplies NonCompliantPasswordErrorFormat with one error key per callback, each method
     * returning a fixed slot of the table below. The slots do not follow the method order: for
     * example, nonCompliantLength reads slot 7 and symbolsLowercase reads slot 0.
     */
    private class PasswordComplianceErrorKeyResolver implements NonCompliantPasswordErrorFormat.ErrorKeyResolver {
        /**
         * Shadows the outer strings table, so strings[i] inside this class means these eight
         * entries. The helper names are swapped relative to the outer class: stringToChars
         * prepares the array and decodeChars does the XOR pass.
         */
        private static final String[] strings = {
        		decodeChars(stringToChars("")), 
        		decodeChars(stringToChars("")), 
        		decodeChars(stringToChars("")),
                decodeChars(stringToChars("")), 
                decodeChars(stringToChars("")),
                decodeChars(stringToChars("")),
                decodeChars(stringToChars("")),
                decodeChars(stringToChars(""))};

        public String nonCompliantFull() {
            return strings[2];
        }

        public String nonCompliantLength() {
            return strings[7];
        }

        public String nonCompliantSymbols() {
            return strings[5];
        }

        public String symbolsLowercase() {
            return strings[0];
        }

        public String symbolsUppercase() {
            return strings[3];
        }

        public String symbolsNumeric() {
            return strings[6];
        }

        public String symbolsNonAlphaNumeric() {
            return strings[4];
        }

        public String unknown() {
            return strings[1];
        }

        // Decodes the obfuscated string constants.
        private static char[] stringToChars(String s) {
            char[] a = s.toCharArray();
            if (a.length < 2) {
                a[0] ^= 0x60;
            }
            return a;
        }

        /**
         * Applies the same position-keyed XOR pass as the outer decodeString but with its own five
         * keys: index i uses the key for i mod 5.
         */
        private static String decodeChars(char[] a) {
            for (int i = 0; i < a.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 107;
                        break;
                    case 1:
                        key = 87;
                        break;
                    case 2:
                        key = 102;
                        break;
                    case 3:
                        key = 119;
                        break;
                    default:
                        key = 96;
                        break;
                }
                a[i] = (char) (a[i] ^ key);
            }
            return new String(a).intern();
        }
    }
}
