/*
 * Serves the web pages for listing, adding, editing and deleting user accounts.
 * handle(HandlerEvent) binds this object on the connection for four message types, and each typed
 * handle method reads the form submission, may build or update an Account through a fresh
 * ViewHelper, then renders a redirect, an internal forward or a JSTL page before marking the
 * message handled. Which button was pressed is found by comparing against entries of a static
 * string table built by XOR-decoding literals when the class loads. Adding and editing share
 * setupAccount, which copies form fields onto the Account and writes quotas only when the
 * connected administrator's domain settings allow. Store and delete failures are logged and
 * reported through the message's ResponseResult instead of being thrown.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.ManagementRedirection;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * One instance serves all four message types; it holds only static final fields, so every helper
 * and view is rebuilt from the message on each call.
 */
public class ManageUsersHandler extends AccountMessageHandler implements ManageUsersMsg.Handler, AddUserMsg.Handler, EditUserMsg.Handler, DeleteUserMsg.Handler {

    /**
     * Maps the login-redirection key sent by the form to a redirection object; keys missing from
     * the map fall back to a new DirectoryRedirection in getLoginRedirection. The two instances
     * here are handed to every account that selects them.
     */
    private static final Map<String, LoginRedirection> REDIRECTIONS = CollectionTools.map(
            Pair.pair(decodeString(prepareChars("")),
                    new DirectoryRedirection()),
            Pair.pair(decodeString(prepareChars("")),
                    new ManagementRedirection()));

    /**
     * Converts the megabyte values entered on the form into bytes for Quota; 1 MB is 1,048,576
     * bytes.
     */
    private static final int BYTES_PER_MB = 1024 * 1024;

    /**
     * Decoded once when the class loads; methods refer to entries only by index, so inserting or
     * reordering entries changes which view, button or message each index selects.
     */
    private static final String[] strings = {
            decodeString(prepareChars("")), // 0
            decodeString(prepareChars("")), // 1
            decodeString(prepareChars("")), // 2
            decodeString(prepareChars("")), // 3
            decodeString(prepareChars("")), // 4
            decodeString(prepareChars("")), // 5
            decodeString(prepareChars("")), // 6
            decodeString(prepareChars("")), // 7
            decodeString(prepareChars("")), // 8
            decodeString(prepareChars("")), // 9
            decodeString(prepareChars("")), // 10
            decodeString(prepareChars("")), // 11
            decodeString(prepareChars("")), // 12
            decodeString(prepareChars("")), // 13
            decodeString(prepareChars("")), // 14
            decodeString(prepareChars("")), // 15
            decodeString(prepareChars("")), // 16
            decodeString(prepareChars("")), // 17
            decodeString(prepareChars("")), // 18
            decodeString(prepareChars("")), // 19
            decodeString(prepareChars("")), // 20
            decodeString(prepareChars("")), // 21
            decodeString(prepareChars("")), // 22
            decodeString(prepareChars("")), // 23
            decodeString(prepareChars("")), // 24
            decodeString(prepareChars("")), // 25
            decodeString(prepareChars("")), // 26
            decodeString(prepareChars("")), // 27
            decodeString(prepareChars("")), // 28
            decodeString(prepareChars("")), // 29
            decodeString(prepareChars("")), // 30
            decodeString(prepareChars("")), // 31
            decodeString(prepareChars("")), // 32
            decodeString(prepareChars("")) // 33
    };

    /**
     * Stores each message class under an attribute key from the string table and binds this
     * instance to it, so later messages of that class reach the matching handle method.
     */
    public void handle(HandlerEvent e) {
        ConnectionContext connection = e.getContext();
        connection.setAttribute(strings[19], ManageUsersMsg.class);
        connection.bind(ManageUsersMsg.class, this);
        connection.setAttribute(strings[21], AddUserMsg.class);
        connection.bind(AddUserMsg.class, this);
        connection.setAttribute(strings[20], EditUserMsg.class);
        connection.bind(EditUserMsg.class, this);
        connection.setAttribute(strings[22], DeleteUserMsg.class);
        connection.bind(DeleteUserMsg.class, this);
    }

