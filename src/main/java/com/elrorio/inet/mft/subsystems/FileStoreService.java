/*
 * Keeps a domain's accounts and groups in memory, loaded from two data files at start, and answers
 * account and group requests and events from that state. Each change is applied to the maps first
 * and then the whole affected file is rewritten. If the write throws IOException, the maps are
 * rolled back and the error is logged, or for group membership rethrown to the requester. Handlers
 * and the start and stop methods are synchronized on the instance, so a change, its save and any
 * rollback run as one step.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AccountArrayEvent;
import com.elrorio.inet.mft.AccountEvent;
import com.elrorio.inet.mft.DeleteGroupHandler;
import com.elrorio.inet.mft.AccountInfo;
import com.elrorio.inet.mft.AccountInfosRequest;
import com.elrorio.inet.mft.AccountInfosRequestHandler;
import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.AccountRequestHandler;
import com.elrorio.inet.mft.AccountSaveEvent;
import com.elrorio.inet.mft.AccountSaveEventHandler;
import com.elrorio.inet.mft.ContactEventHandler;
import com.elrorio.inet.mft.DomainEventHandler;
import com.elrorio.inet.mft.GroupEvent;
import com.elrorio.inet.mft.GroupRequest;
import com.elrorio.inet.mft.ProbeRequestHandler;
import com.elrorio.inet.mft.GroupsEvent;
import com.elrorio.inet.mft.IntValueEvent;
import com.elrorio.inet.mft.NamedValuesRequest;
import com.elrorio.inet.mft.NamedValuesRequestHandler;
import com.elrorio.inet.mft.ReportEventHandler;
import com.elrorio.inet.mft.StringArrayRequest;
import com.elrorio.inet.mft.StringArrayRequestHandler;
import com.elrorio.inet.mft.StringEvent;
import com.elrorio.inet.mft.TaskEventHandler;
import com.elrorio.inet.mft.TransferEventHandler;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The accounts and groups of a domain kept in two files (all accounts in one, all groups in the other): the file
 * counterpart of {@link DbAccountGroupService}, answering the same requests and events.
 */
