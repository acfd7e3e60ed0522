/*
 * Serves the user administration pages of one request: finds, counts, stores and deletes accounts
 * through a new AccountDAO over the request's domain context, and looks up templates, paths, IP
 * masks and DLP entries by id. The user being edited is kept in the HTTP session and reused while
 * it matches the userId set for the request; the DLP entries and key provider share the session
 * the same way, and removeManagedUser drops all three. setUserId and setResourceId must be called
 * before getManagedUser and getManagedResource for these to resolve the request's choice. Failed
 * domain or application requests are rethrown as DAOException.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.AccountNotAllowedException;
import com.elrorio.inet.mft.AccountTemplatesRequest;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.inet.mft.IntValueEvent;
import com.elrorio.inet.mft.IntegerRequest;
import com.elrorio.inet.mft.MaskIPAccessVerifier;
import com.elrorio.inet.mft.ServerLicenseRequest;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Collections;
import java.util.List;

/**
 * What the user administration pages show and change: the accounts of the domain that the connected
 * administrator manages. The user being edited, its DLP entries and its key provider stay in the HTTP session
 * until they are saved or dropped.
 */
public class ViewHelper {
    /**
     * The keys carry the class name as prefix, so they cannot collide with session attributes
     * named without it.
     */
    private static final String MANAGED_USER_ATTRIBUTE = ViewHelper.class.getName() + ".managedUser";
    private static final String DLP_ENTRIES_ATTRIBUTE = ViewHelper.class.getName() + ".dlpEntries";
    private static final String KEY_PROVIDER_ATTRIBUTE = ViewHelper.class.getName() + ".keyProvider";

    public static boolean debugFlag;
    public static boolean controlFlag;
    public static boolean flag;

    private final RequestContext context;
    private final Account account;
    /**
     * Set from the request; either may stay null, which changes what getManagedUser and
     * getManagedResource return.
     */
    private String userId;
    private String resourceId;

    public ViewHelper(RequestContext context, Account account) {
        Assert.notNull(context);
        this.context = context;
        this.account = account;
    }

