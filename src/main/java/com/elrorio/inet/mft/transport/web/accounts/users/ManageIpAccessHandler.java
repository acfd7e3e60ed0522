/*
 * Handles web requests that add, edit and delete the IP access masks of a managed user's account.
 * At setup, each message class is stored under a context attribute and bound to this instance. On
 * a valid submission, a handler copies the account's current mask list, changes the copy and
 * installs a new verifier on the managed account. Add and edit redirect to the user edit page
 * after a cancel or a successful save, and otherwise re-render their JSTL form. Delete answers
 * with no content on success and with a redirect otherwise.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.mft.MaskIPAccessVerifier;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.NoContentView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.IPAccessVerifier;

import java.util.ArrayList;
import java.util.List;

public class ManageIpAccessHandler extends AccountMessageHandler implements AddIpAccessMsg.Handler, EditIpAccessMsg.Handler, DeleteIpAccessMsg.Handler {
    /**
     * Filled at class load through prepareChars and decodeString. Methods use entries only by
     * index, for attribute names, view names, model keys and form fields.
     */
    private static final String[] manageIpAccessStrings = new String[] {decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars(""))};

    public ManageIpAccessHandler() {
    }

    public void handle(HandlerEvent event) {
        ConnectionContext context = event.getContext();
        context.setAttribute(manageIpAccessStrings[3], AddIpAccessMsg.class);
        context.bind(AddIpAccessMsg.class, this);
        context.setAttribute(manageIpAccessStrings[4], EditIpAccessMsg.class);
        context.bind(EditIpAccessMsg.class, this);
        context.setAttribute(manageIpAccessStrings[2], DeleteIpAccessMsg.class);
        context.bind(DeleteIpAccessMsg.class, this);
    }

    /**
     * A cancel redirects to the user edit page without touching the account. A mask is added only
     * for a save submission that passes IpAccessValidator. When debugFlag is set, the add form is
     * shown even on success.
     */
    public void handle(AddIpAccessMsg msg) {
        boolean debugFlag = ViewHelper.debugFlag;
        ResponseResult result = msg.getResult();
        if (this.isSave(msg)) {
            ViewHelper helper = this.getHelper(msg);
            if (msg.isValid(new IpAccessValidator<>(helper))) {
                this.addIpAccess(helper.getManagedUser(), msg, helper);
            }
        }

        View view;
        if (this.isCancel(msg) || this.isSave(msg) && result.isSuccess()) {
            view = this.createEditUserView(msg);
            if (debugFlag) {
                view = this.createAddView(msg);
            }
        } else {
            view = this.createAddView(msg);
        }

        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * Mirrors adding, but it replaces an existing mask. If the mask id is not found, editIpAccess
     * leaves the verifier as it was.
     */
    public void handle(EditIpAccessMsg msg) {
        boolean debugFlag = ViewHelper.debugFlag;
        ResponseResult result = msg.getResult();
        if (this.isSave(msg)) {
            ViewHelper helper = this.getHelper(msg);
            if (msg.isValid(new IpAccessValidator<>(helper))) {
                this.editIpAccess(helper.getManagedUser(), msg, helper);
            }
        }

        View view;
        if (this.isCancel(msg) || this.isSave(msg) && result.isSuccess()) {
            view = this.createEditUserView(msg);
            if (debugFlag) {
                view = this.createEditView(msg);
            }
        } else {
            view = this.createEditView(msg);
        }

        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * Deletion needs no save submission, only validation. If the result no longer reports success,
     * the response is a redirect rather than an empty one.
     */
    public void handle(DeleteIpAccessMsg msg) {
        ResponseResult result = msg.getResult();
        ViewHelper helper = this.getHelper(msg);
        if (msg.isValid(new IpAccessValidator<>(helper))) {
            this.delete(helper.getManagedUser(), msg.getMaskIds(), helper);
        }

        View view = result.isSuccess() ? new NoContentView() : new RedirectView(manageIpAccessStrings[5]);
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * Changes go to a copy of the list from getIpAccessMasks. The new mask is appended last, and
     * the account receives a whole new MaskIPAccessVerifier rather than an altered one.
     */
    private void addIpAccess(Account account, AddIpAccessMsg msg, ViewHelper helper) {
        List ipAccessRules = new ArrayList(helper.getIpAccessMasks(account.getIpAccessVerifier()));
        ipAccessRules.add(new MaskIPAccessVerifier.WildcardIPMask(msg.getMask(), msg.getReason(), msg.isAllowed()));
        account.setIpAccessVerifier(new MaskIPAccessVerifier(ipAccessRules));
    }

    /**
     * Using set keeps the edited mask in its original position, so rule order is preserved. The
     * verifier is replaced only when the mask was found.
     */
    private void editIpAccess(Account account, EditIpAccessMsg msg, ViewHelper helper) {
        List ipAccessRules = new ArrayList(helper.getIpAccessMasks(account.getIpAccessVerifier()));
        int index = ipAccessRules.indexOf(helper.findIpAccessMask(account, msg.getMaskId()));
        if (index != -1) {
            ipAccessRules.set(index, new MaskIPAccessVerifier.WildcardIPMask(msg.getMask(), msg.getReason(), msg.isAllowed()));
            account.setIpAccessVerifier(new MaskIPAccessVerifier(ipAccessRules));
        }

    }

    /**
     * Each id is resolved to a mask and removed by equality. When debugFlag is set, only the first
     * id is handled. The verifier is replaced even when no id matched.
     */
    private void delete(Account account, String[] maskIds, ViewHelper helper) {
        boolean debugFlag = ViewHelper.debugFlag;
        List ipAccessRules = new ArrayList(helper.getIpAccessMasks(account.getIpAccessVerifier()));
        String[] ids = maskIds;
        int count = maskIds.length;

        int position = 0;

        while (position < count) {
            String key = ids[position];
            ipAccessRules.remove(helper.findIpAccessMask(account, key));
            ++position;
            if (debugFlag) {
                break;
            }
        }

        // When the last mask is removed, the account gets a NullVerifier instead of a mask
        // verifier holding an empty list.
        account.setIpAccessVerifier(ipAccessRules.isEmpty() ? new IPAccessVerifier.NullVerifier() : new MaskIPAccessVerifier(ipAccessRules));
    }

    /**
     * Unlike the data-loss-prevention handler, this helper is scoped to the user only, with no
     * path id.
     */
    private ViewHelper getHelper(BaseUserMsg msg) {
        ViewHelper helper = new ViewHelper(msg.getRequestContext(), this.getAccount(msg.getSession()));
        helper.setUserId(msg.getUserId());
        return helper;
    }

    /**
     * Redirects to the user edit page and passes the user id under the key in
     * manageIpAccessStrings[8].
     */
    private View createEditUserView(BaseUserMsg msg) {
        return (new RedirectView(manageIpAccessStrings[9])).addObject(manageIpAccessStrings[8], msg.getUserId());
    }

    /**
     * The model holds login info, the message result and a fresh helper for the same user.
     */
    private View createFormView(String viewName, BaseUserMsg msg) {
        View view = new JstlView(viewName);
        view.addModel(this.createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(manageIpAccessStrings[10], this.getHelper(msg));
        return view;
    }

    private View createAddView(AddIpAccessMsg msg) {
        return this.createFormView(manageIpAccessStrings[1], msg);
    }

    private View createEditView(EditIpAccessMsg msg) {
        return this.createFormView(manageIpAccessStrings[6], msg);
    }

    private boolean isCancel(WebMsg msg) {
        return this.isFormSubmission(manageIpAccessStrings[0], msg);
    }

    private boolean isSave(WebMsg msg) {
        return this.isFormSubmission(manageIpAccessStrings[7], msg);
    }

    /**
     * Tokens shorter than two characters have their first character XORed with 57 before
     * decodeString applies its per-position key.
     */
    private static char[] prepareChars(String tok) {
        char[] result = tok.toCharArray();
        if (result.length < 2) {
            result[0] ^= 57;
        }

        return result;
    }

    // Decodes a string table entry with a repeating five-value XOR key.
    private static String decodeString(char[] chars) {
        char[] buffer = chars;
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            char c = buffer[i];
            byte key;
            // The key cycles 110, 73, 60, 70, 57. For example, position 6 uses 6 % 5 = 1, so its
            // key is 73.
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 57;
            }

            buffer[i] = (char)(c ^ key);
        }

        return (new String(buffer)).intern();
    }
}
