/*
 * Serves the web pages where a logged-in account lists, adds, edits and deletes its drop zones.
 * handle(HandlerEvent) binds this one instance to the four page message types, and each page
 * handler then validates the message against the session's account and forwards, redirects or
 * renders a JSTL view. Saves and deletes are posted as domain requests through the web application
 * context, and lists are read through the request context and filtered by ownership. Failed posts
 * become IOExceptions that are logged and shown as an error key, while failed reads fall back to
 * an empty set or null.
 */
package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.mft.AccountArrayEvent;
import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.DropZoneDescriptorRequest;
import com.elrorio.inet.mft.DropZoneDescriptorsRequest;
import com.elrorio.inet.mft.DropZoneRequest;
import com.elrorio.inet.mft.ListThemesRequest;
import com.elrorio.inet.mft.DeleteDropZoneRequest;
import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.subsystems.dropzone.DropZonePaths;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.FilterIterator;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Request;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;

/**
 * One instance answers all four message types, so per-request data lives only in the message
 * objects and locals, never in fields.
 */
public class ManageDropZonesHandler extends AccountMessageHandler implements ManageDropZoneMsg.Handler, AddDropZoneMsg.Handler, EditDropZoneMsg.Handler, DeleteDropZoneMsg.Handler {

    /**
     * Form parameter names that isFormSubmission checks to tell which button sent the form, and
     * view paths used for forwards and redirects; all are assigned once in the static initializer.
     */
    private static final String PARAM_ADD_ITEM;
    private static final String PARAM_DELETE_ITEM;
    private static final String PARAM_SAVE;
    private static final String PARAM_CANCEL;
    private static final String VIEW_MANAGE_ACCOUNT;
    private static final String VIEW_MANAGE_ITEMS;
    private static final String VIEW_ADD_ITEM;
    private static final String VIEW_DELETE_ITEM;
    /**
     * Public, mutable and shared by every instance; each page handler checks it for zero. While it
     * is zero, each branch renders its view and returns at once, and loops run over all their
     * elements.
     */
    public static int controlFlag;
    /**
     * Twelve constants used by position: entries 8 to 11 are connection attribute keys, 0 is an
     * error key, 1, 3, 4 and 6 are view model keys, and 2, 5 and 7 are JSTL view names.
     */
    private static final String[] strings;

    /**
     * Registers this handler for the four message types on the connection. Each bind is preceded
     * by an attribute that stores the message class under its own key.
     */
    public void handle(HandlerEvent e) {
        ConnectionContext context = e.getContext();
        context.setAttribute(strings[11], ManageDropZoneMsg.class);
        context.bind(ManageDropZoneMsg.class, this);
        context.setAttribute(strings[8], AddDropZoneMsg.class);
        context.bind(AddDropZoneMsg.class, this);
        context.setAttribute(strings[10], EditDropZoneMsg.class);
        context.bind(EditDropZoneMsg.class, this);
        context.setAttribute(strings[9], DeleteDropZoneMsg.class);
        context.bind(DeleteDropZoneMsg.class, this);
        // The counter only grows here, so once it is non-zero it stays non-zero for the life of
        // the class.
        if(AbstractEvent.breakRequested != 0)
            controlFlag++;
    }