    /** The connected administrator. */
    public Account getAccount() {
        return account;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * The user being edited: the one the session keeps, while it is the one the request names.
     */
    public Account getManagedUser() {
        Account user = (Account) context.getHttpSessionAttribute(MANAGED_USER_ATTRIBUTE);
        // A cached user is kept when no id was given or when it matches the requested id.
        if (user != null && (userId == null || new UserVO.Finder(userId).evaluate(user))) {
            return user;
        }
        // Otherwise the requested user is looked up and replaces the cache; for example, with user
        // A in the session and B requested, B is found and stored, but if B is not found null
        // comes back and A stays in the session.
        user = (userId != null) ? findUser(userId) : null;
        if (user != null) {
            context.setHttpSessionAttribute(MANAGED_USER_ATTRIBUTE, user);
        }
        return user;
    }

    public void removeManagedUser() {
        context.removeHttpSessionAttribute(MANAGED_USER_ATTRIBUTE);
        context.removeHttpSessionAttribute(DLP_ENTRIES_ATTRIBUTE);
        context.removeHttpSessionAttribute(KEY_PROVIDER_ATTRIBUTE);
    }

    /** The path of the user being edited that the request names. */
    public VirtualFileDescriptor getManagedResource() {
        Account user = getManagedUser();
        // Null when no user is being edited or no resource id was set.
        return (user != null && resourceId != null) ? findResource(user, resourceId) : null;
    }

    public Account findUser(String id) {
        // Scans every account of the domain with the UserVO.Finder predicate.
        return Algorithms.find(getDao().items(), new UserVO.Finder(id));
    }

    public boolean isAccountExist(String login) {
        // Looks the account up by login, the DAO key, unlike findUser, which matches by id.
        return getDao().find(login) != null;
    }

    public int getOwnedUsersCount(final Account owner) {
        // Calls the predicate once for each account of the domain.
        return Algorithms.count(getDao().items(), new UnaryPredicate<Account>() {
            public boolean evaluate(Account user) {
                return owner.isOwnerOf(user);
            }
        });
    }

    public void storeAccount(Account user) {
        getDao().update(user);
    }

    public void deleteAccount(Account user, boolean deleteOwnedAccounts) {
        AccountDAO dao = getDao();
        // Accounts owned by the user are deleted before the user itself, each picked by isOwnerOf
        // from the item list read at the start of the loop.
        if (deleteOwnedAccounts) {
            for (Account owned : dao.items()) {
                if (user.isOwnerOf(owned)) {
                    dao.delete(owned);
                }
            }
        }
        dao.delete(user);
    }

    public AccountTemplate findTemplate(String name) {
        if (name == null) {
            return null;
        }
        try {
            AccountTemplate[] templates = context.postDomainRequest(new AccountTemplatesRequest()).getAccountTemplates();
            // A null template list counts as empty; the first template whose name equals the given
            // one is returned, and null when none does.
            for (AccountTemplate template : (templates != null) ? templates : new AccountTemplate[0]) {
                if (name.equals(template.getName())) {
                    return template;
                }
            }
        } catch (Request.RequestException e) {
            // The request failure becomes the unchecked DAOException.
            throw new DAOException(e);
        }
        return null;
    }

    public VirtualFileDescriptor findResource(Account user, String id) {
        return Algorithms.find(user.getResources(), new ResourceVO.Finder(id));
    }

    public List<MaskIPAccessVerifier.IPMask> getIpAccessMasks(IPAccessVerifier verifier) {
        // Only a MaskIPAccessVerifier has masks; any other verifier, or null, gives an empty list.
        if (verifier instanceof MaskIPAccessVerifier) {
            return ((MaskIPAccessVerifier) verifier).getAllowedMasks();
        }
        return Collections.emptyList();
    }

    public MaskIPAccessVerifier.IPMask findIpAccessMask(Account user, String id) {
        return Algorithms.find(getIpAccessMasks(user.getIpAccessVerifier()), new IpAccessMaskVO.Finder(id));
    }

    public DataLossPrevention.Entry findDlpEntry(String id, List<DataLossPrevention.Entry> entries) {
        return Algorithms.find(entries, new DlpEntryVO.Finder(id));
    }

    public List<DataLossPrevention.Entry> getDlpEntries() {
        // Unchecked cast of the session value; null when nothing is stored or the request has no
        // session.
        return (List<DataLossPrevention.Entry>) context.getHttpSessionAttribute(DLP_ENTRIES_ATTRIBUTE);
    }

    public void setDlpEntries(List<DataLossPrevention.Entry> entries) {
        // Null removes the attribute rather than storing null.
        if (entries == null) {
            context.removeHttpSessionAttribute(DLP_ENTRIES_ATTRIBUTE);
        } else {
            context.setHttpSessionAttribute(DLP_ENTRIES_ATTRIBUTE, entries);
        }
    }

    public KeyProvider getKeyProvider() {
        return (KeyProvider) context.getHttpSessionAttribute(KEY_PROVIDER_ATTRIBUTE);
    }

    public void setKeyProvider(KeyProvider keyProvider) {
        context.setHttpSessionAttribute(KEY_PROVIDER_ATTRIBUTE, keyProvider);
    }

    /** Whether the licence allows no more accounts. */
    public boolean isLicenseUsersCountExceed() {
        try {
            // Fires an event for a count in the domain and posts that count to the application; an
            // AccountNotAllowedException from the post means no more accounts are allowed, and any
            // other failure becomes DAOException.
            int count = new IntValueEvent(context.getDomainContext()).fire().getValue();
            context.postApplicationRequest(new IntegerRequest(count));
            return false;
        } catch (AccountNotAllowedException e) {
            return true;
        } catch (Request.RequestException e) {
            throw new DAOException(e);
        } catch (HandleException e) {
            throw new DAOException(e);
        }
    }

    /** The type of the server's licence. */
    public String getLicenseDisplayName() {
        try {
            // A failed licence request becomes DAOException.
            return context.postApplicationRequest(new ServerLicenseRequest()).getLicense().getType();
        } catch (Request.RequestException e) {
            throw new DAOException(e);
        }
    }

    private AccountDAO getDao() {
        // A new DAO is built on each call, over the domain context of the request.
        return new AccountDAO(context.getDomainContext());
    }
}
