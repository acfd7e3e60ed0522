/*
 * Checks logins against a database by running a configured login query with the login and the
 * password, optionally hashed, bound as named parameters; any returned row counts as a match. The
 * direct authenticate call stops there. The event path through handleRequest goes on: it finds or
 * creates the account by posting requests to the context, checks that the account is enabled and
 * not expired, posts a password request, verifies the remote address and attaches the account and
 * its groups to the event. Every call opens its own connection, statement and result set from one
 * pooled data source built in the constructor, and closes them in finally. actualStart attaches
 * the handler to the context for AuthenticationEvent and actualStop detaches it, and fixed texts
 * are read by index from a table filled at class load.
 */
package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.AuthenticationEvent;
import com.elrorio.inet.AuthenticationEventHandler;
import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.AccountSaveEvent;
import com.elrorio.inet.mft.AccountPasswordRequest;
import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.AccountTemplateRequest;
import com.elrorio.inet.mft.GroupRequest;
import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.DBTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.db.PooledDataSourceFactory;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.service.AbstractService;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Both entry points build the query through prepareLoginStatement, so the parameter names, the
 * hashing and the choice of statement type are the same for authenticate and handleRequest.
 */
public class DatabaseAuthenticationService2 extends AbstractService<EventContext> implements AuthenticationService, AuthenticationEventHandler {


    //~ Static fields/initializers ---------------------------------------------------------------------------------------------------------------

    public static final String selectTemplate = decodeString(decodeChars(""));
    /**
     * Only compared with hashMode: when they are equal, the login query is prepared as a callable
     * statement, and otherwise as a plain prepared statement.
     */
    public static final String hashedMarker = decodeString(decodeChars(""));

    /**
     * Names under which the login and the password are registered as named parameters; the
     * configured login query has to refer to these names.
     */
    private static final String loginColumn = decodeString(decodeChars(""));
    private static final String passwordColumn = decodeString(decodeChars(""));
    

    //~ Instance fields --------------------------------------------------------------------------------------------------------------------------

    private final String jdbcUrl;
    private final String dbUser;
    private final String dbPassword;
    private final String loginQuery;
    /**
     * May be null, and then hashedMarker.equals(null) is false, so a plain prepared statement is
     * used.
     */
    private final String hashMode;

    /**
     * A null domain turns off account creation in handleRequest, whatever the event allows.
     */
    private final String accountDomain;

    /**
     * Optional; when null, the password is bound exactly as supplied.
     */
    private final Hasher hasher;
    /**
     * Shared by all calls; openConnection takes connections from it while holding its monitor.
     */
    private final DataSource dataSource;

    private final Logger logger;


    //~ Constructors -----------------------------------------------------------------------------------------------------------------------------

    public DatabaseAuthenticationService2(String jdbcUrl, String dbUser, String dbPassword, String loginQuery, String hashMode, String accountDomain, Hasher hasher) throws Exception {
        Assert.isValidString(jdbcUrl);
        this.jdbcUrl = jdbcUrl;

        Assert.notNull(dbUser);
        this.dbUser = dbUser;

        Assert.notNull(dbPassword);
        this.dbPassword = dbPassword;
        // Built only after both credentials have passed their checks, and reused for the life of
        // the service, so later calls never build a pool.
        this.dataSource = new PooledDataSourceFactory(this.jdbcUrl, this.dbUser, this.dbPassword).create();
            
        Assert.isValidString(loginQuery);
        this.loginQuery = loginQuery;

        // These three are not checked; the meaning of a null value for each is fixed where it is
        // used.
        this.hashMode = hashMode;
        this.accountDomain = accountDomain;
        this.hasher = hasher;

        // The static initializer has filled strings before any constructor runs, so the index
        // lookup is valid here.
        this.logger = Logger.getLogger(strings[9]);

        logCreated();
    }


    //~ Methods ----------------------------------------------------------------------------------------------------------------------------------