    /**
     * Handles the "manage drop zones" page.
     *
     * @param request the manage drop zones request
     */
    public void handle(ManageDropZoneMsg request) {
        // The account comes from the session and is given to the Validator, so validation and the
        // later ownership filters use the same account.
        RequestContext requestContext = request.getRequestContext();
        Account account = getAccount(request.getSession());
        request.validate(new Validator(account));
        View view;
        // A failed validation forwards to the account management resource with the result
        // attached, and neither the add nor the delete branch is reached.
        if(request.getResult().isError()) {
            view = new InternalResourceView(VIEW_MANAGE_ACCOUNT);
            view.addObject(request.getResult());
            if(controlFlag == 0) {
                view.render(request.getRequest(), request.getResponse());
                request.setHandled();
                return;
            }
        }
        // The Add button only redirects to the add page; nothing is read or stored for it here.
        if(isAddItem(request)) {
            view = new RedirectView(VIEW_ADD_ITEM);
            if(controlFlag == 0) {
                view.render(request.getRequest(), request.getResponse());
                request.setHandled();
                return;
            }
        }
        // The Delete button forwards to the delete view. Any other submission, including the first
        // display, renders the list of drop zones owned by the account.
        if(isDeleteItem(request)) {
            view = new InternalResourceView(VIEW_DELETE_ITEM);
            if(controlFlag != 0)
                view = createManageView(getManagedItems(request.getDomainName(), account, requestContext), request);
        } else {
            view = createManageView(getManagedItems(request.getDomainName(), account, requestContext), request);
        }
        view.render(request.getRequest(), request.getResponse());
        request.setHandled();
    }

    /**
     * Validation runs only when Save was pressed. A successful save redirects to the list page, so
     * a browser reload does not post the form again.
     */
    public void handle(AddDropZoneMsg request) {
        RequestContext requestContext = request.getRequestContext();
        Account account = getAccount(requestContext.getSession());
        View view;
        if(isSave(request)) {
            request.validate(new Validator(account));
            if(!request.getResult().isError())
                try {
                    DropZoneDescriptor dropZone = create(request, account);
                    store(dropZone, requestContext);
                    view = new RedirectView(VIEW_MANAGE_ITEMS);
                    view.render(request.getRequest(), request.getResponse());
                    request.setHandled();
                    return;
                }
                catch(IOException e) {
                    // A failed store keeps the user on the add form with the entered values and
                    // the error key set on the result.
                    logError(e);
                    request.getResult().setErrorKey(strings[0]);
                    view = createAddView(request);
                    if(controlFlag == 0) {
                        view.render(request.getRequest(), request.getResponse());
                        request.setHandled();
                        return;
                    }
                }
            // Reached when validation failed; the form is shown again with the result holding the
            // validation errors.
            view = createAddView(request);
            if(controlFlag == 0) {
                view.render(request.getRequest(), request.getResponse());
                request.setHandled();
                return;
            }
        }
        // Cancel redirects to the list without validating. Any other request shows the add form,
        // with fresh account and theme choices on each render.
        if(isCancel(request)) {
            view = new RedirectView(VIEW_MANAGE_ITEMS);
            if(controlFlag != 0)
                view = createAddView(request);
        } else {
            view = createAddView(request);
        }
        view.render(request.getRequest(), request.getResponse());
        request.setHandled();
    }

    /**
     * Handles the "edit drop zone" page.
     *
     * @param request the edit drop zone request
     */
    public void handle(EditDropZoneMsg request) {
        RequestContext requestContext = request.getRequestContext();
        Account account = getAccount(request.getSession());
        View view;
        if(isSave(request)) {
            request.validate(new Validator(account));
            if(!request.getResult().isError())
                try {
                    DropZoneDescriptor dropZone = create(request, account);
                    store(dropZone, requestContext);
                    view = new RedirectView(VIEW_MANAGE_ITEMS);
                    view.render(request.getRequest(), request.getResponse());
                    request.setHandled();
                    return;
                }
                catch(IOException e) {
                    logError(e);
                    request.getResult().setErrorKey(strings[0]);
                    view = createEditView(request);
                    if(controlFlag == 0) {
                        view.render(request.getRequest(), request.getResponse());
                        request.setHandled();
                        return;
                    }
                }
            view = createEditView(request);
            if(controlFlag == 0) {
                view.render(request.getRequest(), request.getResponse());
                request.setHandled();
                return;
            }
        }
        if(isCancel(request)) {
            view = new RedirectView(VIEW_MANAGE_ITEMS);
            if(controlFlag != 0)
                view = createEditView(request);
        } else {
            view = createEditView(request);
        }
        view.render(request.getRequest(), request.getResponse());
        request.setHandled();
    }

