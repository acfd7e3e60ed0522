/*
 * Handles the change-password form, both for a user changing their own password and for a change
 * made on another user named by a user id. A registration event stores the message class on the
 * connection and binds this handler to it. Each message is then validated, the change is performed
 * through PasswordChangeEvent, and a view is picked. The view depends on whether the form was a
 * change or a cancel, whether it succeeded, whether a user id was given, and the ViewHelper debug
 * flag. Every path ends by rendering one view and marking the message handled.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.BaseTransport;
import com.elrorio.inet.DefaultAdapter;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.InvalidPasswordException;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PasswordChangeEvent;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.vfs.Account;

public class ChangePasswordHandler extends AccountMessageHandler implements ChangePasswordMsg.Handler {
    public void handle(HandlerEvent event) {
        ConnectionContext connection = event.getConnectionContext();
        // Stores the message type under a connection attribute and binds this instance as the
        // handler for ChangePasswordMsg on that connection.
        connection.setAttribute(encodedStrings[1], ChangePasswordMsg.class);
        connection.bind(ChangePasswordMsg.class, this);
    }

    @Override
    public void handle(ChangePasswordMsg message) {
        // Read once, so every branch below sees the same value for this request.
        boolean debug = ViewHelper.debugFlag;
        String userId = message.getUserId();
        ResponseResult result = message.getResult();
        if (isChange(message)) {
            ViewHelper viewHelper = getHelper(message);
            // The password changes only when validation passes. Validation errors stay in result
            // and cause the form to be shown again below.
            if (message.isValid(new PasswordValidator<ChangePasswordMsg>(viewHelper))) {
                // With no user id the change targets the account bound to the session. Otherwise
                // it targets the user the helper finds by id.
                changePassword(userId != null ? viewHelper.findUser(userId) : getAccount(message.getSession()), message, result);
            }
        }
        View view;
        // A cancel goes back to the edit-user view when a user id was given, and otherwise
        // redirects. In debug mode it does not return early but falls through to the views chosen
        // below.
        if (isCancel(message)) {
            view = userId != null ? createEditUserView(message) : new RedirectView(encodedStrings[6]); 
            if (!debug) {
                view.render(message.getRequest(), message.getResponse());
                message.setHandled();
                return;
            }
        }
        // On success with a user id, the edit-user view is shown. Without one, the same path used
        // by the cancel redirect is rendered in place with the result. Any failure, or a
        // submission that is not a change, shows the form again.
        if (isChange(message) && result.isSuccess()) {
            view = userId != null ? createEditUserView(message) : new InternalResourceView(encodedStrings[6]).addObject(result);
            // In debug mode the form is shown even after a successful change.
            if (debug) {
                view = createChangePasswordView(message);
            }
        } else {
            view = createChangePasswordView(message);
        }
        view.render(message.getRequest(), message.getResponse());
        message.setHandled();
    }

    /**
     * Carries the target user id and the result so the edit page can show the outcome.
     */
    private View createEditUserView(BaseUserMsg message) {
        return new InternalResourceView(encodedStrings[4])
            .addObject(encodedStrings[3], message.getUserId())
            .addObject(message.getResult());
    }

    private View createChangePasswordView(ChangePasswordMsg message) {
        // The form view gets login info, the result, and a fresh ViewHelper for the same user id.
        View view = new JstlView(encodedStrings[8]);
        view.addModel(createLoginInfoModel(message));
        view.addObject(message.getResult());
        view.addObject(encodedStrings[7], getHelper(message));
        return view;
    }

    private ViewHelper getHelper(BaseUserMsg message) {
        // Each call builds a new helper, so handle and createChangePasswordView work with separate
        // instances.
        ViewHelper helper = new ViewHelper(message.getRequestContext(), getAccount(message.getSession()));
        helper.setUserId(message.getUserId());
        return helper;
    }

    private void changePassword(Account account, ChangePasswordMsg message, ResponseResult result) {
        ConnectionContext connectionContext = message.getSession();
        try {
            // A user changing their own account must supply the old password. A change to another
            // account passes only the new password, through PasswordChangeEvent.create.
            if (isPasswordOwner(account, connectionContext)) {
                new PasswordChangeEvent(connectionContext, account.getLogin(),
                        new String(message.getOldPassword()), new String(message.getNewPassword()))
                            .throwIfFailed();
                // Reached only when the change did not throw. The session's stored credentials are
                // therefore updated, and the reminder cleared, only after success.
                RequestContext requestContext = message.getRequestContext();
                updateAuthentication(requestContext, message.getNewPassword());
                resetPasswordReminder(requestContext);
                // In debug mode, the create-style change with the new password is also issued
                // after the owner's change.
                if (ViewHelper.debugFlag) {
                    PasswordChangeEvent.create(connectionContext, account.getLogin(), new String(message.getNewPassword())).throwIfFailed();
                }
            } else {
                PasswordChangeEvent.create(connectionContext, account.getLogin(), new String(message.getNewPassword())).throwIfFailed();
            }
            // Set only if no event threw; any exception skips it.
            result.setSuccessKey(encodedStrings[12]);
        } catch (DefaultAdapter e) {
            result.setErrorKey(encodedStrings[9]);
        } catch (InvalidPasswordException e) {
            result.setErrorKey(encodedStrings[10]);
        } catch (BaseTransport e) {
            result.setErrorKey(encodedStrings[11]);
        }
    }

    private void updateAuthentication(RequestContext requestContext, char[] newPassword) {
        // Expects the request to already carry an authentication token. Its domain and username
        // are kept and only the password is replaced.
        AuthToken authentication = requestContext.getAuthentication();
        requestContext.setAuthentication(new AuthToken(authentication.domain, authentication.username, newPassword));
    }

    private void resetPasswordReminder(RequestContext requestContext) {
        // Stores FALSE under a session attribute key.
        requestContext.setHttpSessionAttribute(encodedStrings[0], Boolean.FALSE);
    }

    private boolean isPasswordOwner(Account account, ConnectionContext connectionContext) {
        // Compares the target account with the account bound to the connection.
        return account.equals(getAccount(connectionContext));
    }

    /**
     * Both checks ask the parent whether the request is a form submission for the given button
     * key.
     */
    private boolean isChange(BaseUserMsg message) {
        return isFormSubmission(encodedStrings[2], message);
    }

    private boolean isCancel(BaseUserMsg message) {
        return isFormSubmission(encodedStrings[5], message);
    }

    // XORs each char with a rotating five-value key
    private static String decodeString(char[] chars) {
        for (int i = 0, count = chars.length; i < count; i++) {
            // Index 6 wraps to key[1] = 111.
            chars[i] ^= new char[]{117, 111, 76, 56, 22}[i % 5];
        }
        return new String(chars).intern();
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        // A one-char input is flipped by 22 here and then by key[0] = 117, a net XOR of 99.
        if (chars.length < 2) {
            chars[0] ^= 22;
        }
        return chars;
    }

    /**
     * Keys used above: [0] session attribute, [1] connection attribute, [2] and [5] change and
     * cancel checks, [3] user-id model key, [4], [6] and [8] view paths, [7] helper model key, and
     * [9] to [12] result message keys.
     */
    private static final String[] encodedStrings = new String[]{
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))
    };
}
