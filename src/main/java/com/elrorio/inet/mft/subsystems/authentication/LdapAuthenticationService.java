/*
 * Authenticates users against one or more LDAP servers through JNDI and, when registered for
 * AuthenticationEvent, turns a successful check into a resolved account. authenticate first binds
 * with a DN built from loginDnTemplate, then binds with the identity from searchBaseTemplate and
 * searches for the user's entry. handleRequest repeats that search to get the entry's attributes,
 * finds or creates the account, checks it is enabled and not expired, posts the password, verifies
 * the client address and sets the account and its groups on the event. All configuration is fixed
 * in the constructor, and message texts, environment keys and the logger name come from a static
 * table of strings. The service receives events only between actualStart and actualStop.
 */
package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.AuthenticationEvent;
import com.elrorio.inet.AuthenticationEventHandler;
import com.elrorio.inet.mft.AccountSaveEvent;
import com.elrorio.inet.mft.AccountPasswordRequest;
import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.AccountTemplateRequest;
import com.elrorio.inet.mft.GroupRequest;
import com.elrorio.inet.mft.LdapFailoverServerParameters;
import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.service.AbstractService;

import java.net.InetAddress;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class LdapAuthenticationService extends AbstractService<EventContext> implements AuthenticationService, AuthenticationEventHandler {

    private static final String initialContextFactory;
    private static final String securityAuthentication;
    private static final String startTlsKey;
    private static final String startTlsValue;
    private static final String startTlsOption;
    /**
     * Equal to SearchControls.SUBTREE_SCOPE, so the search covers the base entry and everything
     * below it.
     */
    private static final int SEARCH_SCOPE = 2;
    private static final String hostPortFormat;
    private static final String timeoutKey;
    private static final String reservedKey;
    /**
     * Primary server first, then each failover server, separated by single spaces.
     */
    private final String providerUrl;
    private final long timeout;
    private final boolean startTls;
    private final String loginDnTemplate;
    private final String searchBaseTemplate;
    private final String passwordTemplate;
    private final String searchBaseExpression;
    private final String searchFilterExpression;
    private final String accountTemplate;
    private final Hasher hasher;
    private final Logger logger;
    /**
     * Shared table of 33 strings used by index throughout the class; reordering or removing
     * entries changes which text each index gives.
     */
    private static final String[] decodedStrings;

    static {
        // All constants are filled once here, before any constructor runs, so instances never see
        // unset values.
        String[] strings = new String[33];
        initialContextFactory = decodeString(toXorChars(""));
        startTlsValue = decodeString(toXorChars(""));
        startTlsKey = decodeString(toXorChars(""));
        reservedKey = decodeString(toXorChars(""));
        securityAuthentication = decodeString(toXorChars(""));
        timeoutKey = decodeString(toXorChars(""));
        hostPortFormat = decodeString(toXorChars(""));
        startTlsOption = decodeString(toXorChars(""));
        strings[0] = decodeString(toXorChars(""));
        strings[1] = decodeString(toXorChars(""));
        strings[2] = decodeString(toXorChars(""));
        strings[3] = decodeString(toXorChars(""));
        strings[4] = decodeString(toXorChars(""));
        strings[5] = decodeString(toXorChars(""));
        strings[6] = decodeString(toXorChars(""));
        strings[7] = decodeString(toXorChars(""));
        strings[8] = decodeString(toXorChars(""));
        strings[9] = decodeString(toXorChars(""));
        strings[10] = decodeString(toXorChars(""));
        strings[11] = decodeString(toXorChars(""));
        strings[12] = decodeString(toXorChars(""));
        strings[13] = decodeString(toXorChars(""));
        strings[14] = decodeString(toXorChars(""));
        strings[15] = decodeString(toXorChars(""));
        strings[16] = decodeString(toXorChars(""));
        strings[17] = decodeString(toXorChars(""));
        strings[18] = decodeString(toXorChars(""));
        strings[19] = decodeString(toXorChars(""));
        strings[20] = decodeString(toXorChars(""));
        strings[21] = decodeString(toXorChars(""));
        strings[22] = decodeString(toXorChars(""));
        strings[23] = decodeString(toXorChars(""));
        strings[24] = decodeString(toXorChars(""));
        strings[25] = decodeString(toXorChars(""));
        strings[26] = decodeString(toXorChars(""));
        strings[27] = decodeString(toXorChars(""));
        strings[28] = decodeString(toXorChars(""));
        strings[29] = decodeString(toXorChars(""));
        strings[30] = decodeString(toXorChars(""));
        strings[31] = decodeString(toXorChars(""));
        strings[32] = decodeString(toXorChars(""));
        decodedStrings = strings;
    }

    public LdapAuthenticationService(String host, int port, long timeout,
                                     LdapFailoverServerParameters[] failoverServers, boolean startTls,
                                     String loginDnTemplate, String searchBaseTemplate, String passwordTemplate,
                                     String searchBaseExpression, String searchFilterExpression,
                                     String accountTemplate, Hasher hasher) {

        providerUrl = buildProviderUrl(host, port, failoverServers);

        // Zero is accepted; negative timeouts fail the assertion.
        Assert.greaterOrEqual(timeout, 0L, decodedStrings[30]);
        this.timeout = timeout;

        this.startTls = startTls;

        Assert.notNull(loginDnTemplate);
        this.loginDnTemplate = loginDnTemplate;

        // When no separate search identity template is given, the search bind reuses the login DN
        // template.
        this.searchBaseTemplate = (searchBaseTemplate != null) ? searchBaseTemplate : loginDnTemplate;

        Assert.notNull(passwordTemplate);
        this.passwordTemplate = passwordTemplate;

        Assert.notNull(searchBaseExpression);
        this.searchBaseExpression = searchBaseExpression;

        Assert.isValidString(searchFilterExpression);
        this.searchFilterExpression = searchFilterExpression;

        // May be null, which turns off account creation in handleRequest.
        this.accountTemplate = accountTemplate;

        // May be null, in which case the search filter uses the password unhashed.
        this.hasher = hasher;

        logger = Logger.getLogger(decodedStrings[29]);
        // Logged only after every field is assigned.
        logInit();
    }

    private String buildProviderUrl(String host, int port, LdapFailoverServerParameters[] failoverServers) {
        StringBuilder url = new StringBuilder(String.format(hostPortFormat, host, port));
        // For example, a primary server and two failover servers give three formatted entries
        // joined by two spaces.
        for (LdapFailoverServerParameters server : failoverServers) {
            url.append(' ').append(String.format(hostPortFormat, server.getHost(), server.getPort()));
        }
        return url.toString();
    }

    @Override
    public void authenticate(Credentials credentials) throws AuthenticationException {
        // Both steps must pass: a successful direct bind is not enough if the search identity
        // cannot find the user's entry.
        bindCredentials(credentials);
        verifySearchBind(credentials);
    }

    public boolean handleRequest(AuthenticationEvent event, EventContext context) throws Request.RequestException {
        DirContext bindDirContext = null;
        NamingEnumeration searchResults = null;
        boolean completed = false;
        try {
            String login = event.getLogin();
            String password = event.getPassword();
            String remoteHost = event.getAddress();

            // The remote host and the context name become the last two Credentials arguments, in
            // that order.
            Credentials credentials = new Credentials(login, password, remoteHost, this.context.getName());

            authenticate(credentials);

            // This builds the same search identity and runs the same search as verifySearchBind,
            // because here the found entry's attributes are needed.
            String searchLogin = RegexFunctions.pathReplacer(LdapUtils.escapeDn(login)).evaluate(searchBaseTemplate);
            String quotedPassword = RegexFunctions.quotedReplacer(password).evaluate(passwordTemplate);

            Hashtable environment = createEnvironment(searchLogin, quotedPassword);
            bindDirContext = new InitialDirContext(environment);

            String searchBase = buildSearchBase(login, password);
            String searchFilter = buildSearchFilter(login, password);

            SearchControls searchControls = createSearchControls();
            logSearch(login, searchControls.getSearchScope());
            // Only the first search result is used; further matches are ignored.
            searchResults = bindDirContext.search(searchBase, searchFilter, searchControls);

            if (!searchResults.hasMore()) {
                throw new Exception(decodedStrings[4]);
            }

            SearchResult searchResult = (SearchResult) searchResults.next();
            Attributes attributes = searchResult.getAttributes();

            // An account is created only if the event allows it and an account template is
            // configured.
            Account account = resolveAccount(login, password, attributes,
                    event.isAccountCreationAllowed() && accountTemplate != null);

            checkAccountActive(account);

            postAccountEvent(account, password);

            // A blank remote host passes null; a host name that does not resolve fails here and
            // reaches the general catch.
            account.verifyAddress(StringTools.isValidString(remoteHost) ? InetAddress.getByName(remoteHost) : null);

            event.setAccount(account, loadGroups(account));

            // Reached only after every step has passed; every failure path throws instead, so the
            // method returns true whenever it returns.
            completed = true;
        } catch (AuthenticationException e) {
            // These known failure types are mapped to fixed messages from the table, and the
            // original exception is not passed on.
            throw new Request.RequestException(event, decodedStrings[2]);
        } catch (com.elrorio.inet.mft.AccessDeniedException e) {
            throw new Request.RequestException(event, decodedStrings[3]);
        } catch (com.elrorio.inet.mft.RequestFailure e) {
            throw new Request.RequestException(event, decodedStrings[1]);
        } catch (com.elrorio.inet.mft.subsystems.FileSystemCreationException e) {
            throw new Request.RequestException(event, decodedStrings[0]);
        } catch (Exception e) {
            // Unexpected failures are logged with their stack trace at FINE, and their message is
            // passed to the request exception.
            logFailure(e);
            throw new Request.RequestException(event, e.getMessage()); //NON-NLS
        } finally {
            // Closed on every path so neither the search results nor the bind connection stay
            // open.
            LdapUtils.closeEnumeration(searchResults);
            LdapUtils.closeContext(bindDirContext);
        }

        return completed;
    }

    @Override
    public String toString() {
        // Lists the configuration for CONFIG-level logging at start; the class holds no password,
        // so none can appear here.
        return decodedStrings[13] + providerUrl + '\'' +
                decodedStrings[18] + startTls +
                decodedStrings[19] + loginDnTemplate + '\'' +
                decodedStrings[11] + searchBaseTemplate + '\'' +
                decodedStrings[15] + decodedStrings[14] + searchBaseExpression + '\'' +
                decodedStrings[16] + searchFilterExpression + '\'' +
                decodedStrings[12] + accountTemplate + '\'' +
                decodedStrings[17] + hasher +
                '}';
    }

    /**
     * @see AbstractService#actualStart()
     */
    @Override
    protected void actualStart() throws Exception {
        logStart();
        // Events are subscribed only after the start message is logged; actualStop unsubscribes
        // before logging its message.
        attachEvents();
    }

    /**
     * @see AbstractService#actualStop()
     */
    @Override
    protected void actualStop() {
        detachEvents();
        logStop();
    }

    /**
     * @see AbstractService#actualDispose()
     */
    @Override
    protected void actualDispose() {
        logDispose();
    }

    protected void attachEvents() {
        context.attach(this, AuthenticationEvent.class);
    }

    protected void detachEvents() {
        context.detach(this, AuthenticationEvent.class);
    }

    private void bindCredentials(Credentials credentials) throws AuthenticationException {
        // Empty passwords are refused before any bind, because LDAP treats a simple bind with an
        // empty password as unauthenticated and may let it succeed.
        if ("".equals(credentials.getPassword())) {
            throw new InvalidCredentialsException();
        }
        InitialDirContext dirContext = null;
        try {
            String login = credentials.getLogin();
            // The login is DN-escaped first so characters such as commas cannot change the
            // structure of the DN built from the template.
            login = RegexFunctions.pathReplacer(LdapUtils.escapeDn(login)).evaluate(loginDnTemplate);

            String password = credentials.getPassword();
            Hashtable environment = createEnvironment(login, password);
            // The context is opened only to prove the bind works and is closed in finally without
            // further use.
            dirContext = new InitialDirContext(environment);
        } catch (javax.naming.AuthenticationException e) {
            // The server rejecting the bind means wrong credentials; any other failure, such as an
            // unreachable server, is wrapped as a general AuthenticationException.
            throw new InvalidCredentialsException();
        } catch (Exception e) {
            throw new AuthenticationException(e);
        } finally {
            LdapUtils.closeContext(dirContext);
        }
    }

    private void verifySearchBind(Credentials credentials) throws InvalidCredentialsException {
        DirContext searchLdapContext = null;
        NamingEnumeration searchResults = null;
        try {
            String login = credentials.getLogin();
            String password = credentials.getPassword();

            String searchLogin = RegexFunctions.pathReplacer(LdapUtils.escapeDn(login)).evaluate(searchBaseTemplate);
            // The templated password is only used to bind; the search base and filter below are
            // built from the raw password.
            password = RegexFunctions.quotedReplacer(password).evaluate(passwordTemplate);

            Hashtable environment = createEnvironment(searchLogin, password);
            searchLdapContext = new InitialDirContext(environment);

            String searchBase = buildSearchBase(login, credentials.getPassword());
            String searchFilter = buildSearchFilter(login, credentials.getPassword());

            SearchControls searchControls = createSearchControls();
            logSearch(login, searchControls.getSearchScope());
            searchResults = searchLdapContext.search(searchBase, searchFilter, searchControls);

            if (!searchResults.hasMore()) {
                throw new Exception(decodedStrings[4]);
            }
        } catch (Exception e) {
            logFailure(e);
            throw new InvalidCredentialsException();
        } finally {
            LdapUtils.closeEnumeration(searchResults);
            LdapUtils.closeContext(searchLdapContext);
        }
    }

    private Hashtable createEnvironment(String login, String password) {
        Hashtable environment = new Hashtable();
        environment.put(decodedStrings[24], initialContextFactory);
        environment.put(decodedStrings[25], providerUrl);
        environment.put(timeoutKey, Long.toString(timeout));
        environment.put(decodedStrings[23], securityAuthentication);
        environment.put(decodedStrings[21], login);
        if (startTls) {
            // Two extra entries are added only when startTls is set.
            environment.put(startTlsKey, startTlsValue);
            environment.put(decodedStrings[20], startTlsOption);
        }
        // logged before the password is added
        logEnvironment(environment);
        environment.put(decodedStrings[22], password); //NON-NLS
        return environment;
    }

    private String buildSearchBase(String login, String password) {
        // Both login and password are DN-escaped before they are put into the search base
        // expression.
        return RegexFunctions.pathQuotedReplacer(LdapUtils.escapeDn(login), LdapUtils.escapeDn(password))
                .evaluate(searchBaseExpression);
    }

    private String buildSearchFilter(String login, String password) {
        // With a hasher, the filter compares against the hash of login and password instead of the
        // plain password.
        if (hasher != null) password = hasher.createHash(login, password);
        return RegexFunctions.pathQuotedReplacer(LdapUtils.escapeDn(login), LdapUtils.escapeDn(password))
                .evaluate(searchFilterExpression);
    }

    private SearchControls createSearchControls() {
        SearchControls searchControls = new SearchControls();
        searchControls.setSearchScope(SEARCH_SCOPE);
        return searchControls;
    }

    private Account resolveAccount(String login, String password, Attributes attributes, boolean shouldCreate) throws Exception {
        // An existing account is returned unchanged, and the directory attributes are not used.
        Account account = context.post(new AccountRequest(login)).getAccount();

        if (account != null) {
            return account;
        }

        if (!shouldCreate) {
            // The table string is a format that receives the login.
            throw new Exception(String.format(decodedStrings[10], login));
        }

        // The template turns the context name, login and directory attributes into account
        // variables for the new account.
        account = context.post(new AccountTemplateRequest(this.accountTemplate)).getAccountTemplate()
                .createAccount(login, password,
                        RegexFunctions.accountVariables(context.getName(), login, attributesToMap(attributes)));

        // Fired so that listeners learn of the new account before it is returned.
        new AccountSaveEvent(context, account).fire();

        return account;
    }

    private Map<String, String> attributesToMap(Attributes attributes) throws Exception {
        // Each attribute name is passed through this function before it becomes a map key.
        UnaryFunction attributeNameMassager = RegexFunctions.substituteSlashes();
        Map<String, String> attributeMap = CollectionTools.newMap();
        for (NamingEnumeration attributeNames = attributes.getAll(); attributeNames.hasMore(); ) {
            Attribute attribute = (Attribute) attributeNames.next();
            String attributeName = attribute.getID();
            // Attribute.get returns only the first value, so multi-valued attributes contribute
            // just one entry.
            Object attributeValue = attribute.get();
            // Attributes with no value are logged and left out of the map instead of failing the
            // login.
            if (attributeValue == null) {
                logMissingAttribute(attributeName);
                continue;
            }
            attributeMap.put((String) attributeNameMassager.evaluate(attributeName), attributeValue.toString());
        }
        return attributeMap;
    }

    private void checkAccountActive(Account account) throws Exception {
        // Rejected if either check fails: disabled, or expired.
        if (!account.isEnabled() || account.isExpired()) {
            throw new Exception(decodedStrings[7]);
        }
    }

    private void postAccountEvent(Account account, String password) throws Request.RequestException {
        context.post(new AccountPasswordRequest(account, password));
    }

    private Collection<Group> loadGroups(Account account) throws Request.RequestException {
        Collection<Group> groups = CollectionTools.newLinkedList();
        // Group names with no matching group are skipped, so the result can be shorter than the
        // account's group list.
        for (String groupName : account.getGroups()) {
            GroupRequest groupRequest = new GroupRequest(groupName);
            Group group = context.post(groupRequest).getGroup();
            if (group != null) {
                groups.add(group);
            }
        }
        return groups;
    }

    private void logInit() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, decodedStrings[8]); //NON-NLS
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(decodedStrings[5], context.getName())); //NON-NLS
        }
        if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, toString()); //NON-NLS
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(decodedStrings[28], context.getName())); //NON-NLS
        }
    }

    private void logDispose() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, decodedStrings[6]); //NON-NLS
    }

    private void logEnvironment(Hashtable environment) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, decodedStrings[27] + environment); //NON-NLS
        }
    }

    private void logSearch(String login, int searchScope) {
        // Returns early so the strings below are built only when FINE logging is on.
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        // A fixed table string replaces the password, so the logged base and filter never contain
        // the real password; the logged filter also skips the hasher.
        String base = RegexFunctions.pathQuotedReplacer(LdapUtils.escapeDn(login), LdapUtils.escapeDn(decodedStrings[32]))
                .evaluate(searchBaseExpression);
        String searchFilter = RegexFunctions.pathQuotedReplacer(LdapUtils.escapeDn(login), LdapUtils.escapeDn(decodedStrings[32]))
                .evaluate(searchFilterExpression);
        String message = String.format(decodedStrings[31], base, searchFilter, searchScope); //NON-NLS
        logger.log(Level.FINE, message);
    }

    private void logMissingAttribute(String attributeName) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(decodedStrings[26], attributeName)); //NON-NLS
        }
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE, decodedStrings[9], e); //NON-NLS
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // Input shorter than two characters has its first character XORed with a fixed value.
        if (chars.length < 2) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        int i = 0;
        while (i < length) {
            char c = chars[i];
            int key;
            // XORs each character with one of five keys chosen by its index modulo 5, then interns
            // the result.
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char) (c ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
