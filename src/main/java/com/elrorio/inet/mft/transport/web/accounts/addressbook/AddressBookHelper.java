/*
 * Gives web handlers and pages access to the address book. Contacts are fetched through a domain
 * request on the RequestContext, and they are stored and deleted through application requests
 * tagged with the authenticated domain; request failures become DAOException. The optional account
 * and contact hash, set beforehand, decide which contact getContactVO loads and which contacts the
 * list methods return, through small owner and public predicates. A contact under edit is kept in
 * the HTTP session under one fixed key.
 */
package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.AccountArrayEvent;
import com.elrorio.inet.mft.ContactRequest;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.ContactsRequest;
import com.elrorio.inet.mft.StoreContactRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

@SuppressObfuscation
public class AddressBookHelper {

    /**
     * Read once by getOwnerNames; when true, only the first account's login is collected.
     */
    public static boolean breakLoopFlag;

    private static final String MANAGED_ITEM_KEY = decode(seedChars(""));

    /**
     * Set by callers before getContactVO; when null, getContactVO returns a blank ContactVO.
     */
    private String contactHash;
    /**
     * When null, the list methods return empty lists, and isManaged and isAllowCreatePublic return
     * false.
     */
    private Account account;
    private RequestContext context;

    public AddressBookHelper(RequestContext context) {
        Assert.notNull(context);
        this.context = context;
    }

