/*
 * Serves one domain's web logins, WebDAV requests and resource lookups through the event system. A
 * login request builds a session on the secondary context, authenticates it with the account
 * authenticator, records it in the active-session list and redirects the browser. A WebDAV request
 * builds a session on the primary context, runs one command and disconnects the session. Commands
 * are classes stored as session attributes under the command name and are created by reflection.
 * Handlers are bound when the service starts and unbound in reverse when it stops, and messages
 * and attribute keys come from a static table filled when the class loads.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.TransferRequest;
import com.elrorio.inet.StatusEvent3;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.AccessDeniedException;
import com.elrorio.inet.vfs.AuthenticationFailedException;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.SchemeSupportEvent;
import com.elrorio.inet.mft.ImageDataFetcher;
import com.elrorio.inet.mft.ServiceStateEvent;
import com.elrorio.inet.mft.ImageDataFetcherHandler;
import com.elrorio.inet.mft.ServiceStateEventHandler;
import com.elrorio.inet.mft.SchemeSupportEventHandler;
import com.elrorio.inet.mft.subsystems.PasswordService;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.inet.mft.transport.web.UserInterface;
import com.elrorio.inet.mft.transport.web.WebSession;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebDavRequest;
import com.elrorio.inet.mft.transport.web.common.WebRequest;
import com.elrorio.inet.mft.transport.web.servlet.view.LoginView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.storage.ProcessException;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.RefreshMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.AccessDeniedRequestException;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.RequestEventListener;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.AuthenticationException;
import com.elrorio.inet.vfs.ForbiddenException;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.ResetPasswordRedirection;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.NamedEvent;
import com.elrorio.inet.ProtocolMessage;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The handle methods are registered as listeners by actualStart and removed by actualStop, so they
 * receive bound events only while the service runs.
 */
