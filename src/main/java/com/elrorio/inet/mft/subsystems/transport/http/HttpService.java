/*
 * Serves the web transport for one domain: it registers itself on the domain's event context and
 * on that context's enclosed context, filters web requests by domain name and allowed scheme, and
 * sends them to download, email generation, login or session-command processing. Login creates a
 * web session in the inner context, fires creation and start events, checks connection
 * permissions, registers an operation context and authenticates, turning failures into
 * ProcessException. The service also answers requests for language properties, icons, drop-zone
 * forms, self-registration settings and ad hoc transfer advice. actualStart must run before
 * requests arrive, because it links the inner context and binds every handler; actualStop undoes
 * this in reverse order.
 */
package com.elrorio.inet.mft.subsystems.transport.http;

import com.elrorio.inet.AccessDeniedException;
import com.elrorio.inet.AccessDeniedRequestException;
import com.elrorio.inet.AuthenticationException;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.NamedEvent;
import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.StatusEvent3;
import com.elrorio.inet.TransferRequest;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.ImageDataFetcher;
import com.elrorio.inet.mft.ServerRequest;
import com.elrorio.inet.mft.ServiceStateEvent;
import com.elrorio.inet.mft.EventRequestHandler;
import com.elrorio.inet.mft.ModuleEventHandler;
import com.elrorio.inet.mft.SelfRegistrationConfigurationRequest;
import com.elrorio.inet.mft.SchemeAllowedRequest;
import com.elrorio.inet.mft.management.descriptors.AutoLogoutTimeout;
import com.elrorio.inet.mft.management.descriptors.SelfRegistrationConfiguration;
import com.elrorio.inet.mft.SelfRegistrationConfigurationRequestHandler;
import com.elrorio.inet.mft.UnhandledRequest;
import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.ServiceStateEventHandler;
import com.elrorio.inet.mft.AdHocTransferAdviceListRequest;
import com.elrorio.inet.mft.AdHocTransferAdviceListRequestHandler;
import com.elrorio.inet.mft.AdHocTransferAdviceRequest;
import com.elrorio.inet.mft.SchemeAllowedRequestHandler;
import com.elrorio.inet.mft.TransferRequestHandler;
import com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferRepository;
import com.elrorio.inet.mft.subsystems.adhoctransfer.web.AdHocTransferCommand;
import com.elrorio.inet.mft.subsystems.adhoctransfer.web.AdHocTransferCredentialsRequest;
import com.elrorio.inet.mft.subsystems.dropzone.web.DropZoneFormsHandler;
import com.elrorio.inet.mft.subsystems.dropzone.web.DropZoneFormsRequest;
import com.elrorio.inet.mft.subsystems.transport.AccountAuthenticator;
import com.elrorio.inet.mft.subsystems.transport.RedirectionHandler;
import com.elrorio.inet.mft.subsystems.transport.ServiceContextBinder;
import com.elrorio.inet.mft.subsystems.transport.EventContextBridge;
import com.elrorio.inet.mft.subsystems.transport.TransportConnectionListener;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormFilter;
import com.elrorio.inet.mft.subsystems.PasswordService;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.inet.mft.transport.web.UserInterface;
import com.elrorio.inet.mft.transport.web.WebSession;
import com.elrorio.inet.mft.transport.web.common.LogoutRequest;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.common.WebRequest;
import com.elrorio.inet.mft.transport.web.servlet.view.LoginView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.storage.ProcessException;
import com.elrorio.inet.mft.transport.web.storage.http.messages.RefreshMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.tokens.AutoLogoutToken;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.CustomRedirection;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.ResetPasswordRedirection;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.AccountAccessException;
import com.elrorio.inet.vfs.AccountStateException;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.FilterIterator;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Implements one handler interface per request or event type it answers. The inherited context
 * field is the domain's event context, and isServicedDomain compares incoming domain names against
 * that context's name.
 */