    public void authenticate(Credentials credentials) throws AuthenticationException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        // Only the presence of a row matters; no column is read on this path.
        try {
            connection = openConnection();
            preparedStatement = prepareLoginStatement(connection, credentials.getLogin(), credentials.getPassword());
            resultSet = preparedStatement.executeQuery();

            // An empty result means the login and password matched nothing.
            if (!resultSet.next()) throw new InvalidCredentialsException();
        } catch (AuthenticationException e) {
            // Rethrown as is, so InvalidCredentialsException reaches the caller unwrapped, while
            // every other exception is wrapped in AuthenticationException below.
            throw e;
        } catch (Exception e) {
            throw new AuthenticationException(e);
        } finally {
            // Runs on success and failure alike and closes in the reverse order of opening.
            DBTools.close(resultSet, preparedStatement, connection);
        }
    }

    public boolean handleRequest(AuthenticationEvent event, EventContext context) throws Request.RequestException {
        boolean flag = StatementParameter.breakAfterFirst;
        boolean result = false;

        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try {
            connection = openConnection();

            String login = event.getLogin();
            String password = event.getPassword();

            preparedStatement = prepareLoginStatement(connection, login, password);
            resultSet = preparedStatement.executeQuery();

            // Handled by the first catch below, which turns it into a RequestException with a
            // fixed message.
            if (!resultSet.next()) throw new AuthenticationException();

            // Creation is allowed only when the event permits it and an account domain is
            // configured; otherwise an unknown login fails.
            Account account = resolveAccount(login, password, resultSet, event.canCreateAccount() && this.accountDomain != null);

            // Runs before notifyLogin, so a disabled or expired account never gets a password
            // request.
            checkAccountActive(account);

            notifyLogin(account, password);

            // A null or empty remote address passes null; a host name that is not a literal
            // address makes InetAddress.getByName do a lookup.
            account.verifyAddress(StringTools.isValidString(event.getRemoteAddress()) ? InetAddress.getByName(event.getRemoteAddress()) : null);
            event.setAccount(account, resolveGroups(account));

            // Every failure above ends in a throw, so the method returns true whenever it returns
            // normally.
            result = true;
        }
        catch (AuthenticationException e) { throw new Request.RequestException(event, strings[6]); }
        catch (com.elrorio.inet.mft.AccessDeniedException e) { throw new Request.RequestException(event, strings[7]); }
        catch (com.elrorio.inet.mft.RequestFailure e) { throw new Request.RequestException(event, strings[8]); }
        catch (com.elrorio.inet.mft.subsystems.FileSystemCreationException e) { throw new Request.RequestException(event, strings[5]); }
        catch (Exception e) {
            // Only exceptions outside the four mapped types are logged; the mapped ones are turned
            // into fixed messages without logging.
            logFailure(e);

            throw new Request.RequestException(event, e.getMessage());
        } finally {
            DBTools.close(resultSet, preparedStatement, connection);
        }

        if (flag) AbstractEvent.breakRequested++;

        return result;
    }

    @Override
    public String toString() {
        boolean flag = StatementParameter.breakAfterFirst;

        // Lists the whole configuration except dbPassword, which is left out of the text.
        String result = strings[15] + jdbcUrl + '\'' + strings[18] + dbUser + '\'' +
                        strings[20] +
                        strings[21] + loginQuery + '\'' +
                        strings[16] + hashMode + '\'' +
                        strings[19] + accountDomain + '\'' +
                        strings[14] + hasher +
                        strings[17] + dataSource +
                        strings[13] + super.toString();
        if(AbstractEvent.breakRequested != 0)
           StatementParameter.breakAfterFirst = !flag;
        return result;
    }


    //~ Methods ----------------------------------------------------------------------------------------------------------------------------------

    @Override
    protected void actualStart() throws Exception {
        // Logs before attaching; logStarted also writes the full toString at CONFIG level.
        logStarted();

        // From here on, AuthenticationEvents posted to the context reach handleRequest.
        attachToContext();

    }

    @Override
    protected void actualStop() {
        // Detaching comes before the stop log, so no event is handled once the stop is logged.
        detachFromContext();

        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    /**
     * Has to be matched by detachFromContext with the same event class for the registration to be
     * removed.
     */
    protected void attachToContext() {
        context.attach(this, AuthenticationEvent.class);
    }

    protected void detachFromContext() {
        context.detach(this, AuthenticationEvent.class);
    }

    /**
     * Holding the data source monitor lets only one thread ask for a connection at a time; one
     * failed attempt is logged at FINE and retried once, and a second failure propagates.
     */
    private Connection openConnection() throws SQLException {
        synchronized (dataSource) {
            try {
                return this.dataSource.getConnection();
            } catch (SQLException e) {
                logger.log(Level.FINE, strings[1], e);
                return this.dataSource.getConnection();
            }
        }
    }

    private PreparedStatement prepareLoginStatement(Connection connection, String login, String password) throws SQLException {
        // The hasher gets the login as well as the password; only the local parameter is replaced,
        // so the caller's password is unchanged.
        if (hasher != null) password = hasher.createHash(login, password);

        NamedParameterStatement namedStatement = new NamedParameterStatement();
        namedStatement.register(new StringStatementParameter(loginColumn, login));
        namedStatement.register(new StringStatementParameter(passwordColumn, password));

        // With hashMode equal to hashedMarker the query goes through prepareCall; with any other
        // value, including null, it goes through prepareStatement.
        return hashedMarker.equals(hashMode) ? namedStatement.prepareCall(loginQuery, connection)
                                             : namedStatement.prepareStatement(loginQuery, connection);
    }

    private Account resolveAccount(String login, String password, ResultSet resultSet, boolean provisionFlag) throws Exception {
        AccountRequest accountRequest = new AccountRequest(login);
        // An existing account is returned as is; the password and the result set are then not
        // used.
        Account account = context.post(accountRequest).getAccount();

        if (account != null) {
            return account;
        }
        else if (provisionFlag) {
            // The template for the configured domain creates the account, with variables built
            // from the context name, the login and the attributes of the matched row.
            AccountTemplateRequest accountTemplateRequest = new AccountTemplateRequest(accountDomain);

            account = context.post(accountTemplateRequest).getAccountTemplate()
                    .createAccount(login, password, RegexFunctions.accountVariables(context.getName(), login, toAttributeMap(resultSet)));

            AccountSaveEvent accountEvent3 = new AccountSaveEvent(context, account);
            // Fired before the new account is returned to handleRequest.
            accountEvent3.fire();

            return account;
        }
        else throw new Exception(String.format(strings[3], login));
    }

    private Map<String, String> toAttributeMap(ResultSet resultSet) throws Exception {
        boolean flag = StatementParameter.breakAfterFirst;

        ResultSetMetaData metaData = resultSet.getMetaData();
        UnaryFunction<String, String> attributeNameFunction = RegexFunctions.substituteSeparators();
        UnaryFunction<String, String> accountAttributeNameFunction = RegexFunctions.substituteSlashes();
        Map<String, String> accountAttributes = CollectionTools.newMap();

        // JDBC numbers columns from 1, so the loop runs up to and including getColumnCount.
        for (int i = 1; i <= metaData.getColumnCount(); i++) {
            String columnName = metaData.getColumnName(i);

            if (columnName == null) {
                logNullColumnIndex(i);

                if (!flag) continue;
            }

            Object o = resultSet.getObject(i);

            if (o == null) {
                logNullColumn(columnName);

                if (!flag) continue;
            }

            // Each column is stored under two keys, one from substituteSeparators and one from
            // substituteSlashes; if both give the same name, the second put writes the same value
            // again.
            accountAttributes.put(attributeNameFunction.evaluate(columnName), o.toString());
            accountAttributes.put(accountAttributeNameFunction.evaluate(columnName), o.toString());
            if (flag)
               break;
        }

        return accountAttributes;
    }

    private void checkAccountActive(Account account) throws Exception {
        // A generic exception, so handleRequest logs it as a warning and returns its message.
        if (!account.isEnabled() || account.isExpired()) { throw new Exception(strings[11]); }
    }

    private void notifyLogin(Account account, String password) throws Request.RequestException {
        // Gets the password as received from the event, not the hashed value, because
        // prepareLoginStatement only replaced its own parameter.
        AccountPasswordRequest accountPasswordRequest = new AccountPasswordRequest(account, password);
        context.post(accountPasswordRequest);
    }

    private Collection<Group> resolveGroups(Account account) throws Request.RequestException {
        boolean flag = StatementParameter.breakAfterFirst;

        Collection<Group> result = CollectionTools.newLinkedList();

        // Group names that the context cannot resolve return null and are skipped; the linked list
        // keeps the order of the account's group names.
        for (String groupName : account.getGroups()) {
            GroupRequest groupRequest = new GroupRequest(groupName);
            Group group = context.post(groupRequest).getGroup();

            if (group != null) result.add(group);
            if (flag)
               break;
        }

        return result;
    }


    //~ Methods ----------------------------------------------------------------------------------------------------------------------------------

    private void logCreated() {
        // Each log method checks isLoggable first, so String.format and toString run only when the
        // level is enabled.
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, strings[2]);
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, String.format(strings[10], context.getName()));
        // The configuration is written at CONFIG level, below INFO, so it shows only with finer
        // logging turned on.
        if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, toString());
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, String.format(strings[0], context.getName()));
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, strings[4]);
    }

    private void logNullColumnIndex(int i) {
        if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE, String.format(strings[23], i));
    }

    private void logNullColumn(String name) {
        if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE, String.format(strings[22], name));
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, strings[12], e);
    }


    /**
     * Filled once in the static initializer; every message is read by a fixed index from 0 to 23.
     */
    private static final String strings[];

    static {
        String[] decoded = new String[24];
        decoded[0] = decodeString(decodeChars(""));
        decoded[1] = decodeString(decodeChars(""));
        decoded[2] = decodeString(decodeChars(""));
        decoded[3] = decodeString(decodeChars(""));
        decoded[4] = decodeString(decodeChars(""));
        decoded[5] = decodeString(decodeChars(""));
        decoded[6] = decodeString(decodeChars(""));
        decoded[7] = decodeString(decodeChars(""));
        decoded[8] = decodeString(decodeChars(""));
        decoded[9] = decodeString(decodeChars(""));
        decoded[10] = decodeString(decodeChars(""));
        decoded[11] = decodeString(decodeChars(""));
        decoded[12] = decodeString(decodeChars(""));
        decoded[13] = decodeString(decodeChars(""));
        decoded[14] = decodeString(decodeChars(""));
        decoded[15] = decodeString(decodeChars(""));
        decoded[16] = decodeString(decodeChars(""));
        decoded[17] = decodeString(decodeChars(""));
        decoded[18] = decodeString(decodeChars(""));
        decoded[19] = decodeString(decodeChars(""));
        decoded[20] = decodeString(decodeChars(""));
        decoded[21] = decodeString(decodeChars(""));
        decoded[22] = decodeString(decodeChars(""));
        decoded[23] = decodeString(decodeChars(""));
        strings = decoded;
    }

    // First step of decoding an obfuscated string constant.
    private static char[] decodeChars(String s) {
      // toCharArray returns a new array, so decodeString can change it in place without touching
      // s.
      char ac[] = s.toCharArray();
      if(ac.length < 2)
        ac[0] ^= '\023';
      return ac;
    }

    // Second step: XORs each character with a five-value repeating key.
    private static String decodeString(char ac[]) {
      int i = ac.length;
      for(int j = 0; i > j; j++) {
        int key;
        // The key depends only on the position: the character at index 7, for example, gives 7 % 5
        // = 2 and is XORed with 84.
        switch (j % 5) {
          case 0:
            key = 98;
            break;
          case 1:
            key = 78;
            break;
          case 2:
            key = 84;
            break;
          case 3:
            key = 121;
            break;
          default:
            key = 19;
            break;
        }
        ac[j] = (char)(ac[j] ^ key);
      }

      // Interning makes equal results share one instance, which suits comparisons such as the one
      // with hashedMarker.
      return (new String(ac)).intern();
    }

}