    /**
     * The add button redirects to the add page, the delete button forwards to an internal
     * resource, and anything else renders the user list. setHandled runs only after render
     * returns, so an exception while rendering leaves the message unhandled.
     */
    public void handle(ManageUsersMsg msg) {
        View view;

        if (isAddUser(msg)) {
            view = new RedirectView(strings[24]);
        } else if (isDeleteUser(msg)) {
            view = new InternalResourceView(strings[23]);
        } else {
            view = createManageUsersView(msg);
        }

        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * Only a save that is not a template update creates an account; removeManagedUser clears any
     * managed user held by the helper before validation and the store. Cancel, or a save whose
     * result reports success, returns to the list; every other case, including failed validation
     * or a failed store, renders the add form again with the result.
     */
    public void handle(AddUserMsg msg) {
        ResponseResult result = msg.getResult();

        if (isSave(msg) && !msg.isTemplateUpdate()) {
            ViewHelper helper = getHelper(msg);
            helper.removeManagedUser();

            if (msg.isValid(new Validator<>(helper))) {
                storeAccount(
                        newAccount(msg, getAccount(msg.getSession()), helper),
                        helper, result);
            }
        }

        View view;

        if (isCancel(msg) || (isSave(msg) && result.isSuccess())) {
            view = new RedirectView(strings[11]);
        } else {
            view = createAddUserView(msg);
        }

        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(EditUserMsg msg) {
        ResponseResult result = msg.getResult();
        ViewHelper helper = getHelper(msg);
        // The session's operation context is fetched up front but used only when the connected
        // user edits their own account.
        OperationContext operation = (OperationContext) OperationContextRegistry.OPERATION_CONTEXT.get(msg.getSession());

        // Saving validates first, then copies the form onto the managed user and stores it.
        if (isSave(msg) && msg.isValid(new Validator<>(helper))) {
            Account user = helper.getManagedUser();
            Account connectedUser = getAccount(msg.getSession());

            editAccount(user, connectedUser, msg);
            storeAccount(user, helper, result);

            // Only a successful store of the connected user's own account replaces the account in
            // the session's operation context and refreshes it, so the current session sees the
            // new settings; editing someone else leaves the context untouched.
            if (result.isSuccess() && connectedUser.equals(user)) {
                operation.account = user;
                operation.refresh();
            }
        }

        View view;

        // Checked before the sub-action buttons, so a successful save always leaves the page and
        // drops the managed user from the helper; the path and IP-mask buttons below are tested in
        // this fixed order.
        if (isCancel(msg) || (isSave(msg) && result.isSuccess())) {
            helper.removeManagedUser();
            view = new RedirectView(strings[11]);
        } else if (isAddPath(msg)) {
            view = new InternalResourceView(strings[16]);
        } else if (isEditPath(msg)) {
            view = new InternalResourceView(strings[12]);
        } else if (isDeletePath(msg)) {
            view = new InternalResourceView(strings[15]);
        } else if (isOrderPaths(msg)) {
            view = new InternalResourceView(strings[13]);
        } else if (isAddIpAccessMask(msg)) {
            view = new InternalResourceView(strings[17]);
        } else if (isEditIpAccessMask(msg)) {
            view = new InternalResourceView(strings[14]);
        } else if (isDeleteIpAccessMask(msg)) {
            view = new InternalResourceView(strings[10]);
        } else if (helper.getManagedUser() != null) {
            view = createEditUserView(msg);
        } else {
            helper.removeManagedUser();
            view = new RedirectView(strings[11]);
        }

        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * Deletes each selected user the helper can resolve, skipping ids that resolve to null and the
     * connected account itself, so an administrator cannot delete their own login here. Each
     * delete runs on its own: a failure is recorded in the result but the loop continues. The
     * browser is redirected to the list whatever the outcome.
     */
    public void handle(DeleteUserMsg msg) {
        ResponseResult result = msg.getResult();
        ViewHelper helper = getHelper(msg);

        if (msg.isValid(new Validator<>(helper))) {
            Account connected = getAccount(msg.getSession());

            for (String userId : msg.getUserIds()) {
                Account user = helper.findUser(userId);
                if (user != null && !user.equals(connected)) {
                    deleteAccount(
                            user,
                            msg.isDeleteOwnedAccounts(),
                            helper, result);
                }
            }
        }

        new RedirectView(strings[11]).render(
                msg.getRequest(),
                msg.getResponse());

        msg.setHandled();
    }

    /**
     * With a template, the template's resources are merged with the requested root path and its
     * administration settings are cleared; without one, the account gets a single local root
     * descriptor. setupAccount then overlays the form fields, with quotas applied only when the
     * connected domain does not share quotas, and the connected login becomes the owner.
     */
    private Account newAccount(AddUserMsg msg, Account connected, ViewHelper helper) {
        Account account;
        AccountTemplate template = helper.findTemplate(msg.getTemplateId());

        if (template != null) {
            VirtualFileDescriptor[] resources = createResources(msg.getRootPath(), template);
            account = template.createAccount(msg.getUsername(), msg.getLogin(), msg.getPassword());
            account.setResources(resources);
            // A template account keeps no administration of its own, loses its groups when the
            // connected administrator may not assign groups, and loses its quotas when the domain
            // shares quotas.
            clearTemplateAdministration(account, connected.getAdministration());
        } else {
            VirtualFileDescriptor[] resources = new VirtualFileDescriptor[] { createLocalRootDescriptor(msg.getRootPath()) };
            account = new Account(msg.getUsername(), msg.getLogin(), msg.getPassword(), resources, null);
        }

        setupAccount(
                account,
                msg,
                connected.getAdministration(),
                !connected.getAdministration().isShareQuotas());

        account.setOwner(connected.getLogin());

        return account;
    }

    /**
     * Replaces the template's root resource with one backed by rootPath and keeps every other
     * template resource. A local template root is replaced by its copy() with the real path set to
     * rootPath; a non-local root is replaced by a default local descriptor, and a template with no
     * root gains one. Example: [/, /shared] with a local / yields [/shared, new root], because the
     * root is removed and then appended at the end.
     */
    private VirtualFileDescriptor[] createResources(String rootPath, AccountTemplate template) {
        // Wrapped in a new ArrayList so the removal and append below work on a growable list and
        // leave the template's own array unchanged.
        List<VirtualFileDescriptor> resourceList = new ArrayList<VirtualFileDescriptor>(Arrays.asList(template.getResources()));

        VirtualFileDescriptor templateRoot = findRootDescriptor(resourceList);
        VirtualLocalFileDescriptor accountRoot = createLocalRootDescriptor(rootPath);

        if (templateRoot == null) {
            resourceList.add(accountRoot);
        } else {
            if (templateRoot instanceof VirtualLocalFileDescriptor) {
                accountRoot = ((VirtualLocalFileDescriptor) templateRoot).copy();
                accountRoot.setRealPath(rootPath);
            }

            resourceList.remove(templateRoot);
            resourceList.add(accountRoot);
        }

        return resourceList.toArray(new VirtualFileDescriptor[resourceList.size()]);
    }

    /**
     * Returns the first resource whose path is the root, or null; any later root entries stay in
     * the list.
     */
    private VirtualFileDescriptor findRootDescriptor(List<VirtualFileDescriptor> resources) {
        for (VirtualFileDescriptor resource : resources) {
            if (PathUtils.isRoot(resource.getPath())) {
                return resource;
            }
        }

        return null;
    }

    /**
     * Mounts the descriptor at the virtual root (root path plus separator) and backs it with
     * rootPath on disk, with default AccessPermissions and a PgpEncryption built with a false
     * flag.
     */
    private VirtualLocalFileDescriptor createLocalRootDescriptor(String rootPath) {
        return new VirtualLocalFileDescriptor(
                PathUtils.rootPath() + PathUtils.separatorString(), new AccessPermissions(),
                rootPath, true,
                new PgpEncryption(new PgpFileKeyProvider(), false));
    }

    private void clearTemplateAdministration(Account account, DomainAdministration connected) {
        account.setAdministration(null);

        if (!connected.isAllowGroupAssignment()) {
            account.setGroups(Collections.emptySet());
        }

        if (connected.isShareQuotas()) {
            clearQuotas(account);
        }
    }

    /**
     * Quotas are written unless the domain shares quotas and the connected user owns the edited
     * account. Example: with shared quotas, editing an owned account keeps its current quotas,
     * while editing an account owned by someone else still applies the form values.
     */
    private void editAccount(Account user, Account connectedUser, EditUserMsg msg) {
        boolean applyQuotas = !connectedUser.getAdministration().isShareQuotas() ||
                !connectedUser.isOwnerOf(user);

        setupAccount(user, msg, connectedUser.getAdministration(), applyQuotas);
    }

    /**
     * Absent optional fields become null: email, company, and the phone, which needs both a code
     * and a number. Groups are replaced only when the domain allows group assignment, otherwise
     * the existing ones stay. Phone authentication needs both the domain permission and the form
     * checkbox. With applyQuotas false no quota or per-session limit is touched; with it true, a
     * quota left disabled is written as null, clearing it.
     */
    private void setupAccount(Account account, AddUserMsg msg, DomainAdministration administration,
            boolean applyQuotas) {
        account.setUsername(msg.getUsername());
        account.setEmailAddress(msg.getEmail() != null
                ? new EmailAddress(msg.getEmail()).getEmail()
                : null);
        account.setCompany(msg.getCompany() != null
                ? new Company(msg.getCompany())
                : null);
        account.setPhone(msg.getPhoneCode() != null && msg.getPhoneNumber() != null
                ? new Phone(msg.getPhoneCode(), msg.getPhoneNumber(), msg.getPhoneExtension())
                : null);
        account.setLoginRedirection(getLoginRedirection(msg.getLoginRedirection()));
        account.setExpirationDate(msg.getExpirationDate());

        if (administration.isAllowGroupAssignment()) {
            account.setGroups(
                    new HashSet<>(Arrays.asList(msg.getGroups())));
        }

        account.setEnabled(msg.isEnabled());
        account.setSecured(msg.isSecured());
        account.setPasswordChangingAllowed(msg.isAllowedPasswordChange());
        account.setEmailFileTransferAllowed(msg.isEnabledEmailFileTransfer());
        account.setUsePhoneAuthentication(administration.isAllowSetPhoneAuth() && msg.isUsePhoneAuthentication());

        if (applyQuotas) {
            account.setUploadsQuota(
                    msg.isUploadsQuotaEnabled()
                            ? newQuota(msg.getMaxUploadsBytes(), msg.getUploadsResetPeriod())
                            : null);
            account.setDownloadsQuota(
                    msg.isDownloadsQuotaEnabled()
                            ? newQuota(msg.getMaxDownloadsBytes(), msg.getDownloadsResetPeriod())
                            : null);
            account.setTransfersQuota(
                    msg.isTransfersQuotaEnabled()
                            ? newQuota(msg.getMaxTransfersBytes(), msg.getTransfersResetPeriod())
                            : null);
            account.setMaxUploadsPerSession(
                    msg.isMaxUploadsPerSessionEnabled()
                            ? Integer.valueOf(msg.getMaxUploadsPerSession())
                            : null);
            account.setMaxDownloadsPerSession(
                    msg.isMaxDownloadsPerSessionEnabled()
                            ? Integer.valueOf(msg.getMaxDownloadsPerSession())
                            : null);
        }
    }

    private void clearQuotas(Account account) {
        account.setUploadsQuota(null);
        account.setDownloadsQuota(null);
        account.setTransfersQuota(null);
        account.setMaxUploadsPerSession(null);
        account.setMaxDownloadsPerSession(null);
    }

    /**
     * Failures are logged and turned into failure text on the result instead of being thrown, so
     * the loop in handle(DeleteUserMsg) continues with the remaining ids.
     */
    private void deleteAccount(Account account, boolean deleteOwnedAccounts, ViewHelper helper,
            ResponseResult result) {
        try {
            helper.deleteAccount(account, deleteOwnedAccounts);
        } catch (Exception e) {
            logger.log(Level.WARNING, ManageUsersHandler.strings[31], e);
            result.setText(ManageUsersHandler.strings[32], false);
        }
    }

    /**
     * A failed store is logged and marks the result as unsuccessful; the callers check that flag
     * to decide between redirecting to the list and showing the form again.
     */
    private void storeAccount(Account account, ViewHelper helper, ResponseResult result) {
        try {
            helper.storeAccount(account);
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[28], e);
            result.setText(strings[29], false);
        }
    }

    // value is given in megabytes, period in days
    private Quota newQuota(long value, final long period) {
        // Example: value 5 and period 7 give 5,242,880 bytes and 604,800,000 ms. The day factor
        // 86,400,000 fits in an int, and both products are computed as long because value and
        // period are long.
        return new Quota(value * BYTES_PER_MB, period * (24 * 3600 * 1000));
    }

    private View createManageUsersView(BaseUserMsg msg) {
        return createView(strings[1], msg);
    }

    private View createAddUserView(AddUserMsg msg) {
        return createView(strings[33], msg);
    }

    private View createEditUserView(EditUserMsg msg) {
        return createView(strings[30], msg);
    }

    /**
     * Each page gets the login info model, the result so that validation and store messages
     * appear, and a new helper under a named attribute for the JSTL page.
     */
    private View createView(String viewName, BaseUserMsg msg) {
        View view = new JstlView(viewName);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(strings[26], getHelper(msg));
        return view;
    }

    /**
     * Builds a new helper on every call from the request context and the connected account, scoped
     * to the user id carried by the message.
     */
    private ViewHelper getHelper(BaseUserMsg msg) {
        ViewHelper helper = new ViewHelper(msg.getRequestContext(), getAccount(msg.getSession()));
        helper.setUserId(msg.getUserId());
        return helper;
    }

    private boolean isAddUser(BaseUserMsg msg) {
        return isFormSubmission(strings[5], msg);
    }

    private boolean isDeleteUser(BaseUserMsg msg) {
        return isFormSubmission(strings[8], msg);
    }

    private boolean isAddPath(BaseUserMsg msg) {
        return isFormSubmission(strings[6], msg);
    }

    private boolean isEditPath(BaseUserMsg msg) {
        return isFormSubmission(strings[27], msg);
    }

    private boolean isDeletePath(BaseUserMsg msg) {
        return isFormSubmission(strings[18], msg);
    }

    /**
     * Either of two submissions opens the path-ordering page.
     */
    private boolean isOrderPaths(BaseUserMsg msg) {
        return isFormSubmission(strings[4], msg) || isFormSubmission(strings[3], msg);
    }

    private boolean isAddIpAccessMask(BaseUserMsg msg) {
        return isFormSubmission(strings[25], msg);
    }

    private boolean isEditIpAccessMask(BaseUserMsg msg) {
        return isFormSubmission(strings[9], msg);
    }

    private boolean isDeleteIpAccessMask(BaseUserMsg msg) {
        return isFormSubmission(strings[0], msg);
    }

    private boolean isSave(BaseUserMsg msg) {
        return isFormSubmission(strings[7], msg);
    }

    private boolean isCancel(BaseUserMsg msg) {
        return isFormSubmission(strings[2], msg);
    }

    /**
     * Any key missing from the map yields a new DirectoryRedirection, so an account always
     * receives a redirection.
     */
    private LoginRedirection getLoginRedirection(String key) {
        return REDIRECTIONS.containsKey(key)
                ? REDIRECTIONS.get(key)
                : new DirectoryRedirection();
    }

    /**
     * Converts an encoded string to chars; a single char gets its own XOR key applied.
     */
    private static char[] prepareChars(String s) {
        char[] arr = s.toCharArray();
        // A one-char input gets this extra XOR with 0x7f before the positional key in decodeString
        // is applied.
        if (arr.length < 2) {
            arr[0] ^= 0x7f;
        }
        return arr;
    }

    /**
     * Decodes the chars with a repeating five-key XOR and returns the interned string.
     */
    private static String decodeString(char[] arr) {
        // The key depends on the position: indices 0, 5, 10... use 0x68, indices 1, 6... use 1,
        // indices 2, 7... use 33, indices 3, 8... use 58, and indices 4, 9... use 127. The array
        // passed in is changed in place.
        for (int i = 0, arrLen = arr.length; i < arrLen; i++) {
            arr[i] ^= ((i % 5 == 0) ? 0x68 :
                    (i % 5 == 1) ? 1 :
                            (i % 5 == 2) ? 33 :
                                    (i % 5 == 3) ? 58 : 127);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(arr).intern();
    }
}