    public void setContactHash(String contactHash) {
        this.contactHash = contactHash;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    /**
     * Matches on the value object's fields through ContactVO.Matcher, and reports absence as a
     * checked exception instead of null. Each call fetches the whole contact list again.
     */
    public Contact findContact(ContactVO contactVO) throws ContactNotFoundException {
        Contact contact = Algorithms.find(getContacts(),
                new ContactVO.Matcher(contactVO), null);
        if (contact != null) {
            return contact;
        }

        throw new ContactNotFoundException();
    }

    /**
     * Returns null when no contact has the given hash.
     */
    public Contact findContact(String hash) {
        return Algorithms.find(getContacts(), new ContactVO.Finder(hash), null);
    }

    /**
     * Every call posts a new ContactsRequest; nothing here caches the result.
     */
    public Collection<Contact> getContacts() throws DAOException {
        try {
            return context.postDomainRequest(new ContactsRequest()).getContacts();
        } catch (Request.RequestException e) {
            throw new DAOException(e);
        }
    }

    /**
     * The domain comes from the request's authentication, and a request failure becomes an
     * unchecked DAOException.
     */
    public void storeContact(Contact contact) throws DAOException {
        try {
            String domain = context.getAuthentication().domain;
            context.postApplicationRequest(new StoreContactRequest(domain, contact));
        } catch (Request.RequestException e) {
            throw new DAOException(e);
        }
    }

    /**
     * Posts a ContactRequest carrying the domain and the contact, and wraps failures the same way
     * storeContact does.
     */
    public void deleteContact(Contact contact) throws DAOException {
        try {
            String domain = context.getAuthentication().domain;
            context.postApplicationRequest(new ContactRequest(domain, contact));
        } catch (Request.RequestException e) {
            throw new DAOException(e);
        }
    }

    /**
     * A hash that matches no contact also gives a blank value object, the same as an unset hash.
     */
    public ContactVO getContactVO() {
        Contact contact = null;
        if (contactHash != null) {
            contact = findContact(contactHash);
        }
        return contact != null ? ContactVO.valueOf(contact) : new ContactVO();
    }

    /**
     * Keeps contacts owned by the account's login plus every public contact, then sorts them by
     * name. Example: for login owner1, a private contact of owner2 is dropped and a public contact
     * of owner2 is kept.
     */
    public Collection<ContactVO> getContactListVO() {
        if (account == null) {
            return Collections.emptyList();
        }

        List<Contact> contacts = Algorithms.copyIf(getContacts(), new IsAccessible(account));

        List<ContactVO> vos = new ArrayList<ContactVO>(toValueObjects(contacts));
        Collections.sort(vos, new NameComparator());
        return vos;
    }

    /**
     * Owned contacts always count. Public ones count only when the account's administration allows
     * managing public contacts. The result is not sorted.
     */
    public Collection<ContactVO> getManagedContactsVO() {
        if (account == null) {
            return Collections.emptyList();
        }
        return toValueObjects(Algorithms.copyIf(getContacts(), new IsManaged(account)));
    }

    public boolean isManaged(Contact contact) {
        return account != null && new IsManaged(account).evaluate(contact);
    }

    public boolean isAllowCreatePublic() {
        return account != null && account.getAdministration() != null
                && account.getAdministration().isAllowManagePublicContact();
    }

    /**
     * Adds the login of each account in the domain to a TreeSet, which sorts the names and drops
     * duplicates.
     */
    public SortedSet<String> getOwnerNames() {
        final boolean tmp = AddressBookHelper.breakLoopFlag;
        Account[] _accounts = new AccountArrayEvent(context.getDomainContext()).fire().accounts;
        SortedSet<String> names = new TreeSet<String>();
        for (Account account : _accounts) {
            names.add(account.getLogin());
            if (tmp) {
                break;
            }
        }
        return names;
    }

    /**
     * Kept in the HTTP session, so the managed contact persists across requests until
     * clearManagedObject removes it.
     */
    public Contact getManagedObject() {
        return (Contact) context.getHttpSessionAttribute(MANAGED_ITEM_KEY);
    }

    public void setManagedObject(Contact object) {
        context.setHttpSessionAttribute(MANAGED_ITEM_KEY, object);
    }

    public void clearManagedObject() {
        context.removeHttpSessionAttribute(MANAGED_ITEM_KEY);
    }

    private Collection<ContactVO> toValueObjects(Collection<Contact> contacts) {
        return Algorithms.copy(TransformIterator.iterator(contacts, new VOConverter()));
    }

    private static char[] seedChars(String name) {
        char[] name2 = name.toCharArray();
        if (name2.length < 2) {
            name2[0] ^= '\025';
        }
        return name2;
    }

    /**
     * XORs each character with a key chosen by index modulo 5, then interns the text used as the
     * session key.
     */
    private static String decode(char[] source) {
        int cnt = 0;
        int len = source.length;
        while (len > cnt) {
            switch (cnt % 5) {
                case 0:
                    source[cnt] ^= 0x75;
                    break;
                case 1:
                    source[cnt] ^= 0x06;
                    break;
                case 2:
                    source[cnt] ^= 0x26;
                    break;
                case 3:
                    source[cnt] ^= 0x13;
                    break;
                default:
                    source[cnt] ^= 0x15;
                    break;
            }
            cnt++;
        }
        return new String(source).intern();
    }

    private class VOConverter extends UnaryFunction<Contact, ContactVO> {

        @Override
        public ContactVO evaluate(Contact value) {
            return ContactVO.valueOf(value);
        }

    }

    private class NameComparator implements Comparator<ContactVO> {

        public int compare(ContactVO first, ContactVO second) {
            return first.getName().compareTo(second.getName());
        }

    }

    /**
     * When the administration is missing or disallows public contacts, the second branch is a
     * constant False, so ownership is the only test.
     */
    private class IsManaged extends UnaryPredicate.Or<Contact> {

        private IsManaged(Account account) {
            super(new IsOwner(account), account.getAdministration() != null && account.getAdministration().isAllowManagePublicContact() ? new IsPublic() : new UnaryPredicate.False<Contact>());
        }

    }

    private class IsAccessible extends UnaryPredicate.Or<Contact> {

        private IsAccessible(Account account) {
            super(new IsOwner(account), new IsPublic());
        }

    }

    private class IsPublic extends UnaryPredicate<Contact> {

        @Override
        public boolean evaluate(Contact object) {
            return object.isPublic();
        }

    }

    /**
     * Compares the account login with the contact's owner; a contact with no owner does not match.
     */
    private class IsOwner extends UnaryPredicate<Contact> {

        private final String owner;

        private IsOwner(Account account) {
            owner = account.getLogin();
        }

        @Override
        public boolean evaluate(Contact object) {
            return owner.equals(object.getOwner());
        }

    }

    /**
     * Unchecked, so data access failures can pass through callers such as getContactListVO without
     * a throws clause.
     */
    public class DAOException extends RuntimeException {

        public DAOException(Throwable cause) {
            super(cause);
        }

    }

    /**
     * Checked; in this class it is thrown only by findContact(ContactVO) when no contact matches.
     */
    public class ContactNotFoundException extends Exception {
    }

}