    /**
     * Deletes every name in the message when validation passes. Each deletion is its own request,
     * so a failure on one name is logged and the loop goes on to the next, and some zones may be
     * deleted while others are not.
     */
    public void handle(DeleteDropZoneMsg request) {
        RequestContext requestContext = request.getRequestContext();
        Account account = getAccount(request.getSession());
        request.validate(new Validator(account));
        if(!request.getResult().isError()) {
            String dropZoneNames[] = request.getDropZoneNames();
            int i = 0;
            int j = dropZoneNames.length;
            // The bounds test comes first inside the loop, so an empty name array breaks out
            // before any delete is posted.
            do {
                if(i >= j)
                    break;
                String dropZoneName = dropZoneNames[i];
                try {
                    delete(dropZoneName, requestContext);
                }
                catch(IOException e) {
                    logError(e);
                }
                i++;
            } while(controlFlag == 0);
        }
        // The list page is the redirect target whether validation passed or not, and whether every
        // delete succeeded or not.
        View view = new RedirectView(VIEW_MANAGE_ITEMS);
        view.render(request.getRequest(), request.getResponse());
        request.setHandled();
    }

    /**
     * The theme name is passed only when the assign-theme box is checked, otherwise null. The
     * owner is always the logged-in account's login, not the account named in the form.
     */
    private DropZoneDescriptor create(BaseDropZoneMsg request, Account account) throws IOException {
        return new DropZoneDescriptor(request.getDropZoneName(), request.getAccountName(), request.getVirtualPath(), request.isCreatePath(), request.isOverwriteFile(), request.isAssignTheme() ? request.getUrlBrandingName() : null, account.getLogin());
    }

    /**
     * Add and edit both post a DropZoneRequest through this method. The domain comes from the
     * request's authentication, not from the message.
     */
    private void store(DropZoneDescriptor dropZone, RequestContext requestContext) throws IOException {
        try {
            String domain = requestContext.getAuthentication().domain;
            WebTools.getWebAppContext(requestContext.getRequest()).getApplicationContext().post(new DropZoneRequest(domain, dropZone));
        }
        catch(Request.RequestException e) {
            // RequestException is turned into IOException with the same message, so callers handle
            // a single exception type.
            throw new IOException(e.getMessage());
        }
    }

