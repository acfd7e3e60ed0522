package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.AuthenticationEvent;
import com.elrorio.inet.AuthenticationEventHandler;
import com.elrorio.inet.mft.AccessDeniedException;
import com.elrorio.inet.mft.AccountSaveEvent;
import com.elrorio.inet.mft.AccountPasswordRequest;
import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.AccountTemplateRequest;
import com.elrorio.inet.mft.GroupRequest;
import com.elrorio.inet.mft.LdapFailoverServerParameters;
import com.elrorio.inet.mft.RequestFailure;
import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.mft.subsystems.SubsystemLoginException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.net.InetAddress;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.directory.InitialDirContext;

public class LdapFailoverAuthenticationService extends AbstractService<EventContext>
    implements AuthenticationService, AuthenticationEventHandler {
  private static final String[] strings;

  private final String ldapUrl;
  private final long timeoutMillis;
  private final boolean secure;
  private final String searchFilter;
  private final String defaultDomain;
  private final boolean allowEmptyPassword;
  private final Logger logger;

  static {
    String[] decoded = new String[25];
    contextFactory = fromCharArrayXor(toCharArrayXor(""));
    secureProtocolValue = fromCharArrayXor(toCharArrayXor(""));

    secureProtocolKey = fromCharArrayXor(toCharArrayXor(""));
    secureSocketFactory = fromCharArrayXor(toCharArrayXor(""));

    hostPortFormat = fromCharArrayXor(toCharArrayXor(""));
    securityAuthentication = fromCharArrayXor(toCharArrayXor(""));

    timeoutKey = fromCharArrayXor(toCharArrayXor(""));
    placeholderValue = fromCharArrayXor(toCharArrayXor(""));

    decoded[0] = fromCharArrayXor(toCharArrayXor(""));
    decoded[1] = fromCharArrayXor(toCharArrayXor(""));
    decoded[2] = fromCharArrayXor(toCharArrayXor(""));
    decoded[3] = fromCharArrayXor(toCharArrayXor(""));
    decoded[4] = fromCharArrayXor(toCharArrayXor(""));
    decoded[5] = fromCharArrayXor(toCharArrayXor(""));
    decoded[6] = fromCharArrayXor(toCharArrayXor(""));
    decoded[7] = fromCharArrayXor(toCharArrayXor(""));
    decoded[8] = fromCharArrayXor(toCharArrayXor(""));
    decoded[9] = fromCharArrayXor(toCharArrayXor(""));
    decoded[10] = fromCharArrayXor(toCharArrayXor(""));
    decoded[11] = fromCharArrayXor(toCharArrayXor(""));
    decoded[12] = fromCharArrayXor(toCharArrayXor(""));
    decoded[13] = fromCharArrayXor(toCharArrayXor(""));
    decoded[14] = fromCharArrayXor(toCharArrayXor(""));
    decoded[15] = fromCharArrayXor(toCharArrayXor(""));
    decoded[16] = fromCharArrayXor(toCharArrayXor(""));
    decoded[17] = fromCharArrayXor(toCharArrayXor(""));
    decoded[18] = fromCharArrayXor(toCharArrayXor(""));
    decoded[19] = fromCharArrayXor(toCharArrayXor(""));
    decoded[20] = fromCharArrayXor(toCharArrayXor(""));
    decoded[21] = fromCharArrayXor(toCharArrayXor(""));
    decoded[22] = fromCharArrayXor(toCharArrayXor(""));
    decoded[23] = fromCharArrayXor(toCharArrayXor(""));
    decoded[24] = fromCharArrayXor(toCharArrayXor(""));

    strings = decoded;
  }

  private static final String contextFactory;
  private static final String securityAuthentication;
  private static final String secureProtocolKey;
  private static final String secureProtocolValue;
  private static final String secureSocketFactory;
  private static final String hostPortFormat;
  private static final String timeoutKey;
  private static final String placeholderValue;

  public LdapFailoverAuthenticationService(String host, int port, long timeoutMillis,
      LdapFailoverServerParameters[] failoverServers, boolean secure, String searchFilter,
      String defaultDomain, boolean allowEmptyPassword) {
    this.ldapUrl = buildUrl(host, port, failoverServers);
    Assert.greaterOrEqual(timeoutMillis, 0L, strings[22]);
    this.timeoutMillis = timeoutMillis;
    Assert.isValidString(searchFilter);
    this.searchFilter = searchFilter;
    this.secure = secure;
    this.defaultDomain = defaultDomain;
    this.allowEmptyPassword = allowEmptyPassword;
    this.logger = Logger.getLogger(strings[23]);
    logCreated();
  }

  // Primary server followed by the failover servers, separated by spaces.
  private String buildUrl(String host, int port, LdapFailoverServerParameters[] failoverServers) {
    StringBuilder ldapUrl = new StringBuilder(String.format(hostPortFormat, host, port));
    for (LdapFailoverServerParameters failoverServer : failoverServers) {
      ldapUrl.append(' ')
          .append(String.format(hostPortFormat, failoverServer.getHost(), failoverServer.getPort()));
    }
    return ldapUrl.toString();
  }

  public void authenticate(Credentials credentials) throws AuthenticationException {
    if (credentials.getPassword().length() == 0) {
      throw new InvalidCredentialsException();
    }

    InitialDirContext context = null;
    try {
      String escapedLogin = LdapUtils.escapeDn(credentials.getLogin());
      String searchFilter =
          RegexFunctions.pathReplacer(escapedLogin).evaluate(this.searchFilter);
      Hashtable<String, String> environment =
          buildEnvironment(searchFilter, credentials.getPassword());
      context = new InitialDirContext(environment);
    } catch (javax.naming.AuthenticationException e) {
      throw new InvalidCredentialsException();
    } catch (Exception e) {
      throw new AuthenticationException(e);
    } finally {
      LdapUtils.closeContext(context);
    }
  }

  public boolean handleRequest(AuthenticationEvent event, EventContext context)
      throws Request.RequestException {
    try {
      String login = event.getLogin();
      String password = event.getPassword();
      String address = event.getAddress();
      authenticate(new Credentials(login, password, address, this.context.getName()));
      Account account = findOrCreateAccount(login, password,
          event.isAccountCreationAllowed() && defaultDomain != null);
      checkAccountActive(account);
      setAccountPassword(account, password);
      account.verifyAddress(StringTools.isValidString(address) ? InetAddress.getByName(address) : null);
      event.setAuthenticatedAccount(account, collectGroups(account));
      return true;
    } catch (AuthenticationException e) {
      throw new Request.RequestException(event, strings[1]);
    } catch (AccessDeniedException e) {
      throw new Request.RequestException(event, strings[3]);
    } catch (RequestFailure e) {
      throw new Request.RequestException(event, strings[2]);
    } catch (SubsystemLoginException e) {
      throw new Request.RequestException(event, strings[4]);
    } catch (Exception e) {
      logException(e);
      throw new Request.RequestException(event, e.getMessage());
    }
  }

  @Override
  public String toString() {
    return strings[19] + ldapUrl + '\''
        + strings[21] + secure + strings[18]
        + searchFilter + '\''
        + strings[17] + defaultDomain + '\''
        + strings[20] + allowEmptyPassword
        + '}';
  }

  @Override
  protected void actualStart() throws Exception {
    logStarted();
    attachListener();
  }

  @Override
  protected void actualStop() {
    detachListener();
    logStopped();
  }

  @Override
  protected void actualDispose() {
    logDisposed();
  }

  protected void attachListener() {
    context.attach(this, AuthenticationEvent.class);
  }

  protected void detachListener() {
    context.detach(this, AuthenticationEvent.class);
  }

  private Hashtable<String, String> buildEnvironment(String searchFilter, String password) {
    Hashtable<String, String> environment = new Hashtable<String, String>();
    environment.put(strings[9], contextFactory);
    environment.put(strings[11], ldapUrl);
    environment.put(timeoutKey, Long.toString(timeoutMillis));
    environment.put(strings[13], securityAuthentication);
    environment.put(strings[8], searchFilter);
    if (secure) {
      environment.put(secureProtocolKey, secureProtocolValue);
      environment.put(strings[12], secureSocketFactory);
    }
    logEnvironment(environment);
    environment.put(strings[10], password);
    return environment;
  }

  private Account findOrCreateAccount(String login, String password, boolean autoCreate)
      throws Exception {
    Account account = context.post(new AccountRequest(login)).getAccount();
    if (account != null) {
      return account;
    }
    if (!autoCreate) {
      throw new Exception(String.format(strings[0], login));
    }
    Account templateAccount = context.post(new AccountTemplateRequest(defaultDomain))
        .getAccountTemplate();
    account = templateAccount.createAccount(login, password,
        RegexFunctions.homePath(context.getName(), login));
    new AccountSaveEvent(context, account).fire();
    return account;
  }

  private void checkAccountActive(Account account) throws Exception {
    if (!account.isEnabled() || account.isExpired()) {
      throw new Exception(strings[7]);
    }
  }

  private void setAccountPassword(Account account, String password)
      throws Request.RequestException {
    context.post(new AccountPasswordRequest(account, password));
  }

  private Collection<Group> collectGroups(Account account) throws Request.RequestException {
    List<Group> groups = CollectionTools.newLinkedList();
    for (String groupName : account.getGroups()) {
      Group group = context.post(new GroupRequest(groupName)).getGroup();
      if (group != null) {
        groups.add(group);
      }
    }
    return groups;
  }

  private void logCreated() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, strings[15]);
    }
  }

  private void logStarted() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, String.format(strings[16], context.getName()));
    }
    if (logger.isLoggable(Level.CONFIG)) {
      logger.log(Level.CONFIG, toString());
    }
  }

  private void logStopped() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, String.format(strings[14], context.getName()));
    }
  }

  private void logDisposed() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, strings[5]);
    }
  }

  private void logEnvironment(Hashtable<String, String> environment) {
    if (logger.isLoggable(Level.FINE)) {
      logger.log(Level.FINE, strings[24] + environment);
    }
  }

  private void logException(Exception e) {
    if (logger.isLoggable(Level.FINE)) {
      logger.log(Level.FINE, strings[6], e);
    }
  }

  private static char[] toCharArrayXor(String s) {
    char[] name = s.toCharArray();
    if (name.length < 2) { name[0] ^= 'm'; }
    return name;
  }

  // Decodes a string by XOR with a repeating five-character key.
  private static String fromCharArrayXor(char[] name) {
    int counter = name.length;
    for (int i = 0; counter > i; i++) {
      int character;
      switch (i % 5) {
        case 0: {
          character = ':';
          break;
        }
        case 1: {
          character = 'j';
          break;
        }
        case 2: {
          character = '\u0006';
          break;
        }
        case 3: {
          character = ' ';
          break;
        }
        default: {
          character = 'm';
          break;
        }
      }
      name[i] ^= character;
    }
    return (new String(name)).intern();
  }
}
