/*
 * Validates the account page requests through one overload per message type; only EditAccountMsg
 * is checked, and the other three overloads set no error.
 */
package com.elrorio.inet.mft.transport.web.accounts.validator;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.transport.web.accounts.AccountMsg;
import com.elrorio.inet.mft.transport.web.accounts.EditAccountMsg;
import com.elrorio.inet.mft.transport.web.accounts.LogoutMsg;
import com.elrorio.inet.mft.transport.web.accounts.ManageAccountMsg;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.util.StringTools;

/**
 * Validates the requests of the account page: an edit needs a user name, and a valid e-mail address where one
 * is given.
 */
public class AccountValidator implements Validator<AccountMsg> {
    private static final String USERNAME_INVALID_KEY = "error.username.invalid";
    private static final String EMAIL_INVALID_KEY = "error.email.invalid";

    public void validate(AccountMsg msg, ResponseResult result) {
    }

    public void validate(ManageAccountMsg msg, ResponseResult result) {
    }

    public void validate(LogoutMsg msg, ResponseResult result) {
    }

    public void validate(EditAccountMsg msg, ResponseResult result) {
        // A missing or empty user name sets the user name key, and the e-mail check still runs
        // after it.
        Util.assertIsValid(msg.getUsername(), result, USERNAME_INVALID_KEY);
        String email = msg.getEmail();
        // An absent or empty e-mail address is allowed; only a non-empty one has to pass
        // EmailAddress.isValid.
        if (StringTools.isValidString(email) && !new EmailAddress(email).isValid()) {
            result.setErrorKey(EMAIL_INVALID_KEY);
        }
    }
}
