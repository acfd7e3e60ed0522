/*
 * Deletes the accounts of the action's domain that are expired or disabled, as chosen by two
 * boolean properties, and optionally the accounts they own. execute runs init, which fetches the
 * domain's accounts through an AccountArrayEvent. It then runs processAccounts, which filters them
 * with AccountFilter and hands each match to delete, and finally setResultMessage. delete fires a
 * StringEvent with the login and, when deleteOwnedAccounts is set, recurses into the owned
 * accounts that getChildren finds. accountCount is the state shared between processAccounts and
 * setResultMessage.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.AccountArrayEvent;
import com.elrorio.inet.mft.StringEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.ArrayIterator;
import com.elrorio.util.collections.FilterIterator;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;

import java.util.Iterator;

public class DeleteAccountsAction extends AbstractAction {

    protected static final String DESCRIPTION = decodeString(toXorChars(""));
    /**
     * Three boolean fields, each built with false and each matching one of the setters below,
     * followed by the two inherited descriptors.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(decodeString(toXorChars("")), new BooleanField(false), false, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new BooleanField(false), false, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new BooleanField(false), false, false),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };
    private static final String[] messages = {
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };
    /**
     * When deleteExpired and deleteDisabled are both false, AccountFilter matches nothing and no
     * account is touched.
     */
    protected boolean deleteExpired;
    protected boolean deleteDisabled;
    protected boolean deleteOwnedAccounts;
    protected Account[] accounts;
    /**
     * Counts only the accounts that AccountFilter picked; owned accounts handled through
     * deleteOwnedAccounts are not added.
     */
    protected int accountCount;

    public DeleteAccountsAction() {
        super(messages[1]);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setDeleteExpired(boolean deleteExpired) {
        this.deleteExpired = deleteExpired;
    }

    public void setDeleteDisabled(boolean deleteDisabled) {
        this.deleteDisabled = deleteDisabled;
    }

    public void setDeleteOwnedAccounts(boolean deleteOwnedAccounts) {
        this.deleteOwnedAccounts = deleteOwnedAccounts;
    }

    @Override
    protected void execute() throws Exception {
        init();
        processAccounts();
        setResultMessage();
    }

    /**
     * Initializes the action execution.
     *
     * @throws Exception
     */
    protected void init() throws Exception {
        // processAccounts filters this snapshot, while getChildren fetches a fresh list of its own
        // on each call.
        accounts = new AccountArrayEvent(domain).fire().accounts;
    }

    /**
     * Processes the accounts.
     */
    protected void processAccounts() {
        // A nonzero flag ends the loop after the first matching account, so accountCount is at
        // most 1 in that case.
        int transferFlag = AbstractRemoteAction.transferFlag;
        accountCount = 0;
        // Filtering happens up front through Algorithms.copyIf, and only its result is iterated.
        for (Iterator iterator = Algorithms.copyIf(accounts, new AccountFilter()).iterator(); iterator.hasNext();) {
            Account account = (Account) iterator.next();
            delete(account);
            // The count rises only after delete returns, so an exception from delete leaves it at
            // the accounts already done and skips setResultMessage.
            accountCount++;
            if (transferFlag != 0) {
                break;
            }
        }
    }

    /**
     * Sets result message.
     */
    protected void setResultMessage() {
        // The message is formatted with the top-level count: two expired accounts with
        // deleteExpired set give 2, whatever they owned.
        resultMessage = String.format(messages[0], accountCount);
    }

    /**
     * Deletes an account.
     *
     * @param account account to be deleted
     */
    protected void delete(Account account) {
        // Fires a StringEvent carrying the domain and the login; this is the only step taken on
        // the account itself.
        new StringEvent(domain, account.getLogin()).fire();
        // Owned accounts are handled whether or not they match AccountFilter, and because this
        // goes through delete, their own owned accounts follow in turn.
        if (deleteOwnedAccounts) {
            deleteOwnedAccounts(account);
        }
    }

    /**
     * Deletes the accounts owned by given account.
     *
     * @param account owner account
     */
    protected void deleteOwnedAccounts(Account account) {
        int transferFlag = AbstractRemoteAction.transferFlag;
        // The same flag rule applies here: a nonzero value stops after the first owned account.
        for (Iterator iterator = getChildren(account); iterator.hasNext();) {
            delete((Account) iterator.next());
            if (transferFlag != 0) {
                break;
            }
        }
    }

    /**
     * Retrieves all the accounts owned by specific account.
     *
     * @param parent account used to filter the accounts
     * @return accounts owned by given account
     */
    protected Iterator getChildren(final Account parent) {
        // Fetches the full account list again on every call and keeps only the accounts for which
        // parent.isOwnerOf returns true.
        return FilterIterator.adapt(ArrayIterator.iterator(new AccountArrayEvent(domain).fire().accounts), new UnaryPredicate<Account>() {
            @Override
            public boolean evaluate(Account account) {
                return parent.isOwnerOf(account);
            }
        });
    }

    /**
     * Applies the single-character key to very short encoded strings.
     */
    private static char[] toXorChars(String s) {
        // Strings of two or more characters are returned unchanged; only a shorter array has its
        // first character XORed with the single key.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xe;
        }
        return chars;
    }

    /**
     * Decodes an encoded string with a repeating five-value XOR key.
     */
    private static String decodeString(char[] chars) {
        // Each character is XORed in place with the key at position index modulo 5, so the key
        // sequence repeats every five characters.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Filters accounts that should be removed.
     */
    public class AccountFilter extends UnaryPredicate<Account> {

        @Override
        public boolean evaluate(Account account) {
            // As an inner class, the filter reads the enclosing action's flags when it evaluates.
            // With only deleteDisabled set, an expired but enabled account is kept and a disabled
            // one is chosen; with both set, either condition selects it.
            return (deleteExpired && account.isExpired()) || (deleteDisabled && !account.isEnabled());
        }

    }

}