public class HttpService extends AbstractService<EventContext>
  implements
    WebRequest.Handler,
    LogoutRequest.Handler,
    SchemeAllowedRequestHandler,
    ServiceStateEventHandler,
    ModuleEventHandler,
    DropZoneFormsHandler,
    SelfRegistrationConfigurationRequestHandler,
    TransferRequestHandler,
    AdHocTransferAdviceListRequestHandler,
    EventRequestHandler {

    /**
     * Command names, compared exactly against the request's command name in handle(WebRequest);
     * set only in the static block.
     */
    private static final String DOWNLOAD_CMD;
    private static final String LOGIN_CMD;
    private static final String GENERATE_EMAIL_CMD;
    /**
     * HTTP method and scheme names, compared case-insensitively against the servlet request's
     * method and scheme.
     */
    private static final String GET_METHOD;
    private static final String POST_METHOD;
    private static final String HTTP_SCHEME;
    private static final String HTTPS_SCHEME;
    /**
     * Shared table used as the logger name, log and error messages, error keys, event names,
     * session attribute names and toString separators; entries are read only by index.
     */
    private static final String[] STRINGS;

    static {
        // Runs once at class load, before any instance exists, so the logger field and every
        // method can read the constants and the table.
        String[] decoded = new String[68];
        HTTP_SCHEME = decode(toChars(""));
        DOWNLOAD_CMD = decode(toChars(""));
        LOGIN_CMD = decode(toChars(""));
        POST_METHOD = decode(toChars(""));
        GENERATE_EMAIL_CMD = decode(toChars(""));
        HTTPS_SCHEME = decode(toChars(""));
        GET_METHOD = decode(toChars(""));
        decoded[0] = decode(toChars(""));
        decoded[1] = decode(toChars(""));
        decoded[2] = decode(toChars(""));
        decoded[3] = decode(toChars(""));
        decoded[4] = decode(toChars(""));
        decoded[5] = decode(toChars(""));
        decoded[6] = decode(toChars(""));
        decoded[7] = decode(toChars(""));
        decoded[8] = decode(toChars(""));
        decoded[9] = decode(toChars(""));
        decoded[10] = decode(toChars(""));
        decoded[11] = decode(toChars(""));
        decoded[12] = decode(toChars(""));
        decoded[13] = decode(toChars(""));
        decoded[14] = decode(toChars(""));
        decoded[15] = decode(toChars(""));
        decoded[16] = decode(toChars(""));
        decoded[17] = decode(toChars(""));
        decoded[18] = decode(toChars(""));
        decoded[19] = decode(toChars(""));
        decoded[20] = decode(toChars(""));
        decoded[21] = decode(toChars(""));
        decoded[22] = decode(toChars(""));
        decoded[23] = decode(toChars(""));
        decoded[24] = decode(toChars(""));
        decoded[25] = decode(toChars(""));
        decoded[26] = decode(toChars(""));
        decoded[27] = decode(toChars(""));
        decoded[28] = decode(toChars(""));
        decoded[29] = decode(toChars(""));
        decoded[30] = decode(toChars(""));
        decoded[31] = decode(toChars(""));
        decoded[32] = decode(toChars(""));
        decoded[33] = decode(toChars(""));
        decoded[34] = decode(toChars(""));
        decoded[35] = decode(toChars(""));
        decoded[36] = decode(toChars(""));
        decoded[37] = decode(toChars(""));
        decoded[38] = decode(toChars(""));
        decoded[39] = decode(toChars(""));
        decoded[40] = decode(toChars(""));
        decoded[41] = decode(toChars(""));
        decoded[42] = decode(toChars(""));
        decoded[43] = decode(toChars(""));
        decoded[44] = decode(toChars(""));
        decoded[45] = decode(toChars(""));
        decoded[46] = decode(toChars(""));
        decoded[47] = decode(toChars(""));
        decoded[48] = decode(toChars(""));
        decoded[49] = decode(toChars(""));
        decoded[50] = decode(toChars(""));
        decoded[51] = decode(toChars(""));
        decoded[52] = decode(toChars(""));
        decoded[53] = decode(toChars(""));
        decoded[54] = decode(toChars(""));
        decoded[55] = decode(toChars(""));
        decoded[56] = decode(toChars(""));
        decoded[57] = decode(toChars(""));
        decoded[58] = decode(toChars(""));
        decoded[59] = decode(toChars(""));
        decoded[60] = decode(toChars(""));
        decoded[61] = decode(toChars(""));
        decoded[62] = decode(toChars(""));
        decoded[63] = decode(toChars(""));
        decoded[64] = decode(toChars(""));
        decoded[65] = decode(toChars(""));
        decoded[66] = decode(toChars(""));
        decoded[67] = decode(toChars(""));
        STRINGS = decoded;
    }

    /**
     * Context in which each WebSession is created and on which the five converters are bound;
     * actualStart links it to the domain context.
     */
    private final EventContext innerContext;
    /**
     * Read by isSchemeAllowed, which both filters incoming web requests and answers
     * SchemeAllowedRequest, and again by assertSchemeSupported during login.
     */
    private final boolean httpAllowed;
    private final boolean httpsAllowed;
    /**
     * Copied onto each new session as an attribute by createSession, like the display flags and
     * timeout below.
     */
    private final String redirectionUrl;
    private final boolean showLoginInfo;
    private final boolean showAccountLink;
    private final boolean showButtonsShortcuts;
    private final boolean showTransferType;
    /**
     * On a session this is combined with searchingAllowed, so search is shown only when both hold.
     */
    private final boolean showSearch;
    private final boolean documentViewerEnabled;
    private final boolean emailFileTransferEnabled;
    private final long connectionTimeout;
    /**
     * Keyed by the language code of a ServiceStateEvent's locale, with a default entry used when
     * the code has no entry.
     */
    private final Map<String, TaggedProperties> languages;
    /**
     * Keyed by the image name asked for by an ImageDataFetcher.
     */
    private final Map<String, byte[]> icons;
    /**
     * May be null; then no auto-logout token is stored on the HTTP session.
     */
    private final AutoLogoutTimeout autoLogoutTimeout;
    /**
     * One list shared by every session and filtered per account's groups for drop-zone form
     * requests.
     */
    private final List<Form> uploadForms;
    private final SelfRegistrationConfiguration registrationConfiguration;

    /**
     * Collaborators; the five from connectionService to passwordService are bound to HandlerEvent
     * on innerContext only while the service runs.
     */
    private final AdHocTransferRepository transferRepository;
    private final TransportConnectionListener connectionService;
    private final AccountAuthenticator authenticationService;
    private final ServerContext operationService;
    private final ServiceContextBinder sessionEventConverter;
    private final EventContextBridge transportEventConverter;
    private final PasswordService passwordService;

    /**
     * Instance field, so it is set after the static block has filled STRINGS.
     */
    private final Logger logger = Logger.getLogger(STRINGS[0]);

    public HttpService(
      EventContext innerContext,
      boolean httpAllowed,
      boolean httpsAllowed,
      String redirectionUrl,
      boolean showLoginInfo,
      boolean showAccountLink,
      boolean showButtonsShortcuts,
      boolean showTransferType,
      boolean showSearch,
      boolean documentViewerEnabled,
      boolean emailFileTransferEnabled,
      long connectionTimeout,
      Map<String, TaggedProperties> languages,
      Map<String, byte[]> icons,
      AutoLogoutTimeout autoLogoutTimeout,
      List<Form> uploadForms,
      SelfRegistrationConfiguration registrationConfiguration,
      AdHocTransferRepository transferRepository,
      TransportConnectionListener connectionService,
      AccountAuthenticator authenticationService,
      ServerContext operationService,
      ServiceContextBinder sessionEventConverter,
      EventContextBridge transportEventConverter,
      PasswordService passwordService) {

        // Collaborators, maps, the form list and the registration settings are checked with
        // Assert.notNull; redirectionUrl and autoLogoutTimeout may be null.
        Assert.notNull(innerContext);
        this.innerContext = innerContext;
        this.httpAllowed = httpAllowed;
        this.httpsAllowed = httpsAllowed;
        this.redirectionUrl = redirectionUrl;
        this.showLoginInfo = showLoginInfo;
        this.showAccountLink = showAccountLink;
        this.showButtonsShortcuts = showButtonsShortcuts;
        this.showTransferType = showTransferType;
        this.showSearch = showSearch;
        this.documentViewerEnabled = documentViewerEnabled;
        this.emailFileTransferEnabled = emailFileTransferEnabled;
        this.connectionTimeout = connectionTimeout;
        Assert.notNull(languages);
        this.languages = languages;
        Assert.notNull(icons);
        this.icons = icons;
        this.autoLogoutTimeout = autoLogoutTimeout;
        Assert.notNull(uploadForms);
        this.uploadForms = uploadForms;
        Assert.notNull(registrationConfiguration);
        this.registrationConfiguration = registrationConfiguration;
        Assert.notNull(transferRepository);
        this.transferRepository = transferRepository;
        Assert.notNull(connectionService);
        this.connectionService = connectionService;
        Assert.notNull(authenticationService);
        this.authenticationService = authenticationService;
        Assert.notNull(operationService);
        this.operationService = operationService;
        Assert.notNull(sessionEventConverter);
        this.sessionEventConverter = sessionEventConverter;
        Assert.notNull(transportEventConverter);
        this.transportEventConverter = transportEventConverter;
        Assert.notNull(passwordService);
        this.passwordService = passwordService;

        // Logged at CONFIG level only.
        logServiceCreated();
    }

    /**
     * Checks no domain name; the service binds this handler only on its own context, and the
     * answer depends only on the scheme and the two allow flags.
     */
    public void handle(SchemeAllowedRequest request) {
        request.setSchemeAllowed(isSchemeAllowed(request.getScheme()));
    }

    /**
     * Ignores requests for other domains or disallowed schemes. Download and email generation are
     * checked before the user interface test, so they run for any interface; login and session
     * commands need the HTML interface.
     */
    public void handle(WebRequest webRequest) {
        if (!isServicedRequest(webRequest)) {
            return;
        }

        String commandName = webRequest.getRequestContext().getCommandName();

        try {
            if (DOWNLOAD_CMD.equals(commandName)) {
                proccessDownloadRequest(webRequest);
                return;
            }

            if (GENERATE_EMAIL_CMD.equals(commandName)) {
                proccessGenerateEmailRequest(webRequest);
                return;
            }

            if (isUserInterfaceAllowed(webRequest)) {
                // Login is tested before the session-command check so a login request always
                // starts a fresh session.
                if (LOGIN_CMD.equals(commandName)) {
                    processLoginRequest(webRequest);
                    return;
                }

                // Session commands go ahead only when the request context holds a session whose
                // isConnected reports false.
                if (isCommandRequest(webRequest)) {
                    proccessSessionRequest(commandName, webRequest);
                }
            }
        } catch (Exception e) {
            logError(STRINGS[16], e);
        }
    }

    /**
     * Returns false without acting for another domain's logout. The operation context is closed
     * before the session is disconnected, while it is still registered for the session.
     */
    public boolean handle(LogoutRequest logoutRequest, EventContext domain) {
        if (!isServicedDomain(domain.getName())) {
            return false;
        }

        ConnectionContext session = logoutRequest.getSession();
        logout(session);
        session.disconnect();
        return true;
    }

    /**
     * Skipped if another handler has already handled the event.
     */
    public void handle(ServiceStateEvent serviceStateEvent) {
        if (!isServicedDomain(serviceStateEvent.getDomain()) || serviceStateEvent.isHandled()) {
            return;
        }

        // Locale "de_CH" gives language "de"; when no entry exists for "de" the default entry is
        // used, and if that is absent too the event gets null.
        TaggedProperties language = languages.get(serviceStateEvent.getLocale().getLanguage());
        if (language == null) {
            language = languages.get("");
        }
        serviceStateEvent.setProperties(language);
    }

    public void handle(ImageDataFetcher imageDataFetcher) {
        // Leaves the fetcher unchanged when no icon is stored under the name, so another handler
        // may supply it.
        if (isServicedDomain(imageDataFetcher.getDomain()) && !imageDataFetcher.isHandled()) {
            byte[] image = icons.get(imageDataFetcher.getName());
            if (image != null) {
                imageDataFetcher.setData(image);
            }
        }
    }

    /**
     * The zone id is compared with the domain name; a mismatch returns false so the request is
     * left for other handlers.
     */
    public boolean handle(DropZoneFormsRequest dropZoneFormsRequest, EventContext domain) {
        String zoneId = dropZoneFormsRequest.getZoneId();
        if (!isServicedDomain(zoneId)) {
            return false;
        }

        Account account;
        try {
            AccountRequest accountRequest = new AccountRequest(dropZoneFormsRequest.getPath());
            // The account is found from the request path; a failed lookup returns false and sets
            // no forms.
            account = context.post(accountRequest).getAccount();
        } catch (Request.RequestException e) {
            return false;
        }

        // A missing account gives an empty group set, so FormFilter sees no groups for anonymous
        // drop zones.
        Set groups = (account != null) ? account.getGroups() : Collections.emptySet();

        // The filtered forms are copied into a new collection, so the shared uploadForms list is
        // not handed out.
        dropZoneFormsRequest.setForms(Algorithms.copy(new FilterIterator(uploadForms.iterator(), new FormFilter(groups))));
        return true;
    }

    /**
     * Every domain's request shares nothing: this returns the single configuration object given to
     * the constructor.
     */
    public boolean handle(SelfRegistrationConfigurationRequest registrationRequest, EventContext domain) {
        if (!isServicedDomain(registrationRequest.getName())) {
            return false;
        }
        registrationRequest.setConfiguration(registrationConfiguration);
        return true;
    }

    /**
     * Checks no domain and returns true even when reading the repository fails; then the advice
     * stays unset and only a log entry records the error.
     */
    public boolean handle(AdHocTransferAdviceRequest adhocAdviceRequest, EventContext domain) {
        try {
            adhocAdviceRequest.setAdvice(transferRepository.getAdvice(adhocAdviceRequest.name));
        } catch (IOException e) {
            logError(STRINGS[21], e);
        }
        return true;
    }

    /**
     * On a read failure the request gets an empty set, so callers never see the advices left
     * unset.
     */
    public boolean handle(AdHocTransferAdviceListRequest adhocAdviceListRequest, EventContext domain) {
        try {
            adhocAdviceListRequest.setAdvices(transferRepository.getAdvices());
        } catch (IOException e) {
            adhocAdviceListRequest.setAdvices(Collections.emptySet());
            logError(STRINGS[42], e);
        }
        return true;
    }

    /**
     * Unlike the two advice reads, a failed save returns false.
     */
    public boolean handle(ServerRequest request, EventContext domain) {
        try {
            transferRepository.saveAdvice(request.getAdvice());
            return true;
        } catch (IOException e) {
            logError(STRINGS[61], e);
            return false;
        }
    }

    /**
     * Order matters: the inner context is linked to the domain context before the converters and
     * handlers are bound, so no request reaches a handler before the link exists.
     */
    @Override
    protected void actualStart() throws Exception {
        new ServiceStartEvent(context, STRINGS[46], "", 0, true).fire();
        logServiceStarted();
        innerContext.setEnclosedContext(context);
        attachConverters();
        attach();
    }

    /**
     * Runs the start steps in reverse: a StatusEvent3 on the inner context first, then handlers
     * and converters are unbound, and the stop event fires last.
     */
    @Override
    protected void actualStop() {
        new StatusEvent3(innerContext).fire();
        detach();
        detachConverters();
        new ServiceStopEvent(context, STRINGS[46], "", 0).fire();
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        logServiceDisposed();
    }

    /**
     * bind and attach are two different registration calls on the context; detach must use the
     * matching call for each type. Web-facing handlers go on the enclosed context and are skipped
     * when it is null.
     */
    protected void attach() {
        context.bind(SchemeAllowedRequest.class, this);
        context.attach(this, AdHocTransferAdviceListRequest.class);
        context.attach(this, AdHocTransferAdviceRequest.class);
        context.attach(this, ServerRequest.class);
        context.attach(this, LogoutRequest.class);

        EventContext enclosedContext = context.getEnclosedContext();
        if (enclosedContext != null) {
            enclosedContext.bind(WebRequest.class, this);
            enclosedContext.bind(ServiceStateEvent.class, this);
            enclosedContext.bind(ImageDataFetcher.class, this);
            enclosedContext.bind(DropZoneFormsRequest.class, this);
            enclosedContext.bind(SelfRegistrationConfigurationRequest.class, this);
        }
    }

    /**
     * Mirrors attach type by type; a type added to attach must be added here too, or the handler
     * stays registered after stop.
     */
    protected void detach() {
        context.unbind(SchemeAllowedRequest.class, this);
        context.detach(this, AdHocTransferAdviceListRequest.class);
        context.detach(this, AdHocTransferAdviceRequest.class);
        context.detach(this, ServerRequest.class);
        context.detach(this, LogoutRequest.class);

        EventContext enclosedContext = context.getEnclosedContext();
        if (enclosedContext != null) {
            enclosedContext.unbind(WebRequest.class, this);
            enclosedContext.unbind(ServiceStateEvent.class, this);
            enclosedContext.unbind(ImageDataFetcher.class, this);
            enclosedContext.unbind(DropZoneFormsRequest.class, this);
            enclosedContext.unbind(SelfRegistrationConfigurationRequest.class, this);
        }
    }

    /**
     * All five receive the HandlerEvent that createSession fires on innerContext for each new
     * session.
     */
    private void attachConverters() {
        innerContext.bind(HandlerEvent.class, connectionService);
        innerContext.bind(HandlerEvent.class, sessionEventConverter);
        innerContext.bind(HandlerEvent.class, transportEventConverter);
        innerContext.bind(HandlerEvent.class, authenticationService);
        innerContext.bind(HandlerEvent.class, passwordService);
    }

    private void detachConverters() {
        innerContext.unbind(HandlerEvent.class, connectionService);
        innerContext.unbind(HandlerEvent.class, sessionEventConverter);
        innerContext.unbind(HandlerEvent.class, transportEventConverter);
        innerContext.unbind(HandlerEvent.class, authenticationService);
        innerContext.unbind(HandlerEvent.class, passwordService);
    }

    /**
     * Exact, case-sensitive comparison with the domain context's name.
     */
    private boolean isServicedDomain(String domainName) {
        return context.getName().equals(domainName);
    }

    /**
     * Both the domain name and the servlet scheme must match before any web command is looked at.
     */
    private boolean isServicedRequest(WebRequest webRequest) {
        return isServicedDomain(webRequest.getDomain()) && isSchemeAllowed(webRequest.getRequest().getScheme());
    }

    private boolean isUserInterfaceAllowed(WebRequest webRequest) throws Exception {
        return UserInterface.HTML == webRequest.getRequestContext().getUserInterface();
    }

    /**
     * Turns a false check into a ProcessException carrying the message and an error key, which
     * callers map onto the response result or an HTTP status.
     */
    private void assertIsTrue(boolean check, String errorMessage, String errorKey) throws ProcessException {
        if (!check) {
            throw new ProcessException(errorMessage, errorKey);
        }
    }

    /**
     * Passes without a check when the context is not a Domain; otherwise the domain must be
     * running, and a paused domain fails.
     */
    private void assertDomainStarted() throws ProcessException {
        if (context instanceof Domain) {
            assertIsTrue(((Domain) context).isRunning(), STRINGS[19], STRINGS[20]);
        }
    }

    /**
     * Looser than assertDomainStarted: a paused domain is accepted, so existing sessions keep
     * working while new logins are refused.
     */
    private void assertDomainActive() throws ProcessException {
        if (context instanceof Domain) {
            Domain handler = (Domain) context;
            assertIsTrue(handler.isRunning() || handler.isPaused(), STRINGS[19], STRINGS[20]);
        }
    }

    /**
     * Any earlier session on the request is closed before the new login. Success renders a
     * redirect; a ProcessException logs at INFO, copies its error onto the response result and
     * renders the login view again. The request is marked handled in every case.
     */
    private void processLoginRequest(WebRequest webRequest) {
        try {
            assertDomainStarted();
            RequestContext requestContext = webRequest.getRequestContext();
            requestContext.closeSession();
            assertRequestMethodSupported(webRequest, requestContext);

            OperationContext operationContext = login(webRequest, requestContext);

            final String loginUrl = loginRedirectionUrl(operationContext, webRequest);
            new RedirectView(loginUrl).render(webRequest.getRequest(), webRequest.getResponse());
        } catch (ProcessException e) {
            logger.log(Level.INFO, STRINGS[45], e);
            e.setupResult(webRequest.getResponseResult());
            renderLoginView(webRequest);
        } finally {
            webRequest.setHandled();
        }
    }

    /**
     * Chooses the redirect in this order: a required password reset, then a valid local continue
     * path, then the account's own login redirection.
     */
    private String loginRedirectionUrl(OperationContext operationContext, WebRequest webRequest) {
        LoginRedirection redirection;

        String continuePath = webRequest.getContinuePath();
        // A continue path that fails isLocalPath is dropped, so only paths inside this server can
        // be used as redirect targets.
        if (continuePath != null && !isLocalPath(continuePath)) {
            continuePath = null;
        }

        // The reset redirection also gets the continue path, which is null here if it was dropped.
        if (operationContext.account.isPasswordResetRequired()) {
            redirection = new ResetPasswordRedirection(operationContext.account, continuePath);
        } else if (StringTools.isValidString(continuePath)) {
            redirection = new CustomRedirection(continuePath);
        } else {
            redirection = operationContext.account.getLoginRedirection();
        }

        return redirection.accept(new RedirectionHandler(context));
    }

    /**
     * Rejects control characters, paths starting with two slashes after backslashes become
     * slashes, and anything whose text before the first colon is a bare scheme. "/a?x=b:c" passes
     * because "/a?x=b" contains a slash; "http:host" fails because "http" has no slash, question
     * mark or hash; "\\host" becomes "//host" and fails.
     */
    private static boolean isLocalPath(String path) {
        for (int i = 0; i < path.length(); i++) {
            if (path.charAt(i) < 0x20 || path.charAt(i) == 0x7f) {
                return false;
            }
        }
        String normalized = path.replace('\\', '/');
        if (normalized.startsWith("//")) {
            return false;
        }
        int colon = normalized.indexOf(':');
        if (colon < 0) {
            return true;
        }
        String beforeColon = normalized.substring(0, colon);
        return beforeColon.indexOf('/') >= 0 || beforeColon.indexOf('?') >= 0 || beforeColon.indexOf('#') >= 0;
    }

    /**
     * A GET is accepted only as an auto-login, so a GET without domain and login fails; this check
     * carries no error key.
     */
    private void assertRequestMethodSupported(WebRequest webRequest, RequestContext requestContext) throws ProcessException {
        assertIsTrue((!isGetMethod(requestContext) || isAutoLogin(webRequest)), STRINGS[15], null);
    }

    /**
     * Schemes other than http and https pass both checks.
     */
    private void assertSchemeSupported(WebRequest webRequest, RequestContext requestContext) throws ProcessException {
        assertIsTrue((!isHttpScheme(requestContext) || httpAllowed), STRINGS[67], STRINGS[66]);
        assertIsTrue((!isHttpsScheme(requestContext) || httpsAllowed), STRINGS[65], STRINGS[64]);
    }

    private void assertUsernameProvided(WebRequest webRequest) throws ProcessException {
        assertIsTrue(StringTools.isValidString(webRequest.getLogin()), STRINGS[44], STRINGS[43]);
    }

    /**
     * An auto-login is a GET request that names both a domain and a login.
     */
    private boolean isAutoLogin(WebRequest webRequest) {
        RequestContext requestContext = webRequest.getRequestContext();
        return isGetMethod(requestContext)
                && StringTools.isValidString(webRequest.getDomain())
                && StringTools.isValidString(webRequest.getLogin());
    }

    /**
     * Renders the login page with whatever error the caller has set on the response result.
     */
    private void renderLoginView(WebRequest webRequest) {
        LoginView loginView = new LoginView();
        loginView.initView(webRequest.getRequestContext(), webRequest.getResponseContext());
        loginView.render(webRequest.getRequest(), webRequest.getResponse());
    }

    /**
     * Username and scheme are checked before any session exists, so those failures need no
     * disconnect.
     */
    private OperationContext login(WebRequest webRequest, RequestContext requestContext) throws ProcessException {
        assertUsernameProvided(webRequest);
        assertSchemeSupported(webRequest, requestContext);

        // The created session has already fired HandlerEvent to the converters; the start event
        // follows.
        ConnectionContext session = createSession(webRequest.getRequest());
        raiseSessionStartedEvent(session);
        try {
            verifyConnectionPermissions(session);
            // The operation context is registered for the session before authentication, so code
            // reached from authenticate and logout can look it up through the registry.
            OperationContext operationContext = newOperationContext(session.getConnection(), webRequest);
            OperationContextRegistry.OPERATION_CONTEXT.set(session, operationContext);
            authenticationService.authenticate(operationContext, webRequest.getLogin(), webRequest.getPassword());
            // The session is bound to the request context only after authentication succeeds.
            setupHttpSession(webRequest, session);
            return operationContext;
        } catch (AuthenticationException e) {
            session.setAttribute(STRINGS[8], e.getMessage());
            session.disconnect();
            throw new ProcessException(STRINGS[9], STRINGS[13]);
        } catch (AccessDeniedException e) {
            session.setAttribute(STRINGS[8], e.getMessage());
            session.disconnect();
            throw new ProcessException(STRINGS[6], STRINGS[10]);
        } catch (AccessDeniedRequestException e) {
            session.setAttribute(STRINGS[8], e.getMessage());
            session.disconnect();
            throw new ProcessException(STRINGS[6], STRINGS[10]);
        } catch (AccountStateException e) {
            session.disconnect();
            throw new ProcessException(STRINGS[3], STRINGS[4]);
        } catch (AccountAccessException e) {
            session.disconnect();
            throw new ProcessException(STRINGS[2], STRINGS[7]);
        } catch (SecurityException e) {
            session.setAttribute(STRINGS[8], STRINGS[5]);
            session.disconnect();
            throw new ProcessException(STRINGS[12], STRINGS[11]);
        } catch (Exception e) {
            // The fallback message ends with the exception's text and keeps the exception as
            // cause.
            session.disconnect();
            throw new ProcessException(STRINGS[14] + e, e, STRINGS[1]);
        }
    }

    /**
     * Reads the operation context registered by login or by the download path, logs it out with
     * the authenticator, then closes it.
     */
    private void logout(ConnectionContext session) {
        OperationContext operationContext = (OperationContext) OperationContextRegistry.OPERATION_CONTEXT.get(session);
        authenticationService.logout(operationContext);
        operationContext.close();
    }

    /**
     * Each session gets the display and behavior settings as attributes before HandlerEvent fires,
     * so the converters receiving the event find them already set.
     */
    private ConnectionContext createSession(HttpServletRequest httpServletRequest) {
        ConnectionContext session = new WebSession(innerContext, httpServletRequest);
        session.setAttribute(STRINGS[60], redirectionUrl);
        session.setAttribute(STRINGS[53], showLoginInfo);
        session.setAttribute(STRINGS[55], showAccountLink);
        session.setAttribute(STRINGS[58], showButtonsShortcuts);
        session.setAttribute(STRINGS[57], connectionTimeout);
        session.setAttribute(STRINGS[52], showTransferType);
        session.setAttribute(STRINGS[56], documentViewerEnabled);
        session.setAttribute(STRINGS[59], emailFileTransferEnabled);
        session.setAttribute(STRINGS[54], uploadForms);
        // The search flag is true only when configured and when searchingAllowed succeeds at this
        // moment.
        session.setAttribute(STRINGS[51], (showSearch && searchingAllowed()));
        raiseSessionCreatedEvent(session);

        return session;
    }

    private void raiseSessionCreatedEvent(ConnectionContext connectionContext) {
        new HandlerEvent(innerContext, connectionContext).fire();
    }

    private void raiseSessionStartedEvent(ConnectionContext connectionContext) {
        new NamedEvent(connectionContext, STRINGS[18]).fire();
    }

    /**
     * Posts an UnhandledRequest to the enclosed context; any exception, including a null enclosed
     * context, means search is not offered.
     */
    private boolean searchingAllowed() {
        try {
            context.getEnclosedContext().post(new UnhandledRequest());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Posts a TransferRequest with the remote address and port through the session; a failure
     * throws and login ends in its exception mapping.
     */
    private void verifyConnectionPermissions(ConnectionContext session) throws Request.RequestException {
        TransferRequest transferRequest =
                new TransferRequest(
                        session.getConnection().getRemoteAddress(),
                        session.getConnection().getRemotePort(),
                        true);
        session.post(transferRequest);
    }

    /**
     * Stores the session and an auth token built from the request's domain, login and password,
     * and fixes the interface to HTML for later requests.
     */
    private void setupHttpSession(WebRequest webRequest, ConnectionContext session) {
        RequestContext requestContext = webRequest.getRequestContext();
        requestContext.setSession(session);
        requestContext.setAuthentication(new AuthToken(webRequest.getDomain(), webRequest.getLogin(), webRequest.getPassword().toCharArray()));
        requestContext.setUserInterface(UserInterface.HTML);

        // The token is stored under the AutoLogoutToken class name and is only present when a
        // timeout was configured.
        if (autoLogoutTimeout != null) {
            AutoLogoutToken autoLogoutToken =
                    new AutoLogoutToken(
                            autoLogoutTimeout.getValue(),
                            autoLogoutTimeout.getCancelTimeout());
            String tokenName = AutoLogoutToken.class.getName();
            requestContext.setHttpSessionAttribute(tokenName, autoLogoutToken);
        }
    }

    /**
     * Creates an unauthenticated session, registers an operation context and lets
     * AdHocTransferCredentialsRequest serve the download. A ProcessException answers 403 and any
     * other exception 500.
     */
    private void proccessDownloadRequest(WebRequest webRequest) {
        ConnectionContext session = null;
        try {
            assertDomainStarted();
            webRequest.getRequestContext().closeSession();
            session = createSession(webRequest.getRequest());
            raiseSessionStartedEvent(session);
            OperationContext operationContext = newOperationContext(session.getConnection(), webRequest);
            OperationContextRegistry.OPERATION_CONTEXT.set(session, operationContext);
            webRequest.getRequestContext().setSession(session);
            AdHocTransferCredentialsRequest ahtcRequest =
                    new AdHocTransferCredentialsRequest(
                            webRequest.getRequestContext(),
                            webRequest.getResponseContext());
            ahtcRequest.process();
        } catch (ProcessException e) {
            logError(STRINGS[17], e);
            sendError(webRequest.getResponse(), HttpServletResponse.SC_FORBIDDEN);
        } catch (Exception e) {
            logError(STRINGS[17], e);
            sendError(webRequest.getResponse(), HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            // The session is disconnected after every download, whether it succeeded or not, so no
            // download session outlives its request.
            if (session != null) {
                session.disconnect();
            }
            webRequest.setHandled();
        }
    }

    /**
     * Needs a running domain and a POST, logs in with the request's credentials, then runs the ad
     * hoc transfer command. A ProcessException answers 403, any other exception 500.
     */
    private void proccessGenerateEmailRequest(WebRequest webRequest) {
        RequestContext requestContext = webRequest.getRequestContext();
        ResponseContext responseContext = webRequest.getResponseContext();

        try {
            assertDomainStarted();
            assertIsTrue(isPostMethod(requestContext), STRINGS[15], null);
            login(webRequest, requestContext);
            AdHocTransferCommand aaaRequest = new AdHocTransferCommand(requestContext, responseContext);
            aaaRequest.process();
        } catch (ProcessException e) {
            logError(STRINGS[62], e);
            sendError(webRequest.getResponse(), HttpServletResponse.SC_FORBIDDEN);
        } catch (Exception e) {
            logError(STRINGS[62], e);
            sendError(webRequest.getResponse(), HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            // The session opened by login is closed in every case, so email generation never
            // leaves a logged-in session behind.
            requestContext.closeSession();
            webRequest.setHandled();
        }
    }

    /**
     * Runs a command for an existing session while the domain is running or paused. Errors
     * re-render the login view; unexpected exceptions get the generic error key from the table.
     */
    private void proccessSessionRequest(String commandName, WebRequest webRequest) {
        try {
            assertDomainActive();
            RequestContext requestContext = webRequest.getRequestContext();
            ResponseContext responseContext = webRequest.getResponseContext();
            // A result saved on the servlet request by earlier processing is carried into the
            // response context; without one the context keeps its own.
            ResponseResult commandResponseResult = WebTools.getResponseResult(webRequest.getRequest());
            if (commandResponseResult != null) {
                responseContext.setResult(commandResponseResult);
            }
            WebMsg webMsg = createMessage(commandName, requestContext, responseContext);
            webMsg.process();
        } catch (ProcessException e) {
            // The command name is inserted into the format string from the table.
            logError(String.format(STRINGS[49], commandName), e);
            e.setupResult(webRequest.getResponseResult());
            renderLoginView(webRequest);
        } catch (Exception e) {
            logError(String.format(STRINGS[49], commandName), e);
            webRequest.getResponseResult().setErrorKey(STRINGS[1]);
            renderLoginView(webRequest);
        } finally {
            webRequest.setHandled();
        }
    }

    /**
     * The command class is read from the session attribute named after the command; an unknown
     * command falls back to RefreshMsg and is logged. The class needs a public constructor taking
     * RequestContext and ResponseContext, or getConstructor throws and proccessSessionRequest
     * renders the login view.
     */
    private WebMsg createMessage(String commandName, RequestContext requestContext, ResponseContext responseContext) throws Exception {
        Class commandClass = (Class) requestContext.getSession().getAttribute(commandName);
        if (commandClass == null) {
            commandClass = RefreshMsg.class;
            logUnsupportedCommand(commandName);
        }
        Constructor commandConstructor = commandClass.getConstructor(RequestContext.class, ResponseContext.class);
        return (WebMsg) commandConstructor.newInstance(requestContext, responseContext);
    }

    /**
     * Builds the context from the connection's local and remote address and port; secure and
     * secureData both follow the servlet request's isSecure.
     */
    private OperationContext newOperationContext(Connection connection, WebRequest webRequest) throws Exception {
        OperationContext operationContext = operationService.createOperationContext(
                        new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()),
                        new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()));
        operationContext.secure = webRequest.getRequest().isSecure();
        operationContext.secureData = operationContext.secure;
        return operationContext;
    }

    /**
     * True only when the request context holds a session and that session's isConnected is false.
     */
    private boolean isCommandRequest(WebRequest webRequest) {
        ConnectionContext connectionContext = webRequest.getRequestContext().getSession();
        return connectionContext != null && !connectionContext.isConnected();
    }

    private boolean isGetMethod(RequestContext requestContext) {
        return GET_METHOD.equalsIgnoreCase(requestContext.getRequest().getMethod());
    }

    private boolean isPostMethod(RequestContext requestContext) {
        return POST_METHOD.equalsIgnoreCase(requestContext.getRequest().getMethod());
    }

    private boolean isHttpScheme(RequestContext requestContext) {
        return isHttpScheme(requestContext.getRequest().getScheme());
    }

    private boolean isHttpScheme(String scheme) {
        return HTTP_SCHEME.equalsIgnoreCase(scheme);
    }

    private boolean isHttpsScheme(RequestContext requestContext) {
        return isHttpsScheme(requestContext.getRequest().getScheme());
    }

    private boolean isHttpsScheme(String scheme) {
        return HTTPS_SCHEME.equalsIgnoreCase(scheme);
    }

    /**
     * Case-insensitive; "HTTPS" passes when httpsAllowed is set, and any scheme other than http or
     * https is never allowed.
     */
    private boolean isSchemeAllowed(String scheme) {
        return (isHttpScheme(scheme) && httpAllowed) || (isHttpsScheme(scheme) && httpsAllowed);
    }

    /**
     * If sendError throws an IOException, the failure is logged and only the status code is set.
     */
    private void sendError(HttpServletResponse response, int errorCode) {
        try {
            response.sendError(errorCode);
        } catch (IOException e) {
            logger.log(Level.WARNING, STRINGS[23] + errorCode, e);
            response.setStatus(errorCode);
        }
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, STRINGS[48]);
        }
    }

    /**
     * Each log helper tests isLoggable first, so messages are not formatted when the level is off.
     */
    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(STRINGS[50], context.getName()));
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(STRINGS[47], context.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[22]);
        }
    }

    /**
     * All error paths in this class log through here at WARNING with the exception attached.
     */
    private void logError(String message, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

    private void logUnsupportedCommand(String commandName) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(STRINGS[63], commandName));
        }
    }

    /**
     * Joins table separators with the configuration fields; collaborators after transferRepository
     * are not included.
     */
    @Override
    public String toString() {
        return STRINGS[29] + innerContext
                + STRINGS[32] + httpAllowed
                + STRINGS[25] + httpsAllowed
                + STRINGS[41] + redirectionUrl + '\''
                + STRINGS[37] + showLoginInfo
                + STRINGS[27] + showAccountLink
                + STRINGS[39] + showButtonsShortcuts
                + STRINGS[33] + showTransferType
                + STRINGS[31] + showSearch
                + STRINGS[26] + documentViewerEnabled
                + STRINGS[24] + emailFileTransferEnabled
                + STRINGS[28] + connectionTimeout
                + STRINGS[36] + languages
                + STRINGS[38] + icons.toString()
                + STRINGS[40] + autoLogoutTimeout
                + STRINGS[35] + uploadForms
                + STRINGS[34] + registrationConfiguration
                + STRINGS[30] + transferRepository
                + '}';
    }

    // Prepares an encoded string table entry for decoding.
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x62;
        }
        return cs;
    }

    // Reverses the rotating XOR encoding of a string table entry.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 98;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
