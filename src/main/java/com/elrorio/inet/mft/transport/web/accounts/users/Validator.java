/*
 * Checks user add, edit and delete requests against the current account's administration rights,
 * license and owned-user limits, and the fields of the request, and records each failure in the
 * given ResponseResult. Each validate overload first runs an assertOperationAllowed check and then
 * field checks. Field checks that need more than a lookup hand the message to a PasswordValidator
 * or VirtualPathValidator through msg.validate. All checks read the account, license and user
 * state through the shared ViewHelper.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

class Validator<T extends BaseUserMsg > implements com.elrorio.inet.mft.transport.web.servlet.Validator<T> {

    private static final String[] messages=
    {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

    protected ViewHelper helper;

    public Validator(ViewHelper helper) {
        Assert.notNull(helper);
        this.helper = helper;
    }

    /**
     * Only checks that the account has administration settings. Unlike the other overloads, it
     * does not require a managed user.
     */
    public void validate(BaseUserMsg msg, ResponseResult result) {
        if (!isAdministrationAllowed()) result.setText(messages[6], false);
    }

    /**
     * Returns before the field checks when the permission check fails, so a refused request
     * reports only that error.
     */
    public void validate(AddUserMsg msg, ResponseResult result) {
        assertOperationAllowed(msg, result);
        if (result.isError()) return;

        validateAccountLogin(msg, result);
        validatePassword(msg, result);
        validateEmailAddress(msg, result);
        validatePaths(msg,result);
        validateExpirationDate(msg, result);
        validateQuotas(msg, result);
    }

    public void validate(EditUserMsg msg, ResponseResult result) {
        // The cast selects the overload that also requires a managed user, not the one with
        // license and owned-count limits. There is no early return, so field errors are added even
        // when the edit is refused.
        assertOperationAllowed((BaseUserMsg) msg, result);
        validateEmailAddress(msg, result);
        validateExpirationDate(msg, result);
        validateQuotas(msg, result);
    }

    public void validate(DeleteUserMsg msg, ResponseResult result) {
        assertOperationAllowed(msg, result);
    }

    protected void assertOperationAllowed(BaseUserMsg msg, ResponseResult result) {
        if (!isAdministrationAllowed() || helper.getManagedUser() == null) {
            result.setText(messages[1], false);
        }
    }

    /**
     * Checks run in order and stop at the first failure: administration rights, then the license
     * user count, then the owner limit. A null maxOwnedCount means no limit. With a limit of 5 and
     * 5 owned users, the error is set with "5".
     */
    protected void assertOperationAllowed(AddUserMsg msg, ResponseResult result) {
        if (!isAdministrationAllowed()) {
            result.setText(messages[1], false);
            return;
        }

        if (helper.isLicenseUsersCountExceed()) {
            result.setErrorKey(messages[2], helper.getLicenseDisplayName());
            return;
        }

        Account account = helper.getAccount();
        int ownedUsersCount = helper.getOwnedUsersCount(account);
        Integer maxOwnedCount = account.getAdministration().getMaxOwnedCount();
        if (maxOwnedCount != null && ownedUsersCount >= maxOwnedCount) {
            result.setErrorKey(messages[0], String.valueOf(maxOwnedCount));
        }

    }

    protected boolean isValidUser(String user) {
        return StringTools.isValidString(user)
                && helper.findUser(user) != null;
    }


    /**
     * The account is fetched twice, once for the null check and once to read its administration
     * settings.
     */
    protected boolean isAdministrationAllowed() {
        return helper.getAccount() != null
                && helper.getAccount().getAdministration() != null;
    }

    private void validateAccountLogin(AddUserMsg msg, ResponseResult result) {
        String login = msg.getLogin();
        // Both checks always run, so an invalid login is still looked up for existence.
        Validator.Util.assertIsValid(login, result, messages[4]);
        Validator.Util.assertIsTrue(!helper.isAccountExist(login), result, messages[3], login);
    }

    private void validatePassword(AddUserMsg msg, ResponseResult result) {
        // The message passes itself to the PasswordValidator, which picks the overload that
        // matches the message's type.
        msg.validate(new PasswordValidator<>(helper), result);
    }

    private void validateEmailAddress(AddUserMsg msg, ResponseResult result) {
        String email = msg.getEmail();
        // An email that fails StringTools.isValidString is accepted as absent. Only a present
        // address is parsed and checked.
        if (StringTools.isValidString(email) && !new EmailAddress(email).isValid()) {
            result.setErrorKey(messages[7]);
        }
    }

    private void validatePaths(AddUserMsg msg, ResponseResult result) {
        msg.validate(new VirtualPathValidator<>(helper), result);
    }

    private void validateExpirationDate(AddUserMsg msg, ResponseResult result) {
        try {
            // The value is discarded. The call is made only because parsing throws
            // IllegalArgumentException when the stored date does not match the format, and the
            // error then reports the expected pattern.
            msg.getExpirationDate();
        } catch (IllegalArgumentException e) {
            result.setErrorKey(messages[5], msg.getDateFormatPattern());
        }
    }

    private void validateQuotas(AddUserMsg msg, ResponseResult result) {
        // && binds tighter than ||, so each limit is only checked when its quota is enabled. For
        // example, an enabled download quota with a maximum of 0 bytes sets this error and skips
        // the checks below.
        if (msg.isDownloadsQuotaEnabled() && msg.getMaxDownloadsBytes()  <=0 ||
                msg.isUploadsQuotaEnabled() && msg.getMaxUploadsBytes()  <=0 ||
                msg.isTransfersQuotaEnabled() && msg.getMaxTransfersBytes() <=0) {
            result.setErrorKey(messages[8]);
        return;
        }

        if (msg.isDownloadsQuotaEnabled() && msg.getDownloadsResetPeriod()  <=0 ||
                msg.isUploadsQuotaEnabled() && msg.getUploadsResetPeriod()  <=0 ||
                msg.isTransfersQuotaEnabled() && msg.getTransfersResetPeriod()  <=0) {
            result.setErrorKey(messages[9]);
        }

        // This check can add its error even when the reset-period check above has already failed.
        if (msg.isMaxUploadsPerSessionEnabled() && msg.getMaxUploadsPerSession() <=0 ||
            msg.isMaxDownloadsPerSessionEnabled() && msg.getMaxDownloadsPerSession() <=0){
                result.setErrorKey(messages[10]);
        }

    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x58;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] decoded;
        char[] source = chars;
        int i = 0;
        for (int length = (decoded = source).length; i < length; i++) {
            // Each character is XORed with one of five key values, chosen by its position modulo
            // 5. The result is interned.
            decoded[i] ^= (char) (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 0x58 : 'y' : 'h' : '(' : 'd');
        }
        return new String(source).intern();
    }

}