public class FileStoreService extends AbstractService<EventContext> implements AccountRequestHandler,
        TaskEventHandler, ContactEventHandler, AccountInfosRequestHandler,
        AccountSaveEventHandler, TransferEventHandler, ProbeRequestHandler, ReportEventHandler, DomainEventHandler, DeleteGroupHandler,
        NamedValuesRequestHandler, StringArrayRequestHandler, UserLoginEvent.Handler {

    private final DataFile<Account[]> accountsFile;
    private final DataFile<Group[]> groupsFile;
    private final Logger logger = Logger.getLogger(FileStoreService.class.getName());

    /**
     * Keyed by login and by group name; LinkedHashMap keeps load and insertion order, which is the
     * order written back to the files. Both are null until actualStart runs.
     */
    private Map<String, Account> accounts;
    private Map<String, Group> groups;

    public FileStoreService(DataFile<Account[]> accountsFile, DataFile<Group[]> groupsFile) {
        Assert.notNull(accountsFile);
        this.accountsFile = accountsFile;
        Assert.notNull(groupsFile);
        this.groupsFile = groupsFile;
    }

    /**
     * Always returns true; an unknown login leaves the request without an account rather than
     * failing it.
     */
    public synchronized boolean handle(AccountRequest request, EventContext context) throws Request.RequestException {
        Account account = accounts.get(request.getName());
        if (account != null) {
            request.setAccount(account);
        }
        return true;
    }

    public synchronized void countAccounts(IntValueEvent event) {
        event.setValue(accounts.size());
    }

    /**
     * The array is a fresh snapshot, but its elements are the same Account objects held in the
     * map.
     */
    public synchronized void listAccounts(AccountArrayEvent event) {
        event.setAccounts(accounts.values().toArray(new Account[accounts.size()]));
    }

    public synchronized void listAccountInfos(AccountInfosRequest request, EventContext context) throws Request.RequestException {
        List<AccountInfo> infos = new ArrayList<AccountInfo>();
        for (Account account : accounts.values()) {
            infos.add(new AccountInfo(account));
        }
        request.setAccountInfos(infos);
    }

    /**
     * Stores first so saveAccounts writes the new record; on IOException the previous account is
     * put back, or the login removed if it was new, and the event is neither marked handled nor
     * announced.
     */
    public synchronized void updateAccount(AccountSaveEvent event) {
        Account account = event.getAccount();
        Account old = accounts.put(account.getLogin(), account);
        try {
            saveAccounts();
            event.setHandled();
            new AccountUpdatedEvent(context, account, old).fire();
        } catch (IOException e) {
            restore(account.getLogin(), old);
            logError(e);
        }
    }

    /**
     * Saves even when the login was unknown; remove then gives null, and restore on failure has
     * nothing to put back.
     */
    public synchronized void deleteAccount(StringEvent event) {
        Account account = accounts.remove(event.getText());
        try {
            saveAccounts();
            event.setHandled();
            new AccountDeletedEvent(context, account).fire();
        } catch (IOException e) {
            restore(event.getText(), account);
            logError(e);
        }
    }

    /**
     * A request without a name is accepted untouched.
     */
    public synchronized boolean fillGroup(GroupRequest request, EventContext context) throws Request.RequestException {
        if (request.getName() == null) {
            return true;
        }
        Group group = groups.get(request.getName());
        if (group != null) {
            request.setGroup(group);
        }
        return true;
    }

    public synchronized void listGroups(GroupsEvent event) {
        event.setGroups(groups.values().toArray(new Group[groups.size()]));
    }

    /**
     * Same put, save and rollback pattern as updateAccount, keyed by group name.
     */
    public synchronized void updateGroup(GroupEvent event) {
        Group group = event.getGroup();
        Group old = groups.put(group.getName(), group);
        try {
            saveGroups();
            event.setHandled();
            new GroupUpdatedEvent(context, group).fire();
        } catch (IOException e) {
            if (old != null) {
                groups.put(group.getName(), old);
            } else {
                groups.remove(group.getName());
            }
            logError(e);
        }
    }

    /**
     * The event's name is treated as a group name: the group is removed and every account leaves
     * it. Each affected account's full group set is copied before removal so a failed save can
     * restore it.
     */
    public synchronized void onAccountEvent(AccountEvent event) {
        Group group = groups.remove(event.getName());
        Map<Account, Set<String>> members = new LinkedHashMap<Account, Set<String>>();
        try {
            for (Account account : accounts.values()) {
                if (account.isMemberOfGroup(event.getName())) {
                    members.put(account, new LinkedHashSet<String>(account.getGroups()));
                    account.removeGroup(event.getName());
                }
            }
            // Both files are written before the event is marked handled and GroupDeletedEvent is
            // fired.
            saveGroups();
            saveAccounts();
            event.setHandled();
            new GroupDeletedEvent(context, group).fire();
        } catch (IOException e) {
            if (group != null) {
                groups.put(event.getName(), group);
            }
            for (Map.Entry<Account, Set<String>> member : members.entrySet()) {
                member.getKey().setGroups(member.getValue());
            }
            logError(e);
        }
    }

    /**
     * Collects the logins of accounts whose groups include the request label, in map order.
     */
    public synchronized void listGroupMembers(NamedValuesRequest request, EventContext context) throws Request.RequestException {
        List<String> members = new ArrayList<String>();
        for (Account account : accounts.values()) {
            if (account.isMemberOfGroup(request.getLabel())) {
                members.add(account.getLogin());
            }
        }
        request.setValues(members.toArray(new String[members.size()]));
    }

    /**
     * Makes exactly the logins in values members of the named group: for values [a, b], accounts a
     * and b gain the group, and any other account that had it, say c, loses it.
     */
    public synchronized void setGroupMembers(StringArrayRequest request, EventContext context) throws Request.RequestException {
        List<String> members = Arrays.asList(request.values);
        Map<Account, Set<String>> previous = new LinkedHashMap<Account, Set<String>>();
        for (Account account : accounts.values()) {
            // Every account's groups are copied, not only the changed ones, so rollback can reset
            // them all.
            previous.put(account, new LinkedHashSet<String>(account.getGroups()));
            if (members.contains(account.getLogin())) {
                account.addGroup(request.name);
            } else if (account.isMemberOfGroup(request.name)) {
                account.removeGroup(request.name);
            }
        }
        try {
            saveAccounts();
        } catch (IOException e) {
            // Unlike the other writers, a failed save is reported to the requester as a
            // RequestException after the rollback.
            for (Map.Entry<Account, Set<String>> member : previous.entrySet()) {
                member.getKey().setGroups(member.getValue());
            }
            throw new Request.RequestException(request, e);
        }
    }

    /**
     * Only successful logins of known accounts are stamped; if the save fails, the new date stays
     * in memory and is written by the next successful save.
     */
    public synchronized void handle(UserLoginEvent event) {
        if (!event.isSuccess()) {
            return;
        }
        Account account = accounts.get(event.getUsername());
        if (account == null) {
            return;
        }
        account.setLastLoginDate(new Date());
        try {
            saveAccounts();
        } catch (IOException e) {
            logError(e);
        }
    }

    @Override
    protected synchronized void actualStart() throws Exception {
        // When a file may not be read, its map starts empty; a login or group name repeated in a
        // file keeps the last entry read.
        accounts = new LinkedHashMap<String, Account>();
        if (accountsFile.readAllowed()) {
            for (Account account : accountsFile.read()) {
                accounts.put(account.getLogin(), account);
            }
        }
        groups = new LinkedHashMap<String, Group>();
        if (groupsFile.readAllowed()) {
            for (Group group : groupsFile.read()) {
                groups.put(group.getName(), group);
            }
        }
        // Requests are attached and events bound only after both maps exist, so no handler sees
        // null maps.
        context.attach(this, AccountRequest.class);
        context.bind(IntValueEvent.class, this);
        context.bind(AccountArrayEvent.class, this);
        context.attach(this, AccountInfosRequest.class);
        context.bind(AccountSaveEvent.class, this);
        context.bind(StringEvent.class, this);
        context.attach(this, GroupRequest.class);
        context.bind(GroupsEvent.class, this);
        context.bind(GroupEvent.class, this);
        context.bind(AccountEvent.class, this);
        context.attach(this, NamedValuesRequest.class);
        context.attach(this, StringArrayRequest.class);
        context.bind(UserLoginEvent.class, this);
    }

    @Override
    protected synchronized void actualStop() {
        // Undoes each registration from actualStart, one for one.
        context.detach(this, AccountRequest.class);
        context.unbind(IntValueEvent.class, this);
        context.unbind(AccountArrayEvent.class, this);
        context.detach(this, AccountInfosRequest.class);
        context.unbind(AccountSaveEvent.class, this);
        context.unbind(StringEvent.class, this);
        context.detach(this, GroupRequest.class);
        context.unbind(GroupsEvent.class, this);
        context.unbind(GroupEvent.class, this);
        context.unbind(AccountEvent.class, this);
        context.detach(this, NamedValuesRequest.class);
        context.detach(this, StringArrayRequest.class);
        context.unbind(UserLoginEvent.class, this);
    }

    @Override
    protected void actualDispose() {
    }

    /**
     * Writes the whole map as one array, so each change rewrites the entire file.
     */
    private void saveAccounts() throws IOException {
        accountsFile.write(accounts.values().toArray(new Account[accounts.size()]));
    }

    private void saveGroups() throws IOException {
        groupsFile.write(groups.values().toArray(new Group[groups.size()]));
    }

    /**
     * Puts back the earlier account, or removes the login when there was none before.
     */
    private void restore(String login, Account previous) {
        if (previous != null) {
            accounts.put(login, previous);
        } else {
            accounts.remove(login);
        }
    }

    /**
     * Logs the exception with its stack trace at WARNING, when that level is enabled.
     */
    private void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, e.toString(), e);
        }
    }
}