public class WebTransportService extends AbstractService<EventContext>
    implements WebRequest.Handler, WebDavRequest.Handler, SchemeSupportEventHandler,
    ServiceStateEventHandler, ImageDataFetcherHandler, RequestEventListener {

  /**
   * Compared case-insensitively with the servlet request method in hasHttpMethod; assigned once in
   * the static block, like the other three constants.
   */
  private static final String httpMethod;
  /**
   * Matched case-insensitively against request schemes; a match counts only while httpsAllowed is
   * set.
   */
  private static final String httpsScheme;
  /**
   * Matched case-insensitively against request schemes; a match counts only while httpAllowed is
   * set.
   */
  private static final String httpScheme;
  /**
   * A web request whose command name equals this goes to handleLogin; every other command name
   * goes to dispatchCommand.
   */
  private static final String loginCommand;

  /**
   * Context for the per-request WebDAV sessions; while started it carries all five HandlerEvent
   * handlers, including responseFilter.
   */
  private final EventContext primaryContext;
  /**
   * Context for login sessions; it carries the same HandlerEvent handlers as primaryContext except
   * responseFilter.
   */
  private final EventContext secondaryContext;

  private final boolean httpsAllowed;
  private final boolean httpAllowed;
  /**
   * When false, scheme-support queries are answered with false and validateLogin rejects every
   * login.
   */
  private final boolean enabled;
  /**
   * The three cookie flags, with clientId, are copied as attributes onto each session that
   * createSession builds.
   */
  private final boolean secureCookies;
  private final boolean httpOnlyCookies;
  private final boolean persistentCookies;

  private final String clientId;
  /**
   * Keyed by language code; the entry under the empty key serves as the fallback in
   * handle(ServiceStateEvent).
   */
  private final Map<String, TaggedProperties> propertiesByLanguage;
  private final Map<String, byte[]> resourcesByName;

  private final TransportConnectionListener securityHandler;
  private final AccountAuthenticator loginHandler;
  private final ServerContext sessionFactory;
  private final ServiceContextBinder requestFilter;
  private final EventContextBridge responseFilter;
  private final PasswordService subsystemHandler;

  /**
   * Login sessions added by authenticateSession and removed when a session reports a RequestEvent;
   * hasActiveAddress scans it while holding its monitor.
   */
  private final List<ConnectionContext> activeSessions;

  private final Logger logger;

  /**
   * Positional table; code throughout reads it by index, so entries must keep their positions.
   */
  private static final String[] strings;

  /**
   * Every context, map and collaborator must be non-null or Assert.notNull rejects it; the flags
   * and clientId are stored without checks.
   */
  public WebTransportService(
      EventContext primaryContext, EventContext secondaryContext, boolean httpsAllowed,
      boolean httpAllowed, boolean enabled, boolean secureCookies, boolean httpOnlyCookies,
      boolean persistentCookies, String clientId,
      Map<String, TaggedProperties> propertiesByLanguage,
      Map<String, byte[]> resourcesByName,
      TransportConnectionListener securityHandler,
      AccountAuthenticator loginHandler, ServerContext sessionFactory,
      ServiceContextBinder requestFilter,
      EventContextBridge responseFilter, PasswordService subsystemHandler) {

    Assert.notNull(primaryContext);
    this.primaryContext = primaryContext;

    Assert.notNull(secondaryContext);
    this.secondaryContext = secondaryContext;

    this.httpsAllowed = httpsAllowed;
    this.httpAllowed = httpAllowed;
    this.enabled = enabled;
    this.secureCookies = secureCookies;
    this.httpOnlyCookies = httpOnlyCookies;
    this.persistentCookies = persistentCookies;
    this.clientId = clientId;

    Assert.notNull(propertiesByLanguage);
    this.propertiesByLanguage = propertiesByLanguage;

    Assert.notNull(resourcesByName);
    this.resourcesByName = resourcesByName;

    Assert.notNull(securityHandler);
    this.securityHandler = securityHandler;

    Assert.notNull(loginHandler);
    this.loginHandler = loginHandler;

    Assert.notNull(sessionFactory);
    this.sessionFactory = sessionFactory;

    Assert.notNull(requestFilter);
    this.requestFilter = requestFilter;

    Assert.notNull(responseFilter);
    this.responseFilter = responseFilter;

    Assert.notNull(subsystemHandler);
    this.subsystemHandler = subsystemHandler;

    activeSessions = CollectionTools.newLinkedList();
    // The static block completes before any instance is built, so strings[20] is already filled
    // when it is used as the logger name.
    logger = Logger.getLogger(strings[20]);
    logCreated();
  }

  @Override
  public void handle(SchemeSupportEvent event) {
    // Supported only when the service is enabled and the scheme passes isAllowedScheme; for
    // example, with httpsAllowed true and httpAllowed false, a scheme equal to httpScheme is
    // reported unsupported.
    event.setSupported(enabled && isAllowedScheme(event.getScheme()));
  }

  @Override
  public void handle(WebRequest request) {
    try {
      // Requests for another domain, with a disallowed scheme, or for a user interface other than
      // APPLET are left untouched and are not marked handled.
      if (!matchesRequest(request) || !isAppletRequest(request)) {
        return;
      }

      String commandName = request.getRequestContext().getCommandName();
      // Login always proceeds; any other command runs only when hasActiveSession holds, otherwise
      // the request is not marked handled.
      if (loginCommand.equals(commandName)) {
        handleLogin(request);
      } else if (hasActiveSession(request)) {
        dispatchCommand(commandName, request);
      }
    } catch (Exception e) {
      // Only exceptions that handleLogin or dispatchCommand let escape reach this point, and they
      // are logged, not rendered.
      logError(strings[0], e);
    }
  }

  @Override
  public void handle(WebDavRequest request) {
    if (!matchesDomain(request.getDomain())) {
      return;
    }

    // Declared outside the try so finally can disconnect the session; if openWebDavSession throws,
    // it has already disconnected its own session and this stays null.
    ConnectionContext session = null;
    try {
      requireRunning();

      session = openWebDavSession(request);

      // The HTTP method name serves as the command name, so createCommand looks up a class stored
      // on the session under that method.
      ProtocolMessage command = createCommand(
          request.getRequest().getMethod(),
          new RequestContext(request.getRequest()),
          new ResponseContext(request.getResponse()));
      command.dispatchHandlers();
    } catch (ForbiddenException e) {
      // A ForbiddenException from authentication or the command becomes 403.
      request.getResponse().setStatus(HttpServletResponse.SC_FORBIDDEN);
    } catch (Throwable t) {
      // Anything else, including a ProcessException from requireRunning, becomes 503.
      request.getResponse().setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
    } finally {
      if (session != null) {
        session.disconnect();
      }
      // Once the domain matches, the request is marked handled on every path.
      request.setHandled();
    }
  }

  @Override
  public void handle(ServiceStateEvent event) {
    if (matchesDomain(event.getDomain()) && event.isPending()) {
      // Lookup uses only the language part of the event's locale; when neither that nor the
      // fallback entry exists, null is set.
      TaggedProperties properties = propertiesByLanguage.get(event.getLocale().getLanguage());
      if (properties == null) {
        properties = propertiesByLanguage.get("");
      }

      event.setProperties(properties);
    }
  }

  @Override
  public void handle(ImageDataFetcher event) {
    if (matchesDomain(event.getDomain()) && event.isPending()) {
      // An unknown name leaves the event unchanged, so another handler may still supply the data.
      byte[] bytes = resourcesByName.get(event.getName());
      if (bytes != null) {
        event.setData(bytes);
      }
    }
  }

  @Override
  public void handle(RequestEvent event) {
    // Fired by login sessions, which authenticateSession subscribes to RequestEvent; this drops
    // the session from the active list.
    activeSessions.remove(event.getSession());
  }

  @Override
  public String toString() {
    // Lists the configuration flags, clientId, both maps and the active sessions; the
    // collaborators and logger are left out.
    return strings[42] + primaryContext
        + strings[35] + secondaryContext
        + strings[32] + httpsAllowed
        + strings[39] + httpAllowed
        + strings[37] + enabled
        + strings[36] + secureCookies
        + strings[40] + httpOnlyCookies
        + strings[43] + persistentCookies
        + strings[33] + clientId + '\'' +
        strings[41] + propertiesByLanguage +
        strings[38] + resourcesByName +
        strings[34] + activeSessions +
        '}';
  }

  @Override
  protected void actualStart() throws Exception {
    // The start event is fired before the contexts are linked and the handlers bound.
    ServiceStartEvent startEvent = new ServiceStartEvent(context, strings[44], "", 0, true);
    startEvent.fire();

    logStarted();

    // Both connection contexts get the service context as their enclosing context before any
    // handler is bound on them.
    primaryContext.setEnclosedContext(context);
    secondaryContext.setEnclosedContext(context);

    bindRequestHandlers();
    bindContextHandlers();
  }

  @Override
  protected void actualStop() {
    // Fired on primaryContext before handlers are removed, so its listeners still see it.
    StatusEvent3 statusEvent = new StatusEvent3(primaryContext);
    statusEvent.fire();

    // Unbinds in the reverse order of actualStart, then fires the stop event with the same name
    // argument used at start.
    unbindContextHandlers();
    unbindRequestHandlers();

    ServiceStopEvent stopEvent = new ServiceStopEvent(context, strings[44], "", 0);
    stopEvent.fire();

    logStopped();
  }

  @Override
  protected void actualDispose() {
    logDisposed();
  }

  protected void bindContextHandlers() {
    // Scheme-support queries are bound on the service context itself, while the four request and
    // data events go on its enclosing context; without an enclosing context only scheme support is
    // bound.
    context.bind(SchemeSupportEvent.class, this);

    EventContext enclosedContext = context.getEnclosedContext();
    if (enclosedContext != null) {
      enclosedContext.bind(WebRequest.class, this);
      enclosedContext.bind(WebDavRequest.class, this);
      enclosedContext.bind(ServiceStateEvent.class, this);
      enclosedContext.bind(ImageDataFetcher.class, this);
    }
  }

  protected void unbindContextHandlers() {
    context.unbind(SchemeSupportEvent.class, this);

    EventContext enclosedContext = context.getEnclosedContext();
    if (enclosedContext != null) {
      enclosedContext.unbind(WebRequest.class, this);
      enclosedContext.unbind(WebDavRequest.class, this);
      enclosedContext.unbind(ServiceStateEvent.class, this);
      enclosedContext.unbind(ImageDataFetcher.class, this);
    }
  }

  /**
   * Each bind here needs a matching unbind in unbindRequestHandlers; responseFilter is bound on
   * primaryContext only.
   */
  private void bindRequestHandlers() {
    primaryContext.bind(HandlerEvent.class, securityHandler);
    primaryContext.bind(HandlerEvent.class, requestFilter);
    primaryContext.bind(HandlerEvent.class, responseFilter);
    primaryContext.bind(HandlerEvent.class, loginHandler);
    primaryContext.bind(HandlerEvent.class, subsystemHandler);

    secondaryContext.bind(HandlerEvent.class, securityHandler);
    secondaryContext.bind(HandlerEvent.class, requestFilter);
    secondaryContext.bind(HandlerEvent.class, loginHandler);
    secondaryContext.bind(HandlerEvent.class, subsystemHandler);
  }

  private void unbindRequestHandlers() {
    primaryContext.unbind(HandlerEvent.class, securityHandler);
    primaryContext.unbind(HandlerEvent.class, requestFilter);
    primaryContext.unbind(HandlerEvent.class, responseFilter);
    primaryContext.unbind(HandlerEvent.class, loginHandler);
    primaryContext.unbind(HandlerEvent.class, subsystemHandler);

    secondaryContext.unbind(HandlerEvent.class, securityHandler);
    secondaryContext.unbind(HandlerEvent.class, requestFilter);
    secondaryContext.unbind(HandlerEvent.class, loginHandler);
    secondaryContext.unbind(HandlerEvent.class, subsystemHandler);
  }

  private boolean matchesDomain(String domain) {
    // A null domain yields false, because the call is made on the context name.
    return context.getName().equals(domain);
  }

  private boolean matchesRequest(WebRequest request) {
    return matchesDomain(request.getDomain()) &&
        isAllowedScheme(request.getRequest().getScheme());
  }

  private boolean isAppletRequest(WebRequest request) throws Exception {
    // Enum constants are compared by reference, so == is enough here.
    return UserInterface.APPLET == request.getRequestContext().getUserInterface();
  }

  /**
   * Turns a failed condition into a ProcessException that carries the given message and code, both
   * of which may be null.
   */
  private void requireCondition(boolean condition, String message, String code)
      throws ProcessException {
    if (!condition) {
      throw new ProcessException(message, code);
    }
  }

  private void requireRunning() throws ProcessException {
    // When the service context is not a Domain, no state check is made and the call passes.
    if (context instanceof Domain) {
      Domain domain = (Domain) context;
      requireCondition(domain.isRunning(), strings[1], strings[2]);
    }
  }

  private void requireRunningOrPaused() throws ProcessException {
    if (context instanceof Domain) {
      Domain domain = (Domain) context;
      // Command dispatch also accepts a paused domain, while login and WebDAV requests need a
      // running domain.
      requireCondition(domain.isRunning() || domain.isPaused(), strings[19], strings[2]);
    }
  }

  private void handleLogin(WebRequest request) {
    try {
      requireRunning();

      RequestContext requestContext = new RequestContext(request.getRequest());
      // Closes any session already tied to the servlet request before the new login is validated.
      requestContext.closeSession();

      validateLogin(request, requestContext);
      // This local variable shadows the service field, so the service context must be written
      // this.context for the rest of the method.
      OperationContext context = authenticateSession(request);

      LoginRedirection redirection;
      // A required password reset overrides the account's usual redirection target.
      if (context.account.isPasswordResetRequired()) {
        redirection = new ResetPasswordRedirection(context.account);
      } else {
        redirection = context.account.getLoginRedirection();
      }

      RedirectionHandler renderer = new RedirectionHandler(this.context);
      // The redirection resolves its URL through the RedirectionHandler visitor, built on the
      // service context.
      String url = redirection.accept(renderer);
      new RedirectView(url).render(request.getRequest(), request.getResponse());
    } catch (ProcessException e) {
      logger.log(Level.INFO, strings[45], e);

      e.setupResult(request.getResponseResult());
      renderLoginView(request);
    } finally {
      request.setHandled();
    }
  }

  private void validateLogin(WebRequest request, RequestContext requestContext)
      throws ProcessException {
    // When the request method matches httpMethod, domain and login must be valid strings; this
    // check has no message or code.
    requireCondition(!hasHttpMethod(requestContext) || hasValidCredentials(request), null,
        null);
    // Checks run in order and the first failure is thrown, so an empty login is reported before a
    // scheme or enabled error.
    requireCondition(StringTools.isValidString(request.getLogin()), strings[27],
        strings[22]);
    requireCondition(!hasHttpsScheme(requestContext) || httpsAllowed, strings[29],
        strings[24]);
    requireCondition(!hasHttpScheme(requestContext) || httpAllowed, strings[26],
        strings[25]);
    requireCondition(enabled, strings[28], strings[23]);
  }

  private void renderLoginView(WebRequest request) {
    LoginView view = new LoginView();
    view.initView(request.getRequestContext(), request.getResponseContext());
    view.render(request.getRequest(), request.getResponse());
  }

  /**
   * Rechecks the method, so it is false for any other method even when domain and login are
   * present.
   */
  private boolean hasValidCredentials(WebRequest request) {
    return hasHttpMethod(request.getRequestContext()) &&
        StringTools.isValidString(request.getDomain()) &&
        StringTools.isValidString(request.getLogin());
  }

  private OperationContext authenticateSession(WebRequest request) throws ProcessException {
    // Login sessions live on secondaryContext and are subscribed to RequestEvent so they leave
    // activeSessions when that event arrives.
    ConnectionContext session = createSession(request.getRequest(), secondaryContext);
    session.bind(RequestEvent.class, this);
    activeSessions.add(session);

    initSession(session);

    Connection connection = session.getConnection();
    try {
      // A login connection is always posted as approved, unlike a WebDAV one.
      postConnectionEvent(session, true);

      TransportAddress local = new TransportAddress(
          connection.getLocalAddress(), connection.getLocalPort());
      TransportAddress remote = new TransportAddress(
          connection.getRemoteAddress(), connection.getRemotePort());
      OperationContext context =
          sessionFactory.createOperationContext(local, remote);

      // secureData always mirrors secure, taken from whether the servlet request arrived over a
      // secure channel.
      context.secure = request.getRequest().isSecure();
      context.secureData = context.secure;

      // Registered before authenticate runs, so the operation context is already attached to the
      // session during authentication.
      OperationContextRegistry.OPERATION_CONTEXT.set(session, context);

      loginHandler.authenticate(context, request.getLogin(), request.getPassword());
      // Reached only after authentication returns without throwing.
      attachAuthToken(request, session);

      return context;
    } catch (AuthenticationFailedException e) {
      session.setAttribute(strings[15], e.getMessage());
      session.disconnect();
      throw new ProcessException(strings[7], strings[6]);
    } catch (AccessDeniedException e) {
      session.setAttribute(strings[15], e.getMessage());
      session.disconnect();
      throw new ProcessException(strings[17], strings[18]);
    } catch (AccessDeniedRequestException e) {
      session.setAttribute(strings[15], e.getMessage());
      session.disconnect();
      throw new ProcessException(strings[17], strings[18]);
    } catch (ForbiddenException e) {
      session.disconnect();
      throw new ProcessException(strings[14], strings[13]);
    } catch (AuthenticationException e) {
      session.disconnect();
      throw new ProcessException(strings[10], strings[16]);
    } catch (SecurityException e) {
      // Records a fixed text instead of the exception message under the strings[15] attribute.
      session.setAttribute(strings[15], strings[8]);
      session.disconnect();
      throw new ProcessException(strings[11], strings[9]);
    } catch (Exception e) {
      session.disconnect();
      // The exception's string form is appended to the message, and the code is the same generic
      // error key used by dispatchCommand.
      throw new ProcessException(strings[12] + e, strings[4]);
    }
  }

  private ConnectionContext openWebDavSession(WebDavRequest request) throws Exception {
    ConnectionContext session = createSession(request.getRequest(), primaryContext);
    initSession(session);

    Connection connection = session.getConnection();
    try {
      // Approved only when no active login session shares the remote address; for example, with a
      // login session open from address A, a WebDAV request from A is posted as not approved.
      postConnectionEvent(session, !hasActiveAddress(session));

      TransportAddress local = new TransportAddress(
          connection.getLocalAddress(), connection.getLocalPort());
      TransportAddress remote = new TransportAddress(
          connection.getRemoteAddress(), connection.getRemotePort());
      OperationContext context =
          sessionFactory.createOperationContext(local, remote);

      context.secure = request.getRequest().isSecure();
      context.secureData = context.secure;

      OperationContextRegistry.OPERATION_CONTEXT.set(session, context);

      loginHandler.authenticate(context, request.getLogin(), request.getPassword());
      attachDavAuth(request, session);

      return session;
    } catch (Exception e) {
      // The session is disconnected before the exception is rethrown, so callers get either a
      // working session or none.
      session.disconnect();
      throw e;
    }
  }

  private ConnectionContext createSession(HttpServletRequest request, EventContext context) {
    // Each session carries clientId and the three cookie flags as attributes before any handler
    // sees it.
    ConnectionContext session = new WebSession(context, request);

    session.setAttribute(strings[47], clientId);
    session.setAttribute(strings[49], secureCookies);
    session.setAttribute(strings[48], httpOnlyCookies);
    session.setAttribute(strings[46], persistentCookies);

    // The HandlerEvent is fired on the same context where bindRequestHandlers registered the
    // HandlerEvent handlers.
    bindSessionContext(context, session);
    return session;
  }

  private void initSession(ConnectionContext session) {
    NamedEvent initEvent = new NamedEvent(session, strings[30]);
    initEvent.fire();
  }

  private void bindSessionContext(EventContext context, ConnectionContext session) {
    HandlerEvent bindEvent = new HandlerEvent(context, session);
    bindEvent.fire();
  }

  private void attachAuthToken(WebRequest request, ConnectionContext session) {
    RequestContext requestContext = request.getRequestContext();
    requestContext.setSession(session);
    // The token holds the password as a char array built from the request's password string.
    requestContext.setAuthentication(
        new AuthToken(request.getDomain(), request.getLogin(),
            request.getPassword().toCharArray()));
    // Marks later requests that carry this context as applet requests, which handle(WebRequest)
    // requires.
    requestContext.setUserInterface(UserInterface.APPLET);
  }

  private void attachDavAuth(WebDavRequest request, ConnectionContext session) {
    // Builds a new RequestContext from the servlet request rather than reusing one held by the
    // WebDavRequest.
    RequestContext requestContext = new RequestContext(request.getRequest());
    requestContext.setSession(session);
    requestContext.setAuthentication(
        new AuthToken(request.getDomain(), request.getLogin(),
            request.getPassword().toCharArray()));
  }

  private void postConnectionEvent(ConnectionContext session, boolean approved)
      throws Request.RequestException {
    // The connection request carries the remote address, the remote port and the approval flag,
    // and is posted to the session.
    TransferRequest connectRequest = new TransferRequest(
        session.getConnection().getRemoteAddress(),
        session.getConnection().getRemotePort(),
        approved);

    session.post(connectRequest);
  }

  private void dispatchCommand(String commandName, WebRequest request) {
    try {
      requireRunningOrPaused();

      RequestContext requestContext = request.getRequestContext();
      ResponseContext responseContext = request.getResponseContext();

      // A result stored on the servlet request replaces the response context's result only when
      // one is present.
      ResponseResult result = WebTools.getResponseResult(request.getRequest());
      if (result != null) {
        responseContext.setResult(result);
      }

      ProtocolMessage command = createCommand(commandName, requestContext, responseContext);
      command.dispatchHandlers();
    } catch (ProcessException e) {
      logger.log(Level.INFO, strings[5] + commandName, e);

      e.setupResult(request.getResponseResult());
      renderLoginView(request);
    } catch (Throwable t) {
      // Unexpected failures are logged at WARNING and shown with the generic error key, while
      // ProcessException failures go out at INFO with their own result.
      logger.log(Level.WARNING, strings[5] + commandName, t);

      request.getResponseResult().setErrorKey(strings[4]);
      renderLoginView(request);
    } finally {
      request.setHandled();
    }
  }

  private ProtocolMessage createCommand(String commandName, RequestContext requestContext,
      ResponseContext responseContext) throws Exception {
    // The session maps command names to Class objects; an unknown name falls back to RefreshMsg
    // and logs a warning.
    Class commandClass = (Class) requestContext.getSession().getAttribute(commandName);
    if (commandClass == null) {
      commandClass = RefreshMsg.class;
      logMissingCommand(commandName);
    }

    // The class needs a public constructor taking (RequestContext, ResponseContext), or
    // getConstructor throws NoSuchMethodException.
    Constructor constructor = commandClass.getConstructor(
        RequestContext.class, ResponseContext.class);
    return (ProtocolMessage) constructor.newInstance(requestContext, responseContext);
  }

  private boolean hasActiveAddress(ConnectionContext session) {
    // Linear scan over all login sessions, comparing remote addresses with equals.
    synchronized (activeSessions) {
      String currentAddress = session.getConnection().getRemoteAddress();
      for (ConnectionContext activeSession : activeSessions) {
        String activeAddress = activeSession.getConnection().getRemoteAddress();
        if (activeAddress.equals(currentAddress)) return true;
      }

      return false;
    }
  }

  private boolean hasActiveSession(WebRequest request) {
    RequestContext requestContext = request.getRequestContext();
    ConnectionContext session = requestContext.getSession();

    // True only when the request context holds a session that reports not connected.
    return session != null && !session.isConnected();
  }

  private boolean hasHttpMethod(RequestContext context) {
    return httpMethod.equalsIgnoreCase(context.getRequest().getMethod());
  }

  private boolean hasHttpsScheme(RequestContext context) {
    return isHttpsScheme(context.getRequest().getScheme());
  }

  private boolean isHttpsScheme(String scheme) {
    return httpsScheme.equalsIgnoreCase(scheme);
  }

  private boolean hasHttpScheme(RequestContext context) {
    return isHttpScheme(context.getRequest().getScheme());
  }

  private boolean isHttpScheme(String scheme) {
    return httpScheme.equalsIgnoreCase(scheme);
  }

  private boolean isAllowedScheme(String scheme) {
    // A scheme is allowed only when it matches a known scheme whose flag is set; with both flags
    // false, nothing is allowed.
    return (isHttpsScheme(scheme) && httpsAllowed) || (isHttpScheme(scheme) && httpAllowed);
  }

  private void logCreated() {
    // Each log helper checks the level first, so String.format runs only when the message will be
    // written.
    if (logger.isLoggable(Level.CONFIG)) {
      logger.log(Level.CONFIG, strings[50]);
    }
  }

  private void logStarted() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, String.format(strings[51], context.getName()));
    }
  }

  private void logStopped() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, String.format(strings[3], context.getName()));
    }
  }

  private void logDisposed() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, strings[31]);
    }
  }

  private void logError(String message, Exception e) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, message, e);
    }
  }

  private void logMissingCommand(String commandName) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, String.format(strings[21], commandName));
    }
  }

  private static char[] decryptChars(String encryptedValue) {
    // Arrays shorter than two characters get their first character XORed with 42; longer ones are
    // returned unchanged.
    char[] value = encryptedValue.toCharArray();
    if (value.length < 2) value[0] ^= 42;
    return value;
  }

  private static String decrypt(char[] encryptedValue) {
    char[] value = encryptedValue;
    // XORs in place with a key that cycles through five values by position; index 7 gives 7 % 5 =
    // 2 and key 101.
    for (int i = 0, l = value.length; i < l; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 52;
          break;
        case 1:
          key = 127;
          break;
        case 2:
          key = 101;
          break;
        case 3:
          key = 3;
          break;
        default:
          key = 42;
          break;
      }
      value[i] ^= key;
    }
    // Interning makes equal results share one String instance.
    return new String(value).intern();
  }

  static {
    loginCommand =
        decrypt(
            decryptChars(""));

    httpMethod =
        decrypt(
            decryptChars(""));

    httpsScheme =
        decrypt(
            decryptChars(""));

    httpScheme =
        decrypt(
            decryptChars(""));

    // Built after the four constants; indexes must stay in step with their uses in the instance
    // methods.
    strings = new String[] {
        /* 0 */ decrypt(decryptChars(
            "")),
        /* 1 */ decrypt(decryptChars(
            "")),
        /* 2 */ decrypt(decryptChars(
            "")),
        /* 3 */ decrypt(decryptChars(
            "")),
        /* 4 */ decrypt(decryptChars(
            "")),
        /* 5 */ decrypt(decryptChars(
            "")),
        /* 6 */ decrypt(decryptChars(
            "")),
        /* 7 */ decrypt(decryptChars(
            "")),
        /* 8 */ decrypt(decryptChars(
            "")),
        /* 9 */ decrypt(decryptChars(
            "")),
        /* 10 */ decrypt(decryptChars(
            "")),
        /* 11 */ decrypt(decryptChars(
            "")),
        /* 12 */ decrypt(decryptChars(
            "")),
        /* 13 */ decrypt(decryptChars(
            "")),
        /* 14 */ decrypt(decryptChars(
            "")),
        /* 15 */ decrypt(decryptChars(
            "")),
        /* 16 */ decrypt(decryptChars(
            "")),
        /* 17 */ decrypt(decryptChars(
            "")),
        /* 18 */ decrypt(decryptChars(
            "")),
        /* 19 */ decrypt(decryptChars(
            "")),
        /* 20 */ decrypt(decryptChars(
            "")),
        /* 21 */ decrypt(decryptChars(
            "")),
        /* 22 */ decrypt(decryptChars(
            "")),
        /* 23 */ decrypt(decryptChars(
            "")),
        /* 24 */ decrypt(decryptChars(
            "")),
        /* 25 */ decrypt(decryptChars(
            "")),
        /* 26 */ decrypt(decryptChars(
            "")),
        /* 27 */ decrypt(decryptChars(
            "")),
        /* 28 */ decrypt(decryptChars(
            "")),
        /* 29 */ decrypt(decryptChars(
            "")),
        /* 30 */ decrypt(decryptChars(
            "")),
        /* 31 */ decrypt(decryptChars(
            "")),
        /* 32 */ decrypt(decryptChars(
            "")),
        /* 33 */ decrypt(decryptChars(
            "")),
        /* 34 */ decrypt(decryptChars(
            "")),
        /* 35 */ decrypt(decryptChars(
            "")),
        /* 36 */ decrypt(decryptChars(
            "")),
        /* 37 */ decrypt(decryptChars(
            "")),
        /* 38 */ decrypt(decryptChars(
            "")),
        /* 39 */ decrypt(decryptChars(
            "")),
        /* 40 */ decrypt(decryptChars(
            "")),
        /* 41 */ decrypt(decryptChars(
            "")),
        /* 42 */ decrypt(decryptChars(
            "")),
        /* 43 */ decrypt(decryptChars(
            "")),
        /* 44 */ decrypt(decryptChars(
            "")),
        /* 45 */ decrypt(decryptChars(
            "")),
        /* 46 */ decrypt(decryptChars(
            "")),
        /* 47 */ decrypt(decryptChars(
            "")),
        /* 48 */ decrypt(decryptChars(
            "")),
        /* 49 */ decrypt(decryptChars(
            "")),
        /* 50 */ decrypt(decryptChars(
            "")),
        /* 51 */ decrypt(decryptChars(
            "")),
    };
  }

}
