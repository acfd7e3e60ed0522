package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.DomainLookupRequest;
import com.elrorio.inet.mft.ServiceStateEvent;
import com.elrorio.inet.mft.WebConfigurationRequest;
import com.elrorio.inet.mft.transport.web.UserInterface;
import com.elrorio.inet.mft.transport.web.filter.UserInterfaceFilter;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The request side of a web request: its parameters, the HTTP session with the user's authentication and
 * web session, and the application and domain contexts the request is served in.
 */
public class RequestContext {
    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";
    private static final int HTML_USER_INTERFACE = 1;

    private final HttpServletRequest request;
    private final Map<String, String> parameters = new HashMap<String, String>();

    public RequestContext(HttpServletRequest request) {
        Assert.notNull(request);
        this.request = request;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public String getParameter(String name) {
        return parameters.containsKey(name) ? parameters.get(name) : request.getParameter(name);
    }

    /** Sets a parameter that {@link #getParameter(String)} returns in place of the request's. */
    public void setParameter(String name, String value) {
        parameters.put(name, value);
    }

    public String getParameter(String name, String defaultValue) {
        String value = getParameter(name);
        return (value != null) ? value : defaultValue;
    }

    public String[] getParameters(String name) {
        return request.getParameterValues(name);
    }

    public String[] getParameters(String name, String[] defaultValues) {
        String[] values = request.getParameterValues(name);
        return (values != null) ? values : defaultValues;
    }

    public boolean getParameterBoolean(String name) {
        return Boolean.parseBoolean(getParameter(name));
    }

    /** The constant of the enum that the parameter names, else the default. */
    public <E extends Enum<E>> E getParameterEnum(String name, Class<E> type, E defaultValue) {
        String value = getParameter(name);
        try {
            return (value != null) ? Enum.valueOf(type, value) : defaultValue;
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    public int getParameterInt(String name, int defaultValue) {
        try {
            return Integer.parseInt(getParameter(name));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getParameterLong(String name, long defaultValue) {
        try {
            return Long.parseLong(getParameter(name));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean isGetMethod() {
        return METHOD_GET.equalsIgnoreCase(request.getMethod());
    }

    public boolean isPostMethod() {
        return METHOD_POST.equalsIgnoreCase(request.getMethod());
    }

    /**
     * The command a request names: the last part of its lookup path (within the servlet mapping, or within the
     * application under an extension mapping), without extension.
     */
    public String getCommandName() {
        String path = new UrlPathHelper(request).lookupPathForRequest();
        if (path == null) {
            return null;
        }
        path = path.substring(path.lastIndexOf('/') + 1);
        int dot = path.lastIndexOf('.');
        return (dot > 0) ? path.substring(0, dot) : path;
    }

    public Object getHttpSessionAttribute(String name) {
        HttpSession session = request.getSession(false);
        return (session != null) ? session.getAttribute(name) : null;
    }

    public void setHttpSessionAttribute(String name, Object value) {
        request.getSession().setAttribute(name, value);
    }

    public void removeHttpSessionAttribute(String name) {
        HttpSession session = request.getSession(false);
        if (session != null) {
            session.removeAttribute(name);
        }
    }

    public AuthToken getAuthentication() {
        return (AuthToken) getHttpSessionAttribute(WebTools.AUTHENTICATION_SESSION_ATTRIBUTE);
    }

    public void setAuthentication(AuthToken authToken) {
        setHttpSessionAttribute(WebTools.AUTHENTICATION_SESSION_ATTRIBUTE, authToken);
    }

    /**
     * The user interface the request asks for, else the one of the HTTP session.
     */
    public UserInterface getUserInterface() {
        UserInterface userInterface = (UserInterface) request.getAttribute(UserInterfaceFilter.UI_KEY);
        return (userInterface != null) ? userInterface : (UserInterface) getHttpSessionAttribute(UserInterfaceFilter.UI_KEY);
    }

    public void setUserInterface(UserInterface userInterface) {
        setHttpSessionAttribute(UserInterfaceFilter.UI_KEY, userInterface);
    }

    public boolean isHtmlUiAllowed() {
        try {
            return postApplicationRequest(new WebConfigurationRequest()).getWebConfiguration()
                    .isUserInterfaceAllowed(HTML_USER_INTERFACE);
        } catch (Request.RequestException e) {
            return false;
        }
    }

    /**
     * The web session (connection context) of the logged in user, if any.
     */
    public ConnectionContext getSession() {
        return WebTools.getWebSession(request.getSession(false));
    }

    public void setSession(ConnectionContext session) {
        WebTools.setWebSession(session, request.getSession());
    }

    /**
     * Logs the user out of the domain and ends the web session of the request, if it has one.
     */
    public void closeSession() {
        ConnectionContext session = getSession();
        if (session == null) {
            return;
        }
        try {
            postDomainRequest(new LogoutRequest(session));
        } catch (Request.RequestException e) {
            session.disconnect();
        }
        removeHttpSessionAttribute(WebTools.WEB_SESSION_ATTRIBUTE);
        removeHttpSessionAttribute(WebTools.AUTHENTICATION_SESSION_ATTRIBUTE);
    }

    public EventContext getApplicationContext() {
        return WebTools.getWebAppContext(request).getApplicationContext();
    }

    /**
     * The domain the request is served in: the one of its web session, else the one of its authentication.
     */
    public EventContext getDomainContext() {
        ConnectionContext session = getSession();
        if (session != null) {
            return session.getEnclosedContext().getEnclosedContext();
        }
        AuthToken authToken = getAuthentication();
        if (authToken == null) {
            return null;
        }
        try {
            return getApplicationContext().post(new DomainLookupRequest(authToken.domain)).getDomain();
        } catch (Request.RequestException e) {
            return null;
        }
    }

    public <H extends Request.RequestHandler, R extends Request<H>> R postApplicationRequest(R request)
            throws Request.RequestException {
        return getApplicationContext().post(request);
    }

    public <H extends Request.RequestHandler, R extends Request<H>> R postDomainRequest(R request)
            throws Request.RequestException {
        return getDomainContext().post(request);
    }

    /**
     * The texts of the domain's web pages in the language of the request.
     */
    public TaggedProperties getDomainResources() {
        AuthToken authToken = getAuthentication();
        return getDomainResources((authToken != null) ? authToken.domain : null);
    }

    /**
     * The texts of the named domain's web pages in the language of the request.
     */
    public TaggedProperties getDomainResources(String domain) {
        return new ServiceStateEvent(getApplicationContext(), domain, request.getLocale()).fire().getProperties();
    }

    /**
     * The text of the key in the domain's resources, with the arguments put into it.
     */
    public String getMessage(String key, Object... arguments) {
        TaggedProperties resources = getDomainResources();
        String pattern = (resources != null) ? resources.getProperty(key) : null;
        return (pattern != null) ? MessageFormat.format(pattern, arguments) : key;
    }
}
