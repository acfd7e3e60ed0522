package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AccountInfo;
import com.elrorio.inet.mft.AccountEvent;
import com.elrorio.inet.mft.DeleteGroupHandler;
import com.elrorio.inet.mft.AccountInfosRequest;
import com.elrorio.inet.mft.AccountInfosRequestHandler;
import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.AccountRequestHandler;
import com.elrorio.inet.mft.IntValueEvent;
import com.elrorio.inet.mft.AccountArrayEvent;
import com.elrorio.inet.mft.ContactEventHandler;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.GroupRequest;
import com.elrorio.inet.mft.GroupsEvent;
import com.elrorio.inet.mft.AccountSaveEventHandler;
import com.elrorio.inet.mft.DomainEventHandler;
import com.elrorio.inet.mft.AccountSaveEvent;
import com.elrorio.inet.mft.GroupEvent;
import com.elrorio.inet.mft.NamedValuesRequest;
import com.elrorio.inet.mft.NamedValuesRequestHandler;
import com.elrorio.inet.mft.ProbeRequestHandler;
import com.elrorio.inet.mft.ReportEventHandler;
import com.elrorio.inet.mft.StringArrayRequest;
import com.elrorio.inet.mft.StringArrayRequestHandler;
import com.elrorio.inet.mft.TaskEventHandler;
import com.elrorio.inet.mft.TransferEventHandler;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.StringEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountPersistenceDelegate;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.GroupPersistenceDelegate;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.DBTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.xml.EnumPersistenceDelegate;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;
import com.elrorio.util.service.AbstractService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import javax.sql.DataSource;

import static java.lang.String.format;
import static java.util.logging.Level.CONFIG;
import static java.util.logging.Level.INFO;
import static java.util.logging.Level.WARNING;