    private void delete(String dropZoneName, RequestContext requestContext) throws IOException {
        try {
            String domain = requestContext.getAuthentication().domain;
            WebTools.getWebAppContext(requestContext.getRequest()).getApplicationContext().post(new DeleteDropZoneRequest(domain, dropZoneName));
        }
        catch(Request.RequestException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Returns null when the lookup request fails, with no logging.
     */
    private DropZoneDescriptor findNamed(String name, RequestContext requestContext) {
        try {
            return requestContext.postDomainRequest(new DropZoneDescriptorRequest(name)).getZone();
        }
        catch(Request.RequestException e) {
            return null;
        }
    }

    /**
     * Fetches every drop zone in the domain and keeps only those IsOwnedBy accepts for the
     * account. Each one is wrapped with a URL built from domainName. A failed request yields an
     * empty set, so the page shows an empty list rather than an error.
     */
    private Set<ManagedItem> getManagedItems(String domainName, final Account account, RequestContext requestContext) {
        try {
            List myItems = Algorithms.copyIf(requestContext.postDomainRequest(new DropZoneDescriptorsRequest()).getDropZones(), new IsOwnedBy(account));
            // ManagedItem does not override equals, so the set keeps every wrapped item and its
            // iteration order is unspecified.
            Set models = new HashSet(myItems.size());
            for(Iterator iterator = myItems.iterator(); iterator.hasNext(); ) {
                models.add(new ManagedItem((DropZoneDescriptor)iterator.next(), domainName));
                if(controlFlag != 0)
                    break;
            }

            return models;
        }
        catch(Request.RequestException e) {
            return Collections.emptySet();
        }
    }

    /**
     * Fires an AccountArrayEvent for the domain context and reads back the accounts array the
     * event carries.
     */
    private Account[] getDomainAccounts(RequestContext requestContext) {
        return new AccountArrayEvent(requestContext.getDomainContext()).fire().accounts;
    }

    /**
     * Collects the logins the user may choose from: accounts that IsManageNonOwned or
     * IsOwnerOfAccount accepts, plus the user's own account, which is added after filtering so it
     * is always listed.
     */
    private Collection<String> getManagedAccountNames(RequestContext requestContext, final Account account) {
        List manageableAccounts = Algorithms.copyIf(getDomainAccounts(requestContext), (new IsManageNonOwned(account)).or(new IsOwnerOfAccount(account)));
        manageableAccounts.add(account);
        // A TreeSet sorts the logins and drops repeats. For example, filtered logins b and a plus
        // the user's own a give [a, b].
        Set names = new TreeSet();
        for(Iterator iterator = manageableAccounts.iterator(); iterator.hasNext(); ) {
            names.add(((Account)iterator.next()).getLogin());
            if(controlFlag != 0)
                break;
        }

        return names;
    }

    /**
     * Lists the domain's themes and keeps the names of those IsOwnerOfTheme accepts for the
     * account, sorted and without repeats. A failed request yields an empty set.
     */
    private Collection<String> getOwnedThemeNames(RequestContext requestContext, final Account account) {
        try {
            Collection themes = requestContext.postDomainRequest(new ListThemesRequest()).getThemes();
            Set names = new TreeSet();
            // FilterIterator tests each theme only as the loop asks for it, so no filtered list is
            // built.
            for(Iterator iterator = FilterIterator.iterator(themes, new IsOwnerOfTheme(account)); iterator.hasNext(); ) {
                names.add(((WebTheme)iterator.next()).getName());
                if(controlFlag != 0)
                    break;
            }

            return names;
        }
        catch(Request.RequestException e) {
            return Collections.emptySet();
        }
    }

    /**
     * The list page model holds the login info, the validation result and the item set.
     */
    private View createManageView(Set<ManagedItem> items, ManageDropZoneMsg request) {
        View view = new JstlView(strings[5]);
        view.addModel(createLoginInfoModel(request));
        view.addObject(request.getResult());
        view.addObject(strings[4], items);
        return view;
    }

    /**
     * Each render posts two domain lookups, one for account choices and one for theme choices, so
     * re-showing a failed form reloads both lists.
     */
    private View createAddView(AddDropZoneMsg request) {
        RequestContext requestContext = request.getRequestContext();
        Account account = getAccount(request.getSession());
        View view = new JstlView(strings[2]);
        view.addModel(createLoginInfoModel(request));
        view.addObject(request.getResult());
        view.addObject(strings[1], getManagedAccountNames(requestContext, account));
        view.addObject(strings[3], getOwnedThemeNames(requestContext, account));
        return view;
    }

    /**
     * Like the add view, with one more model object: the stored zone looked up by the message's
     * drop zone name and wrapped for display.
     */
    private View createEditView(EditDropZoneMsg request) {
        RequestContext requestContext = request.getRequestContext();
        Account account = getAccount(request.getSession());
        DropZoneDescriptor item = findNamed(request.getDropZoneName(), requestContext);
        View view = new JstlView(strings[7]);
        view.addModel(createLoginInfoModel(request));
        view.addObject(request.getResult());
        view.addObject(strings[6], new ManagedItem(item, request.getDomainName()));
        view.addObject(strings[1], getManagedAccountNames(requestContext, account));
        view.addObject(strings[3], getOwnedThemeNames(requestContext, account));
        return view;
    }

    /**
     * Button detection is done by isFormSubmission. The add and edit handlers test Save before
     * Cancel, so Save wins when both parameters are present.
     */
    private boolean isSave(BaseDropZoneMsg request) {
        return isFormSubmission(PARAM_SAVE, request);
    }

    private boolean isCancel(BaseDropZoneMsg request) {
        return isFormSubmission(PARAM_CANCEL, request);
    }

    private boolean isAddItem(ManageDropZoneMsg request) {
        return isFormSubmission(PARAM_ADD_ITEM, request);
    }

    private boolean isDeleteItem(ManageDropZoneMsg request) {
        return isFormSubmission(PARAM_DELETE_ITEM, request);
    }

    /**
     * Logged at WARNING with the exception attached, so the stack trace is kept while the user
     * sees only the error key.
     */
    private void logError(IOException e) {
        logger.log(Level.WARNING, e.getMessage(), e);
    }

    public ManageDropZonesHandler() {
    }

    static {
        // Each constant is passed through prepareChars and then decodeString. The shared array is
        // assigned only after all twelve entries are filled, and each final field is assigned
        // exactly once here.
        String as[] = new String[12];
        VIEW_ADD_ITEM = decodeString(prepareChars(""));
        VIEW_DELETE_ITEM = decodeString(prepareChars(""));
        PARAM_ADD_ITEM = decodeString(prepareChars(""));
        PARAM_DELETE_ITEM = decodeString(prepareChars(""));
        VIEW_MANAGE_ITEMS = decodeString(prepareChars(""));
        PARAM_SAVE = decodeString(prepareChars(""));
        VIEW_MANAGE_ACCOUNT = decodeString(prepareChars(""));
        PARAM_CANCEL = decodeString(prepareChars(""));
        as[0] = decodeString(prepareChars(""));
        as[1] = decodeString(prepareChars(""));
        as[2] = decodeString(prepareChars(""));
        as[3] = decodeString(prepareChars(""));
        as[4] = decodeString(prepareChars(""));
        as[5] = decodeString(prepareChars(""));
        as[6] = decodeString(prepareChars(""));
        as[7] = decodeString(prepareChars(""));
        as[8] = decodeString(prepareChars(""));
        as[9] = decodeString(prepareChars(""));
        as[10] = decodeString(prepareChars(""));
        as[11] = decodeString(prepareChars(""));
        strings = as;
    }

    /**
     * Copies the string into a new char array that decodeString changes in place. An input shorter
     * than two characters also has its first character XORed with 0xc first.
     */
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0xc;
        return chars;
    }

    // XORs each character with a key that repeats every five positions
    private static String decodeString(char[] chars) {
        // The key depends only on position modulo five. For example, index 7 gives 7 % 5 = 2 and
        // key 17, and index 10 gives 0 and key 3.
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // Interning makes equal decoded constants share one String instance.
        return new String(chars).intern();
    }

    /**
     * A read-only copy of a drop zone descriptor for the JSTL pages, with public final fields and
     * matching getters for bean-style access. Being an inner class, each instance holds a
     * reference to the enclosing handler.
     */
    public class ManagedItem {

        public final String name;
        public final String account;
        public final String path;
        public final boolean createPath;
        public final boolean overwriteFile;
        public final String owner;
        public final String url;
        public final String urlBranding;

        public ManagedItem(DropZoneDescriptor dropZone, String domainName) {
            name = dropZone.getZoneName();
            account = dropZone.getAccountName();
            path = dropZone.getVirtualZoneDirectory();
            createPath = dropZone.isCreateDirectoryIfNotExists();
            overwriteFile = dropZone.isOverwriteFileIfExists();
            owner = dropZone.getOwner();
            // The URL is derived from the domain name and zone name passed in, so the same zone
            // shows a different URL under a different domain name.
            url = DropZonePaths.buildUrl(domainName, dropZone.getZoneName());
            urlBranding = dropZone.getUrlBrandingName();
        }

        public String getName() {
            return name;
        }

        public String getAccount() {
            return account;
        }

        public String getPath() {
            return path;
        }

        public boolean isCreatePath() {
            return createPath;
        }

        public boolean isOverwriteFile() {
            return overwriteFile;
        }

        public String getOwner() {
            return owner;
        }

        public String getUrl() {
            return url;
        }

        public String getUrlBranding() {
            return urlBranding;
        }
    }

}
