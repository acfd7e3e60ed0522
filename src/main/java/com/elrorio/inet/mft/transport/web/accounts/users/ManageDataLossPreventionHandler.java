/*
 * Handles web requests that add, edit, delete, reorder and list the data-loss-prevention entries
 * of a user's virtual path. At setup, the event handler stores each message class under a context
 * attribute and binds this instance as that message's handler. Each message handler then builds a
 * ViewHelper from the request, session account, user id and path id. It changes the helper's entry
 * list only when the submission is recognised and passes VirtualPathValidator. It then renders a
 * JSTL, internal-resource or no-content view and marks the message handled.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.NoContentView;
import com.elrorio.inet.vfs.DataLossPrevention;

import java.util.Collections;
import java.util.List;

public class ManageDataLossPreventionHandler extends AccountMessageHandler implements AddDlpEntryMsg.Handler, EditDlpEntryMsg.Handler, DeleteDlpEntryMsg.Handler, OrderDlpEntryMsg.Handler, DataLossPreventionMsg.Handler {
    /**
     * Built once at class load by passing each token through prepareChars and then decodeString.
     * Methods refer to entries only by index, so reordering this array changes which attribute
     * names, view names and form fields every method uses.
     */
    private static final String[] dlpStrings = new String[] {decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars(""))};

    public ManageDataLossPreventionHandler() {
    }

    /**
     * Each message class is both published under a context attribute and bound to this instance,
     * so all five message types arrive at the matching handle overload below.
     */
    public void handle(HandlerEvent event) {
        ConnectionContext context = event.getContext();
        context.setAttribute(dlpStrings[4], AddDlpEntryMsg.class);
        context.bind(AddDlpEntryMsg.class, this);
        context.setAttribute(dlpStrings[3], EditDlpEntryMsg.class);
        context.bind(EditDlpEntryMsg.class, this);
        context.setAttribute(dlpStrings[5], DeleteDlpEntryMsg.class);
        context.bind(DeleteDlpEntryMsg.class, this);
        context.setAttribute(dlpStrings[2], OrderDlpEntryMsg.class);
        context.bind(OrderDlpEntryMsg.class, this);
        context.setAttribute(dlpStrings[6], DataLossPreventionMsg.class);
        context.bind(DataLossPreventionMsg.class, this);
    }

    /**
     * An entry is appended only for a save submission that passes validation. The success view is
     * chosen only when the submission was a save and the result still reports success; otherwise
     * the add form is rendered again. When debugFlag is set, the form view replaces the success
     * view.
     */
    public void handle(AddDlpEntryMsg msg) {
        boolean debugFlag = ViewHelper.debugFlag;
        ResponseResult result = msg.getResult();
        if (this.isSave(msg)) {
            ViewHelper helper = this.getHelper(msg);
            if (msg.isValid(new VirtualPathValidator<>(helper))) {
                this.addEntry(this.newEntry(msg), helper);
            }
        }

        View view;
        if (this.isSave(msg) && result.isSuccess()) {
            view = this.createAddSuccessView(msg);
            if (debugFlag) {
                view = this.createAddFormView(msg);
            }
        } else {
            view = this.createAddFormView(msg);
        }

        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * Same flow as adding, except that the new entry replaces the one whose id is
     * msg.getEntryId(). An id with no match leaves the list unchanged.
     */
    public void handle(EditDlpEntryMsg msg) {
        boolean debugFlag = ViewHelper.debugFlag;
        ResponseResult result = msg.getResult();
        if (this.isSave(msg)) {
            ViewHelper helper = this.getHelper(msg);
            if (msg.isValid(new VirtualPathValidator<>(helper))) {
                DataLossPrevention.Entry entry = this.newEntry(msg);
                this.editEntry(msg.getEntryId(), entry, helper);
            }
        }

        View view;
        if (this.isSave(msg) && result.isSuccess()) {
            view = this.createEditSuccessView(msg);
            if (debugFlag) {
                view = this.createEditFormView(msg);
            }
        } else {
            view = this.createEditFormView(msg);
        }

        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * Unlike add and edit, there is no save check: any valid delete message removes its ids, and
     * the settings page is always rendered afterwards.
     */
    public void handle(DeleteDlpEntryMsg msg) {
        ViewHelper helper = this.getHelper(msg);
        if (msg.isValid(new VirtualPathValidator<>(helper))) {
            this.deleteEntries(msg.getEntryIds(), helper);
        }

        View view = this.createDlpSettingsView(msg);
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * A successful reorder answers with a no-content view; a failed one re-renders the settings
     * page.
     */
    public void handle(OrderDlpEntryMsg msg) {
        ResponseResult result = msg.getResult();
        ViewHelper helper = this.getHelper(msg);
        if (msg.isValid(new VirtualPathValidator<>(helper))) {
            this.orderEntries(msg.getEntryIdsOrder(), helper);
        }

        View view = result.isSuccess() ? new NoContentView() : this.createDlpSettingsView(msg);
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * A delete or order submission is forwarded to its own internal resource and returns early.
     * When debugFlag is set, those early returns are skipped, and control falls through to the
     * cancel check, which always ends on the settings view.
     */
    public void handle(DataLossPreventionMsg msg) {
        boolean debugFlag = ViewHelper.debugFlag;
        ViewHelper helper = this.getHelper(msg);
        View view;
        if (this.isDeleteEntry(msg)) {
            view = new InternalResourceView(
                    dlpStrings[15]);
            if (!debugFlag) {
                view.render(msg.getRequest(), msg.getResponse());
                msg.setHandled();
                return;
            }
        }

        if (this.isOrderEntries(msg)) {
            view = new InternalResourceView(
                    dlpStrings[14]);
            if (!debugFlag) {
                view.render(msg.getRequest(), msg.getResponse());
                msg.setHandled();
                return;
            }
        }

        if (this.isCancel(msg)) {
            // Cancel clears the helper's entry list by setting it to null before the settings page
            // is built.
            helper.setDlpEntries(null);
            view = this.createDlpSettingsView(msg);
            if (debugFlag) {
                view = this.createDlpSettingsView(msg);
            }
        } else {
            view = this.createDlpSettingsView(msg);
        }

        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void addEntry(DataLossPrevention.Entry entry, ViewHelper helper) {
        helper.getDlpEntries().add(entry);
    }

    /**
     * The id is first resolved to an entry object, then indexOf turns that object into a position.
     * Using set keeps the replaced entry at the same place in the order.
     */
    private void editEntry(String entryId, DataLossPrevention.Entry newEntry, ViewHelper helper) {
        List dlpEntries = helper.getDlpEntries();
        int index = dlpEntries.indexOf(helper.findDlpEntry(entryId, dlpEntries));
        if (index != -1) {
            dlpEntries.set(index, newEntry);
        }

    }

    /**
     * Each id is resolved to its entry and removed by equality through List.remove(Object), so the
     * ids do not depend on indexes that shift as earlier entries go. When debugFlag is set, only
     * the first id is processed.
     */
    private void deleteEntries(String[] entryIds, ViewHelper helper) {
        boolean debugFlag = ViewHelper.debugFlag;
        List dlpEntries = helper.getDlpEntries();
        String[] ids = entryIds;
        int count = entryIds.length;

        int position = 0;

        while (position < count) {
            String key = ids[position];
            dlpEntries.remove(helper.findDlpEntry(key, dlpEntries));
            ++position;
            if (debugFlag) {
                break;
            }
        }

    }

    /**
     * Works like a selection by swapping: at each position p, it finds where the entry for
     * entryIdsOrder[p] currently sits and swaps it into p. Example: [A,B,C] with order [C,A,B]. At
     * p=0, C is at 2, giving [C,B,A]. At p=1, A is at 2, giving [C,A,B]. At p=2, B is already at
     * 2. Positions already filled are never touched again. An id that is not in the list yields
     * index -1, which Collections.swap rejects with IndexOutOfBoundsException.
     */
    private void orderEntries(String[] entryIdsOrder, ViewHelper helper) {
        boolean debugFlag = ViewHelper.debugFlag;
        List dlpEntries = helper.getDlpEntries();
        int position = 0;

        while (position < entryIdsOrder.length) {
            int index = dlpEntries.indexOf(helper.findDlpEntry(entryIdsOrder[position], dlpEntries));
            if (index != position) {
                Collections.swap(dlpEntries, position, index);
            }

            ++position;
            if (debugFlag) {
                break;
            }
        }

    }

    /**
     * Edit messages reach this method too, so EditDlpEntryMsg must be an AddDlpEntryMsg.
     * Access.valueOf throws IllegalArgumentException unless the access string exactly matches a
     * constant name.
     */
    private DataLossPrevention.Entry newEntry(AddDlpEntryMsg msg) {
        return new DataLossPrevention.Entry(msg.getRule(), DataLossPrevention.Access.valueOf(msg.getAccess()), msg.isEnabled());
    }

    /**
     * Each call creates a new helper, so the helper that createFormView places in the model is a
     * different object from the one a handler has just modified.
     */
    private ViewHelper getHelper(BaseVirtualPathMsg msg) {
        ViewHelper helper = new ViewHelper(msg.getRequestContext(), this.getAccount(msg.getSession()));
        helper.setUserId(msg.getUserId());
        helper.setResourceId(msg.getPathId());
        return helper;
    }

    private View createDlpSettingsView(BaseVirtualPathMsg msg) {
        return this.createFormView(dlpStrings[10], msg);
    }

    private View createAddFormView(BaseVirtualPathMsg msg) {
        return this.createFormView(dlpStrings[9], msg);
    }

    private View createAddSuccessView(BaseVirtualPathMsg msg) {
        return this.createFormSuccessView(msg);
    }

    private View createEditFormView(BaseVirtualPathMsg msg) {
        return this.createFormView(dlpStrings[8], msg);
    }

    private View createEditSuccessView(BaseUserMsg msg) {
        return this.createFormSuccessView(msg);
    }

    /**
     * The model carries the message result and a helper for the same user and path, stored under
     * the name in dlpStrings[0].
     */
    private View createFormView(String viewName, BaseVirtualPathMsg msg) {
        View view = new JstlView(viewName);
        view.addObject(msg.getResult());
        view.addObject(dlpStrings[0], this.getHelper(msg));
        return view;
    }

    /**
     * Add and edit share this success view; only the message result goes into its model.
     */
    private View createFormSuccessView(BaseUserMsg msg) {
        return (new JstlView(dlpStrings[16])).addObject(msg.getResult());
    }

    private boolean isCancel(BaseUserMsg msg) {
        return this.isFormSubmission(dlpStrings[7], msg);
    }

    private boolean isSave(BaseUserMsg msg) {
        return this.isFormSubmission(dlpStrings[13], msg);
    }

    private boolean isDeleteEntry(DataLossPreventionMsg msg) {
        return this.isFormSubmission(dlpStrings[1], msg);
    }

    private boolean isOrderEntries(DataLossPreventionMsg msg) {
        // Either of two submission names counts as a reorder request.
        return this.isFormSubmission(dlpStrings[11], msg) || this.isFormSubmission(dlpStrings[12], msg);
    }

    /**
     * Tokens shorter than two characters have their first character XORed with 70 before
     * decodeString applies its own per-position key.
     */
    private static char[] prepareChars(String tok) {
        char[] result = tok.toCharArray();
        if (result.length < 2) {
            result[0] ^= 70;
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
            // The key repeats every five positions: position 7 uses 7 % 5 = 2, so its key is 115.
            switch (i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 70;
            }

            buffer[i] = (char)(c ^ key);
        }

        // Interning gives equal decoded names a single shared String instance.
        return (new String(buffer)).intern();
    }
}