public class DbAccountGroupService extends AbstractService<EventContext> implements AccountRequestHandler,
        TaskEventHandler, ContactEventHandler, AccountInfosRequestHandler,
        AccountSaveEventHandler, TransferEventHandler, ProbeRequestHandler,
        ReportEventHandler, DomainEventHandler, DeleteGroupHandler,
        NamedValuesRequestHandler, StringArrayRequestHandler, UserLoginEvent.Handler {

    private static final String accountByLoginQuery = decodeChars(encodeChars(""));

    private static final String accountCountQuery = decodeChars(encodeChars(""));

    private static final String allAccountsQuery = decodeChars(encodeChars(""));

    private static final String saveAccountQuery = decodeChars(encodeChars(""));

    private static final String deleteAccountQuery = decodeChars(encodeChars(""));

    private static final String groupByNameQuery = decodeChars(encodeChars(""));

    private static final String allGroupsQuery = decodeChars(encodeChars(""));

    private static final String insertGroupQuery = decodeChars(encodeChars(""));

    private static final String updateGroupQuery = decodeChars(encodeChars(""));

    private static final String deleteGroupQuery = decodeChars(encodeChars(""));

    private final DataSource dataSource;

    private final Logger logger;

    private static final String[] strings;

    static {
        String[] values = new String[16];
        values[0] = decodeChars(encodeChars(""));
        values[1] = decodeChars(encodeChars(""));
        values[2] = decodeChars(encodeChars(""));
        values[3] = decodeChars(encodeChars(""));
        values[4] = decodeChars(encodeChars(""));
        values[5] = decodeChars(encodeChars(""));
        values[6] = decodeChars(encodeChars(""));
        values[7] = decodeChars(encodeChars(""));
        values[8] = decodeChars(encodeChars(""));
        values[9] = decodeChars(encodeChars(""));
        values[10] = decodeChars(encodeChars(""));
        values[11] = decodeChars(encodeChars(""));
        values[12] = decodeChars(encodeChars(""));
        values[13] = decodeChars(encodeChars(""));
        values[14] = decodeChars(encodeChars(""));
        values[15] = decodeChars(encodeChars(""));
        strings = values;
        XMLDataWriter.registerDelegate(Account.class, new AccountPersistenceDelegate());
        XMLDataWriter.registerDelegate(Group.class, new GroupPersistenceDelegate());
        XMLDataWriter.registerDelegate(DataLossPrevention.Access.class, new EnumPersistenceDelegate());
    }

    public DbAccountGroupService(DataSource dataSource) {
        Assert.notNull(dataSource);
        this.dataSource = dataSource;

        logger = Logger.getLogger(strings[12]);

        logConstructed();
    }

    public synchronized boolean handle(AccountRequest request, EventContext context) throws Request.RequestException {
        Connection connection = null;
        try {
            connection = getConnection();

            Account account = findAccount(request.getName(), connection);
            if (account != null) {
                request.setAccount(account);
            }
            return true;
        } catch (Throwable e) {
            logError(e);
            throw new Request.RequestException(request, strings[3]);
        } finally {
            DBTools.close(connection);
        }
    }

    public synchronized void countAccounts(IntValueEvent event) {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet results = null;
        try {
            connection = getConnection();

            statement = connection.prepareStatement(accountCountQuery);

            results = statement.executeQuery();
            results.next();
            event.setValue(results.getInt(1));
        } catch (Throwable e) {
            logError(e);
        } finally {
            DBTools.close(results, statement, connection);
        }
    }

    public synchronized void listAccounts(AccountArrayEvent event) {
        boolean checkOnce = ServiceFlags.checkOnce;
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet results = null;
        try {
            connection = getConnection();

            statement = connection.prepareStatement(allAccountsQuery);

            results = statement.executeQuery();
            List<Account> accounts = CollectionTools.newLinkedList();
            while (results.next()) {
                addAccount(results, accounts);
                if (checkOnce) {
                    break;
                }
            }
            event.setAccounts(accounts.toArray(new Account[accounts.size()]));
        } catch (Throwable e) {
            logError(e);
        } finally {
            DBTools.close(results, statement, connection);
        }
    }

    public void listAccountInfos(AccountInfosRequest request, EventContext context) throws Request.RequestException {
        boolean checkOnce = ServiceFlags.checkOnce;
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet results = null;
        try {
            connection = getConnection();

            statement = connection.prepareStatement(allAccountsQuery);

            results = statement.executeQuery();
            List<AccountInfo> accounts = CollectionTools.newLinkedList();
            while (results.next()) {
                addAccountInfo(results, accounts);
                if (checkOnce) {
                    break;
                }
            }
            request.setAccountInfos(accounts);
        } catch (Throwable e) {
            logError(e);
        } finally {
            DBTools.close(results, statement, connection);
        }
    }

    public synchronized void updateAccount(AccountSaveEvent event) {
        Connection connection = null;
        try {
            connection = getConnection();

            connection.setAutoCommit(false);

            // find the previously stored version of the account
            Account account = event.getAccount();
            Account old = findAccount(account.getLogin(), connection);

            // save new account
            saveAccount(account, connection);
            connection.commit();

            event.setHandled();

            new AccountUpdatedEvent(context, account, old).fire();
        } catch (Throwable e) {
            rollbackAndLog(connection, e);
        } finally {
            DBTools.close(connection);
        }
    }

    public synchronized void deleteAccount(StringEvent event) {
        Connection connection = null;
        try {
            connection = getConnection();

            connection.setAutoCommit(false);

            // find the existing account for the given login
            Account account = findAccount(event.getText(), connection);

            // delete account
            if (account != null) {
                removeAccount(event.getText(), connection);
            }
            connection.commit();

            event.setHandled();

            new AccountDeletedEvent(context, account).fire();
        } catch (Throwable e) {
            rollbackAndLog(connection, e);
        } finally {
            DBTools.close(connection);
        }
    }

    public synchronized boolean fillGroup(GroupRequest request, EventContext context) throws Request.RequestException {
        if (request.getName() == null) {
            return true;
        }
        Connection connection = null;
        try {
            connection = getConnection();

            Group group = findGroup(request.getName(), connection);
            if (group != null) {
                request.setGroup(group);
            }
            return true;
        } catch (Throwable e) {
            logError(e);
            throw new Request.RequestException(request, strings[3]);
        } finally {
            DBTools.close(connection);
        }
    }

    public synchronized void listGroups(GroupsEvent event) {
        boolean checkOnce = ServiceFlags.checkOnce;
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet results = null;
        try {
            connection = getConnection();

            statement = connection.prepareStatement(allGroupsQuery);

            results = statement.executeQuery();
            List<Group> groups = CollectionTools.newLinkedList();
            while (results.next()) {
                addGroup(results, groups);
                if (checkOnce) {
                    break;
                }
            }
            event.setGroups(groups.toArray(new Group[groups.size()]));
        } catch (Throwable e) {
            logError(e);
        } finally {
            DBTools.close(results, statement, connection);
        }
    }

    public synchronized void updateGroup(GroupEvent event) {
        Group group = event.getGroup();
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();

            connection.setAutoCommit(false);

            Group old = findGroup(group.getName(), connection);
            if (old != null) {
                statement = connection.prepareStatement(updateGroupQuery);
                InputStream stream = serializeGroup(group);
                statement.setBinaryStream(1, stream, stream.available());
                // set the parameter for the "where"
                statement.setString(2, group.getName());
                statement.executeUpdate();
            } else {
                statement = connection.prepareStatement(insertGroupQuery);
                statement.setString(1, group.getName());
                // serialize the group
                InputStream stream = serializeGroup(group);
                statement.setBinaryStream(2, stream, stream.available());
                statement.executeUpdate();
            }
            connection.commit();
            event.setHandled();

            new GroupUpdatedEvent(context, group).fire();
        } catch (Throwable e) {
            rollbackAndLog(connection, e);
        } finally {
            DBTools.close(null, statement, connection);
        }
    }

    public synchronized void onAccountEvent(AccountEvent event) {
        Connection connection = null;
        try {
            connection = getConnection();

            connection.setAutoCommit(false);

            // find the existing group for the given name
            Group group = findGroup(event.getName(), connection);

            // delete group
            if (group != null) {
                removeGroup(event.getName(), connection);
            }
            connection.commit();

            event.setHandled();

            new GroupDeletedEvent(context, group).fire();
        } catch (Throwable e) {
            rollbackAndLog(connection, e);
        } finally {
            DBTools.close(connection);
        }
    }

    public synchronized void listGroupMembers(NamedValuesRequest request, EventContext context) throws Request.RequestException {
        boolean checkOnce = ServiceFlags.checkOnce;
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet results = null;
        try {
            connection = getConnection();

            statement = connection.prepareStatement(allAccountsQuery);

            results = statement.executeQuery();
            List<String> list = CollectionTools.newLinkedList();
            while (results.next()) {
                try {
                    InputStream stream = results.getBinaryStream(strings[4]);
                    Account account = readAccount(stream);
                    if (account.isMemberOfGroup(request.getLabel())) {
                        list.add(account.getLogin());
                    }
                } catch (Exception e) {
                    logAccountError(results, e);
                    if (checkOnce) {
                        break;
                    }
                }
            }
            request.setValues(list.toArray(new String[list.size()]));
        } catch (Throwable e) {
            logError(e);
        } finally {
            DBTools.close(results, statement, connection);
        }
    }

    public synchronized void setGroupMembers(StringArrayRequest request, EventContext context) throws Request.RequestException {
        boolean checkOnce = ServiceFlags.checkOnce;
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet results = null;
        try {
            connection = getConnection();

            statement = connection.prepareStatement(allAccountsQuery);

            results = statement.executeQuery();
            List<String> list = CollectionTools.list(request.values);
            while (results.next()) {
                try {
                    InputStream stream = results.getBinaryStream(strings[4]);
                    Account account = readAccount(stream);
                    if (list.contains(account.getLogin())) {
                        account.addGroup(request.name);
                        saveAccount(account, connection);
                        if (!checkOnce) {
                            continue;
                        }
                    }
                    if (account.isMemberOfGroup(request.name)) {
                        account.removeGroup(request.name);
                        saveAccount(account, connection);
                    }
                } catch (Exception e) {
                    logAccountError(results, e);
                    if (checkOnce) {
                        return;
                    }
                }
            }
        } catch (Throwable e) {
            logError(e);
        } finally {
            DBTools.close(results, statement, connection);
        }
    }

    public synchronized void handle(UserLoginEvent event) {
        if (!event.isSuccess()) {
            return;
        }
        Connection connection = null;
        try {
            connection = getConnection();

            connection.setAutoCommit(false);

            // find account
            Account account = findAccount(event.getUsername(), connection);
            if (account == null) {
                return;
            }
            account.setLastLoginDate(new Date());

            // save updated account
            saveAccount(account, connection);
            connection.commit();
        } catch (Throwable e) {
            logError(e);
        } finally {
            DBTools.close(connection);
        }
    }

    public void testConnection() throws Exception {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet results = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(accountCountQuery);

            results = statement.executeQuery();
            results.next();
        } finally {
            DBTools.close(results, statement, connection);
        }
    }


    public String toString() {
        return strings[8]
                + dataSource
                + '}';
    }

    protected void actualStart() throws Exception {
        logStartup();
        bindEvents();
    }

    protected void actualStop() {
        unbindEvents();
        logShutdown();
    }

    protected void actualDispose() {
        logDispose();
    }

    protected void bindEvents() {
        boolean checkOnce = ServiceFlags.checkOnce;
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
        if (AbstractEvent.flagCounter != 0) {
            ServiceFlags.checkOnce = !checkOnce;
        }
    }

    protected void unbindEvents() {
        boolean checkOnce = ServiceFlags.checkOnce;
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
        if (checkOnce) {
            AbstractEvent.flagCounter++;
        }
    }

    private Connection getConnection() throws SQLException {
        synchronized (dataSource) {
            try {
                return dataSource.getConnection();
            } catch (SQLException e) {
                logException(e);
                return dataSource.getConnection();
            }
        }
    }

    private Account findAccount(String login, Connection connection) throws SQLException, IOException {
        PreparedStatement statement = null;
        ResultSet results = null;
        try {
            statement = connection.prepareStatement(accountByLoginQuery);
            statement.setString(1, login);

            results = statement.executeQuery();
            results.next();
            return results.getRow() != 0 ? readAccount(results.getBinaryStream(strings[4])) : null;
        } finally {
            DBTools.close(results, statement, null);
        }
    }

    private Group findGroup(String name, Connection connection) throws SQLException, IOException {
        PreparedStatement statement = null;
        ResultSet results = null;
        try {
            statement = connection.prepareStatement(groupByNameQuery);
            statement.setString(1, name);

            results = statement.executeQuery();
            results.next();
            return results.getRow() != 0 ? readGroup(results.getBinaryStream(strings[4])) : null;
        } finally {
            DBTools.close(results, statement, null);
        }
    }

    private Account readAccount(InputStream stream) throws IOException {
        XMLDataReader<Account> reader = new XMLDataReader<Account>();
        return reader.read(stream);
    }

    private InputStream serializeAccount(Account account) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        XMLDataWriter<Account> writer = new XMLDataWriter<Account>();
        writer.write(account, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    private Group readGroup(InputStream stream) throws IOException {
        XMLDataReader<Group> reader = new XMLDataReader<Group>();
        return reader.read(stream);
    }

    private InputStream serializeGroup(Group group) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        XMLDataWriter<Group> writer = new XMLDataWriter<Group>();
        writer.write(group, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    private void removeAccount(String login, Connection connection) throws SQLException {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(deleteAccountQuery);
            statement.setString(1, login);
            statement.executeUpdate();
        } finally {
            DBTools.close(statement);
        }
    }

    private void saveAccount(Account account, Connection connection) throws IOException, SQLException {
        PreparedStatement statement = null;
        try {
            removeAccount(account.getLogin(), connection);
            statement = connection.prepareStatement(saveAccountQuery);
            statement.setString(1, account.getLogin());
            // serialize the account
            InputStream stream = serializeAccount(account);
            statement.setBinaryStream(2, stream, stream.available());
            statement.executeUpdate();
        } finally {
            DBTools.close(statement);
        }
    }

    private void removeGroup(String name, Connection connection) throws SQLException, IOException {
        removeGroupFromAccounts(name, connection);
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(deleteGroupQuery);
            statement.setString(1, name);
            statement.executeUpdate();
        } finally {
            DBTools.close(statement);
        }
    }

    private void removeGroupFromAccounts(String group, Connection connection) throws SQLException, IOException {
        boolean checkOnce = ServiceFlags.checkOnce;
        AccountArrayEvent event = new AccountArrayEvent(context);
        listAccounts(event);
        for (Account account : event.accounts) {
            if (account.isMemberOfGroup(group)) {
                account.removeGroup(group);
                saveAccount(account, connection);
            }
            if (checkOnce) {
                break;
            }
        }
    }

    private void addAccount(ResultSet results, List<Account> accounts) throws IOException, SQLException {
        try {
            accounts.add(readAccount(results.getBinaryStream(strings[4])));
        } catch (Exception e) {
            logAccountError(results, e);
        }
    }

    private void addAccountInfo(ResultSet results, List<AccountInfo> accounts) throws IOException, SQLException {
        try {
            Account account = readAccount(results.getBinaryStream(strings[4]));
            accounts.add(new AccountInfo(account));
        } catch (Exception e) {
            logAccountError(results, e);
        }
    }

    private void addGroup(ResultSet results, List<Group> groups) throws IOException, SQLException {
        try {
            groups.add(readGroup(results.getBinaryStream(strings[4])));
        } catch (Exception e) {
            logGroupError(results, e);
        }
    }

    private void rollbackAndLog(Connection connection, Throwable e) {
        DBTools.rollback(connection);
        logError(e);
    }

    private void logConstructed() {
        if (logger.isLoggable(INFO))
            logger.log(INFO, strings[11]);
    }

    private void logStartup() {
        if (logger.isLoggable(INFO))
            logger.log(INFO, format(strings[5], context.getName()));
        if (logger.isLoggable(CONFIG))
            logger.log(CONFIG, toString());
    }

    private void logShutdown() {
        if (logger.isLoggable(INFO))
            logger.log(INFO, format(strings[10], context.getName()));
    }

    private void logDispose() {
        if (logger.isLoggable(INFO))
            logger.log(INFO, strings[7]);
    }

    private void logAccountError(ResultSet rs, Throwable e) {
        if (!logger.isLoggable(WARNING)) {
            return;
        }
        try {
            String login = rs.getString(strings[2]);
            logger.log(WARNING, format(strings[1], login), e);
        } catch (Exception ignored) {
            logger.log(WARNING, strings[0], e);
        }
    }

    private void logGroupError(ResultSet rs, Throwable e) {
        if (!logger.isLoggable(WARNING)) {
            return;
        }
        try {
            String name = rs.getString(strings[15]);
            logger.log(WARNING, format(strings[14], name), e);
        } catch (Exception ignored) {
            logger.log(WARNING, strings[13], e);
        }
    }

    private void logError(Throwable e) {
        if (logger.isLoggable(WARNING))
            logger.log(WARNING, strings[6], e);
    }

    private void logException(Exception e) {
        if (logger.isLoggable(WARNING))
            logger.log(WARNING, strings[9], e);
    }

    private static char[] encodeChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) c[0] ^= 16;
        return c;
    }

    private static String decodeChars(char[] cs) {
        int l = cs.length;
        for (int i = 0; i < l; i++) {
            int m = '\u0000';
            switch (i % 5) {
                case 0:
                    m = '\u001b';
                    break;

                case 1:
                    m = '\123';
                    break;

                case 2:
                    m = '\4';

                    break;
                case 3:
                    m = '\130';
                    break;

                default:
                    m = '\020';

                    break;
            }
            cs[i] ^= m;
        }
        return new String(cs).intern();
    }

}
