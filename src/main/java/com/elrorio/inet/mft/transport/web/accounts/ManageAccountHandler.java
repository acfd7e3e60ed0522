/*
 * Serves the account management pages. handle(HandlerEvent) sets an attribute for ManageAccountMsg
 * and for EditAccountMsg on the connection and binds this instance as handler of both. A
 * ManageAccountMsg is validated and rendered through a JSTL view. An EditAccountMsg is classed as
 * form display, save or cancel from the submitted form; a valid save copies the value object onto
 * the session account and stores it through AccountViewHelper. Each handled message gets a view
 * rendered to its response and is then marked handled.
 */
package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.mft.transport.web.accounts.validator.AccountValidator;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.Phone;

import java.util.logging.Level;

public class ManageAccountHandler extends AccountMessageHandler implements ManageAccountMsg.Handler, EditAccountMsg.Handler {

    /**
     * Index use below: 0 and 4 are view names, 1 is the redirect target, 2 the success key, 3 the
     * log prefix, 5 and 8 the save and cancel submissions, 6 and 7 connection attributes, and 9 to
     * 11 view object names. The order must stay in step with those indexes.
     */
    private static final String messages[] = new String[]{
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

    /**
     * Each message class first gets its attribute on the connection and is then bound to this
     * handler on the same connection.
     */
    public void handle(HandlerEvent event) {
        ConnectionContext ctx = event.getConnection();
        ctx.setAttribute(messages[6], ManageAccountMsg.class);
        ctx.bind(ManageAccountMsg.class, this);

        ctx.setAttribute(messages[7], EditAccountMsg.class);
        ctx.bind(EditAccountMsg.class, this);
    }

    /**
     * Validation writes into the message's result object, which createView adds to the view, so
     * any errors appear on the rendered page.
     */
    public void handle(ManageAccountMsg msg) {
        msg.validate(new AccountValidator(), msg.getResult());

        final View view = createView(messages[4], msg);
        view.render(msg.getRequest(), msg.getResponse());

        msg.setHandled();
    }

    public void handle(EditAccountMsg msg) {
        // The flag is read once. The do-while(false) block runs a single pass so that break can
        // leave it early.
        final boolean tmp = AccountMessageHandler.loopBreakEnabled;
        ResponseResult result = msg.getResult();

        do {
            if (isForm(msg)) {
                msg.validate(new AccountValidator(), msg.getResult());
                // With the flag clear, break skips the save check; isForm already means no save
                // was submitted, so that check would not match either way.
                if (!tmp) {
                    break;
                }
            }
            if (isSave(msg)) {
                // Only a valid submission updates and stores the account; if the store fails,
                // store logs it and no success key is set.
                if (msg.isValid(new AccountValidator())) {
                    Account account = getAccount(msg.getSession());
                    update(account, msg.getValueObject());

                    if (store(account, msg)) {
                        result.setSuccessKey(messages[2]);
                    }
                }
            }
        } while (false);
        View view;
        // The redirect is chosen for a cancel, a save whose result succeeded, or a form display
        // whose validation produced an error; any other case renders the edit view.
        if (isCancel(msg) || isSave(msg) && result.isSuccess() || isForm(msg) && result.isError()) {
            view = new RedirectView(messages[1]);
            // When the loop flag is set, the edit view replaces the redirect, so the page is
            // rendered in every branch.
            if (tmp) {
                view = createView(messages[0], msg);
            }
        } else {
            view = createView(messages[0], msg);
        }
        view.render(msg.getRequest(), msg.getResponse());

        msg.setHandled();
    }

    private AccountViewHelper getHelper(AccountMsg msg) {
        AccountViewHelper helper = new AccountViewHelper(msg.getRequestContext());
        helper.setAccount(getAccount(msg.getSession()));
        return helper;
    }

    /**
     * A null field in the value object clears the matching account field. The e-mail is passed
     * through EmailAddress and its getEmail value is stored. A Phone is built from code, number
     * and extension only when a number is present.
     */
    private void update(Account account, AccountVO vo) {
        account.setUsername(vo.getUsername());
        account.setEmailAddress(vo.getEmailAddress() != null ? new EmailAddress(vo.getEmailAddress()).getEmail() : null);
        account.setCompany(vo.getCompanyName() != null ? new Company(vo.getCompanyName()) : null);
        account.setPhone(vo.getPhoneNumber() != null ? new Phone(vo.getPhoneCode(), vo.getPhoneNumber(), vo.getPhoneExtension()) : null);
    }

    /**
     * Turns a DAOException into a logged warning and false, so callers only test the boolean;
     * other runtime exceptions still propagate.
     */
    private boolean store(Account account, AccountMsg msg) {
        try {
            getHelper(msg).storeAccount(account);
            return true;
        } catch (AccountViewHelper.DAOException e) {
            logger.log(Level.WARNING, messages[3] + e.getMessage(), e);
            return false;
        }
    }

    /**
     * Each view receives the login info model, the message result, an account helper, and the
     * account's quota and directory monitors for the message's domain.
     */
    private View createView(String viewName, AccountMsg msg) {
        Account account = getAccount(msg.getSession());
        account.getAdministration();

        View view = new JstlView(viewName);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(messages[10], getHelper(msg));
        view.addObject(messages[11], getAccountQuota(account, msg.getDomain()));

        view.addObject(messages[9], getDirectoryMonitors(account, msg.getDomain()));
        return view;
    }

    private boolean isSave(AccountMsg msg) {
        return isFormSubmission(messages[5], msg);
    }

    private boolean isCancel(AccountMsg msg) {
        return isFormSubmission(messages[8], msg);
    }

    /**
     * Anything that is neither a save nor a cancel submission, a first page load for example,
     * counts as form display.
     */
    private boolean isForm(AccountMsg msg) {
        return !isSave(msg) && !isCancel(msg);
    }

    private static char[] prepareChars(String loginName) {
        char[] name = loginName.toCharArray();
        if (name.length < 2) {
            name[0] ^= 's';
        }
        return name;
    }

    /**
     * Five keys cycle by i % 5 over the characters, XORed in place, and the interned result
     * becomes the table entry.
     */
    private static String decodeString(char[] tmp) {
        for (int i = 0,
                     length = tmp.length;
             length > i; i++) {
            switch (i % 5) {
                case 0:
                    tmp[i] ^= '\002';
                    break;
                case 1:
                    tmp[i] ^= 'k';
                    break;
                case 2:
                    tmp[i] ^= 'N';
                    break;
                case 3:
                    tmp[i] ^= '.';
                    break;
                default:
                    tmp[i] ^= 's';
                    break;
            }
        }
        return new String(tmp).intern();
    }

}
