package com.elrorio.inet;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.URLParser;
import com.elrorio.util.ByteBuffer;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>The <code>HttpRequest</code> message class builds HTTP request messages with parameters, cookies,
 * credentials and proxy settings.</p>
 * <p>Form parameters are percent-encoded by default. Set the encodeParameters field to false to use
 * {@link URLEncoder} instead.</p>
 */
public class HttpRequest extends MimeMessage implements Serializable
{
    private static final byte CR = 13;
    private static final byte LF = 10;

    private Hashtable cookies = new Hashtable();

    private Vector parameters = new Vector();
    private String method = strings[2];
    private String url;
    private int timeout;
    private String proxy;
    private String username;
    private String password;
    private String fragment = strings[3];

    private boolean encodeParameters = true;

    static final String[] percentTable;

    /**
     * Control flag; normally false.
     */
    public static boolean debug = false;

    private static final String[] strings = {
            decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars("")), decrypt(toChars(""))
    };

    static
    {
        percentTable = new String[]{
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars(""))
        };
    }

    /**
     * Creates an <code>HttpRequest</code> with the default request method.
     *
     * @param url The string containing the resource to request
     * @throws WrappedException
     */
    public HttpRequest(String url) throws WrappedException
    {
        this(url, strings[2]);
    }

    /**
     * Creates an <code>HttpRequest</code> with a given request method.
     *
     * @param url    The string containing the resource to request
     * @param method The HTTP method to use for the request
     * @throws WrappedException
     */
    public HttpRequest(String url, String method) throws WrappedException
    {
        this.method = method.toUpperCase();
        try
        {
            setUrl(url);
            addReplaceHeader(strings[1], strings[0]);

            // if given url invalid, MalformedURLException will be thrown
            new URLParser(url);
            addHostHeader();
        }
        catch (MalformedURLException e)
        {
            throw new WrappedException(e.getMessage(), e);
        }
        catch (MimeException e)
        {
            throw new WrappedException(e.getMessage(), e);
        }
    }

    /**
     * Set a URL to proxy this request through. The default is not to use a proxy.
     *
     * @param proxy the proxy URL
     */
    public void setProxy(String proxy)
    {
        synchronized (this)
        {
            this.proxy = proxy;
            try
            {
                addHostHeader();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Get the proxy URL through which requests are sent. The default is null,
     * i.e., no proxy.
     *
     * @return the proxy URL
     */
    public String getProxy()
    {
        return proxy;
    }

    /**
     * @return the host of the proxy URL, null without a proxy
     */
    public String getProxyHost()
    {
        try
        {
            return proxy == null ? null : new URLParser(proxy).getHost();
        }
        catch (MalformedURLException e)
        {
            return null;
        }
    }

    /**
     * @return the port of the proxy URL, -1 without a proxy or port
     */
    public int getProxyPort()
    {
        try
        {
            return proxy == null ? -1 : new URLParser(proxy).getPort();
        }
        catch (MalformedURLException e)
        {
            return -1;
        }
    }

    /**
     * @return the value of the User-Agent header, null if not set
     */
    public String getUserAgent()
    {
        return getHeaderValue("User-Agent");
    }

    /**
     * Set the timeout.
     *
     * @param timeout the timeout
     */
    public void setTimeout(int timeout)
    {
        this.timeout = timeout;
    }

    /**
     * Get the timeout.
     *
     * @return the timeout
     */
    public int getTimeout()
    {
        return timeout;
    }

    /**
     * Get the username to use for connecting to a proxy. The default is
     * <code>null</code>.
     *
     * @return the username
     */
    public String getUsername()
    {
        return username;
    }

    /**
     * Set username and password credentials to send to the proxy.
     * By default there are no credentials.
     *
     * @param username the username to use
     * @param password the password to use
     */
    public void setCredentials(String username, String password)
    {
        synchronized (this)
        {
            this.username = username;
            this.password = password;
        }
    }

    /**
     * Add a cookie to the http header, joined with the cookies added before.
     *
     * @param cookieName the name of the cookie to add
     * @param cookieValue the cookie value to add.
     */
    public void addCookie(String cookieName, String cookieValue)
    {
        boolean debug = HttpRequest.debug;
        cookies.put(cookieName, cookieValue);

        String cookieTag = "";

        try
        {
            MimeHeader cookie = new MimeHeader();
            cookie.setName(strings[4]);
            Enumeration keys = cookies.keys();
            StringBuffer value = new StringBuffer();
            while (keys.hasMoreElements())
            {
                String key = (String) keys.nextElement();
                String cookieValues = (String) cookies.get(key);
                value.append(key);
                value.append(cookieTag);
                value.append(cookieValues);
                if (keys.hasMoreElements())
                {
                    value.append(strings[5]);
                }
                if (debug)
                {
                    break;
                }
            }
            cookie.setValue(value.toString());
            addReplaceHeader(cookie);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Add a header to the header text buffer.
     *
     * @param header the <code>MimeHeader</code> to add.
     */
    @Override
    public void addHeader(MimeHeader header)
    {
        header.setFolding(false);
        super.addHeader(header);
    }

    /**
     * Add a header to the header text buffer.
     *
     * @param name  The name of header to add (without trailing colon)
     * @param value The value of the header
     * @throws com.elrorio.inet.mime.MimeException
     *
     */
    @Override
    public void addHeader(String name, String value) throws MimeException
    {
        MimeHeader newHeader = new MimeHeader(name, value);

        newHeader.setFolding(false);

        super.addHeader(newHeader);
    }

    /**
     * Add a header to the header text buffer, replacing it if it previously exists
     *
     * @param header the MimeHeader object to add
     */
    @Override
    public void addReplaceHeader(MimeHeader header)
    {
        header.setFolding(false);
        super.addReplaceHeader(header);
    }

    /**
     * Add a header to the header text buffer, replacing it if it previously exists
     *
     * @param name  The name of header to add (without trailing colon)
     * @param value The value of header
     * @throws com.elrorio.inet.mime.MimeException
     *
     */
    @Override
    public void addReplaceHeader(String name, String value) throws MimeException
    {
        MimeHeader newHeader = new MimeHeader(name, value);
        newHeader.setFolding(false);
        super.addReplaceHeader(newHeader);
    }

    /**
     * Adds the parameter to the end of the list
     *
     * @param parameter containing name/key,value pair
     */
    public void addParameter(NameValuePair parameter)
    {
        parameters.add(parameter);
    }

    /**
     * Replaces the query parameter of the same name, otherwise adds the parameter to the end of list
     *
     * @param parameter The <code>NameValuePair</code>
     *                  to add.
     */
    public void putParameter(NameValuePair parameter)
    {
        boolean debug = HttpRequest.debug;
        String name = parameter.getName();
        boolean exists = false;
        for (int i = 0; i < parameters.size(); i++)
        {
            if  (((NameValuePair)parameters.get(i)).getName().equals(name))
            {
                parameters.set(i, parameter);
                exists = true;
            }
            if (debug)
            {
                break;
            }
        }

        if (!exists)
        {
            addParameter(parameter);
        }
    }

    /**
     * Replaces the query parameter with given name, otherwise adds the parameter to the end of list
     *
     * @param name  The name part of the parameter to add
     * @param value The value part of the parameter to add
     */
    public void putParameter(String name, String value)
    {
        putParameter(new NameValuePair(name, value));
    }

    /**
     * <p>Adds a query string parameter to the <code>HttpRequest</code> object.  The <i>name</i> and <i>value</i>
     * should be unencoded.  Percent-encoding will be applied, as needed.</p>
     * <p>Parameters should not be added after the message is sent.  These values will be percent-encoded
     * and collected from an <code>Enumeration</code> when the request line is built to send to the server.</p>
     *
     * @param name  The name part of the parameter to add
     * @param value The value part of the parameter to add
     */
    public void addParameter(String name, String value)
    {
        addParameter(new NameValuePair(name, value));
    }

    /**
     * Clears (removes) all parameters
     */
    public void clearParameters()
    {
        parameters.clear();
    }

    /**
     * Clears (removes) all Cookies
     */
    public void clearCookies()
    {
        cookies.clear();
    }

    /**
     * Get an <code>Enumeration</code> of name/value pairs collected so
     * far
     *
     * @return Enumeration of name/value pairs
     */
    public Enumeration getParameters()
    {
        return parameters.elements();
    }

    /**
     * Add authentication credentials to the request.  The "username:password" value is
     * Base64-encoded into a header of the request.
     *
     * @param username the user name
     * @param password the password
     * @throws WrappedException
     */
    public void setBasicAuthentication(String username, String password) throws WrappedException
    {
        synchronized (this)
        {
            try
            {
                String authentication = username + ':' + password;
                Base64 base64 = new Base64();
                MimeHeader authHeader = new MimeHeader(strings[8], strings[7]
                        + new String(base64.encode(authentication.getBytes())));
                addReplaceHeader(authHeader);
            }
            catch (MimeException e)
            {
                throw new WrappedException(e.getMessage(), e);
            }
        }
    }

    /**
     * Sets the value of the content header, replacing any previous value.
     *
     * @param title The header value
     * @throws WrappedException
     */
    public void setContentType2(String title) throws WrappedException
    {
        try
        {
            MimeHeader contentTitle = new MimeHeader(strings[6], title);
            addReplaceHeader(contentTitle);
        }
        catch (MimeException e)
        {
            throw new WrappedException(e.getMessage(), e);
        }
    }

    /**
     * Get the value set by {@link #setContentType2(String)}.  If unset, <code>null</code> is returned.
     *
     * @return The header value, null if not set
     */
    public String getContentType2()
    {
        MimeHeader contentTitle = getHeader(strings[6]);
        if (contentTitle == null)
        {
            return null;
        }
        else
        {
            return contentTitle.getValue();
        }
    }

    /**
     * Set the HTTP request method to use
     *
     * @param method The HTTP method to use
     */
    public void setMethod(String method)
    {
        if (method != null)
        {
            synchronized (this)
            {
                this.method = method.toUpperCase();
            }
        }
    }

    /**
     * Get the HTTP request method string
     *
     * @return The HTTP request method in use
     */
    public String getMethod()
    {
        return method;
    }

    /**
     * Set the URL to request and update the host header.
     *
     * @param url The requested URL string
     */
    public void setUrl(String url)
    {
        synchronized (this)
        {
            try
            {
                new URLParser(url).getQuery();
            }
            catch (Exception ex)
            {
                // ignore
            }

            this.url = url;

            try
            {
                addHostHeader();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Retrieve this request's associated URL.
     *
     * @return The URL with scheme, hostname, path, and query components
     */
    public String getUrl()
    {
        return url;
    }

    /**
     * Return the URL that this class will actually make the request to.
     * Without a proxy, returns the request URL. With a proxy, a URL of the
     * matching protocol is rewritten with a different scheme prefix.
     *
     * @return the URL that will actually be used in the request
     */
    private String getEffectiveUrl()
    {
        String rslt = url;

        if (getProxy() != null)
        {
            URLParser urlp = null;

            try
            {
                urlp = new URLParser(url);
            }
            catch (Exception x)
            {
                x.printStackTrace();
            }

            if (urlp.getProtocol().equalsIgnoreCase(strings[10]))
            {
                rslt = strings[9] + urlp.getURLString().substring(8);
            }
        }
        return rslt;
    }

    /**
     * Adds the host request header, including the port when it is not 80.
     *
     * @throws java.net.MalformedURLException
     * @throws com.elrorio.inet.mime.MimeException
     *
     */
    private void addHostHeader() throws MalformedURLException, MimeException
    {
        URLParser parser = new URLParser(getEffectiveUrl());
        if (parser.getPort() != 80)
        {
            addReplaceHeader(strings[25], parser.getHost() + "" + parser.getPort());
            if (!debug)
            {
                return;
            }
        }

        addReplaceHeader(strings[25], parser.getHost());
    }

    /**
     * Builds the request line to submit to the server.
     * Depending on the method, parameters are appended to the URL as a querystring.
     * Path is determined from URL string.
     *
     * @throws java.net.MalformedURLException
     */
    protected String buildRequestLine() throws MalformedURLException
    {
        boolean debug = HttpRequest.debug;
        StringBuffer buf = new StringBuffer();


        if (getMethod().equals(strings[2]))
        {
            String eurl = getEffectiveUrl();
            StringBuffer url = new StringBuffer(eurl);
            Enumeration eParams = parameters.elements();
            if (eParams.hasMoreElements())
            {
                if (this.url.indexOf("") == -1)
                {
                    url.append("");

                    if (debug)
                    {
                        url.append("");
                    }
                }
                else
                {
                    url.append("");
                }
            }
            while (eParams.hasMoreElements())
            {
                NameValuePair nvp = (NameValuePair) eParams.nextElement();

                url.append(nvp.isTrusted() ? nvp.getName() : percentEncode(nvp.getName()));
                url.append("");
                if (nvp.getValue() != null)
                {
                    url.append(nvp.isTrusted() ? nvp.getValue() : percentEncode(nvp.getValue()));
                }
                if (eParams.hasMoreElements())
                {
                    url.append("");
                }

                if (debug)
                {
                    break;
                }
            }

            URLParser urlp = new URLParser(url.toString());

            buf.append(strings[13]);

            if (getProxy() != null)
            {
                buf.append(urlp.getURLString());
            }
            if (getProxy() == null || debug)
            {
                if (!urlp.getPath().startsWith(""))
                {
                    buf.append("");
                }

                buf.append(urlp.getPath());
                String query = urlp.getQuery();
                if (query != null)
                {
                    buf.append("");
                    buf.append(query);
                }
            }
        }

        if (getMethod().equals(strings[15]))
        {
            StringBuffer uurl = new StringBuffer(getUrl());
            URLParser urlp = new URLParser(uurl.toString());

            buf.append(strings[14]);

            if (getProxy() != null)
            {
                buf.append(urlp.getURLString());
            }
            if (getProxy() == null || debug)
            {
                if (!urlp.getPath().startsWith(""))
                {
                    buf.append("");
                }
                buf.append(urlp.getPath());
                String query = urlp.getQuery();
                if (query != null)
                {
                    buf.append("");
                    buf.append(query);
                }
            }
        }

        if (getMethod().equals(strings[11]))
        {
            String eurl = getEffectiveUrl();
            StringBuffer url = new StringBuffer(eurl);
            Enumeration eParams = parameters.elements();
            if (eParams.hasMoreElements())
            {
                if (this.url.indexOf("") == -1)
                {
                    url.append("");
                    if (debug)
                    {
                        url.append("");
                    }
                }
                else
                {
                    url.append("");
                }
            }
            while (eParams.hasMoreElements())
            {
                NameValuePair nvp = (NameValuePair) eParams.nextElement();
                url.append(nvp.isTrusted() ? nvp.getName() : percentEncode(nvp.getName()));
                url.append("");
                if (nvp.getValue() != null)
                {
                    url.append(nvp.isTrusted() ? nvp.getValue() : percentEncode(nvp.getValue()));
                }
                if (eParams.hasMoreElements())
                {
                    url.append("");
                }
                if (debug) break;
            }
            URLParser urlp = new URLParser(url.toString());
            buf.append(strings[16]);
            if (getProxy() != null)
            {
                buf.append(urlp.getURLString());
            }
            if (getProxy() == null || debug)
            {
                if (!urlp.getPath().startsWith(""))
                {
                    buf.append("");
                }

                buf.append(urlp.getPath());
                String query = urlp.getQuery();
                if (query != null)
                {
                    buf.append("");
                    buf.append(query);
                }
            }
        }
        buf.append(strings[12] + fragment);

        return (buf.toString());
    }

    /**
     * Builds the encoded form body from the parameters
     * collected in the Enumeration.
     *
     * @throws WrappedException
     *
     */
    protected String buildFormBody() throws WrappedException
    {
        boolean debug = HttpRequest.debug;
        StringBuffer bodyBuf = new StringBuffer();
        synchronized (this)
        {
            try
            {
                Enumeration eParams = parameters.elements();
                if (eParams.hasMoreElements())
                {
                    if (method.equals(strings[2]))
                    {
                        bodyBuf.append("");
                    }

                    while (eParams.hasMoreElements())
                    {
                        NameValuePair nvp = (NameValuePair) eParams.nextElement();
                        bodyBuf.append(percentEncode(nvp.getName()));
                        String val = nvp.getValue();
                        if (val != null)
                        {
                            bodyBuf.append("");
                            bodyBuf.append(percentEncode(val));
                        }
                        if (eParams.hasMoreElements())
                        {
                            bodyBuf.append("");
                        }
                        if (debug)
                        {
                            break;
                        }
                    }

                }
            }
            catch (Exception ex)
            {
                throw new WrappedException(ex.getMessage(), ex);
            }
        }

        return bodyBuf.toString();
    }

    private void addProxyAuthHeader() throws MimeException
    {
        if (username != null)
        {
            String userPass = username + "" + password;
            Base64 base64 = new Base64();
            addReplaceHeader(strings[24], strings[7] + new String(base64.encode(userPass.getBytes())));
        }
    }

    /**
     * <p>Constructs the request message that is sent to the server.  For form requests the
     * percent-encoded parameters are put into the body and the content headers are set if missing.</p>
     * <p>Note:  All query parameters should be added before sending message or else
     * they will not be included in the request line.</p>
     *
     * @throws com.elrorio.inet.mime.MimeException
     *
     */
    @Override
    public byte[] getMessage() throws MimeException
    {
        boolean debug = HttpRequest.debug;
        if (method.equals(strings[15]))
        {
            long bodyLength = 0;
            try
            {
                String formBody = buildFormBody();
                if ((formBody != null) && (formBody.length() > 0))
                {
                    setBody(formBody);
                }

                ByteBuffer mimeBuf = new ByteBuffer(super.getMessage());

                byte[] emptyBA = {};
                int ix = mimeBuf.indexOf(emptyBA);
                int len = ix + emptyBA.length;

                ByteBuffer buffer2 = mimeBuf.getBuffer(len);

                bodyLength = buffer2.toByteArray().length;

                // adds the size of the first file-backed part
                for (int ix2 = 0; ix2 < parts.size(); ix2++)
                {
                    MimeMessage part = (MimeMessage) parts.get(ix2);
                    if (part.getBodyAsFile() != null)
                    {
                        bodyLength += part.getBodyAsFile().length() - strings[23].getBytes().length;
                        if (!debug)
                        {
                            break;
                        }
                    }
                    if (debug)
                    {
                        break;
                    }
                }

                if (getHeader(strings[22]) == null)
                {
                    MimeHeader cont = new MimeHeader(strings[22], strings[18]);
                    addReplaceHeader(cont);
                }

                if (getHeader(strings[17]) == null)
                {
                    MimeHeader contLength = new MimeHeader(strings[17], Long.toString(bodyLength));
                    addReplaceHeader(contLength);
                }
            }
            catch (WrappedException ex)
            {
                throw new MimeException(ex.getMessage(), ex);
            }
        }
        if (proxy != null)
        {
            addProxyAuthHeader();
            addReplaceHeader(strings[19], strings[20]);
            if (debug)
            {
                addReplaceHeader(strings[21], strings[20]);
            }
        }
        else
        {
            addReplaceHeader(strings[21], strings[20]);
        }

        return super.getMessage();
    }

    /**
     * Retrieve the value appended to the request line.
     *
     * @return The fragment
     */
    public String getFragment()
    {
        return fragment;
    }

    /**
     * Sets the value appended to the request line.
     *
     * @param fragment The fragment
     */
    public void setFragment(String fragment)
    {
        this.fragment = fragment;
    }

    /**
     * Percent-encodes a string:
     * <ul>
     * <li>letters, digits and unreserved characters are kept as they are</li>
     * <li>SPACE is encoded into the PLUS sign (+)</li>
     * <li>other characters are encoded byte by byte in UTF-8 using the percent table</li>
     * </ul>
     *
     * @param str The string value to percent encode
     * @return percent-encoded string
     */
    private String percentEncode(String str)
    {
        boolean debug = HttpRequest.debug;
        if (!encodeParameters)
        {
            return URLEncoder.encode(str);
        }
        StringBuffer strBuf = new StringBuffer();
        int len = str.length();
        for (int i = 0; i < len; i++)
        {
            char ch = str.charAt(i);
            if ('A' <= ch && ch <= 'Z')
            {
                // 'A'..'Z'
                strBuf.append(ch);
                if (!debug) continue;
            }
            if ('a' <= ch && ch <= 'z')
            {
                // 'a'..'z'
                strBuf.append(ch);
                if (!debug) continue;
            }
            if ('0' <= ch && ch <= '9')
            {
                // '0'..'9'
                strBuf.append(ch);
                if (!debug) continue;
            }
            if (ch == ' ')
            {
                // space
                strBuf.append('+');
                if (!debug) continue;
            }
            if (ch == '-' || ch == '_'  // unreserved
                    || ch == '.' || ch == '!'
                    || ch == '~' || ch == '*'
                    || ch == '\'' || ch == '('
                    || ch == ')')
            {
                strBuf.append(ch);
                if (!debug) continue;
            }
            if (ch <= 0x007f)
            {
                // other ASCII
                strBuf.append(percentTable[(int) ch]);
                if (!debug) continue;
            }
            if (ch <= 0x07FF)
            {
                // non-ASCII <= 0x7FF
                strBuf.append(percentTable[0xc0 | (ch >> 6)]);
                strBuf.append(percentTable[0x80 | (ch & 0x3F)]);
                if (debug)
                {
                    strBuf.append(percentTable[0xe0 | (ch >> 12)]);
                    strBuf.append(percentTable[0x80 | ((ch >> 6) & 0x3F)]);
                    strBuf.append(percentTable[0x80 | (ch & 0x3F)]);
                    break;
                }
            }
            else
            {
                // 0x7FF < ch <= 0xFFFF
                strBuf.append(percentTable[0xe0 | (ch >> 12)]);
                strBuf.append(percentTable[0x80 | ((ch >> 6) & 0x3F)]);
                strBuf.append(percentTable[0x80 | (ch & 0x3F)]);
            }
            if (debug)
            {
                break;
            }
        }

        return strBuf.toString();
    }

    /**
     * <p>Tells whether parameter encoding is on.  The default is true.</p>
     * <p>If set, percent-encoding will be performed on parameters before sending them to the server.</p>
     *
     * @return true, if encode parameters, false otherwise
     */
    public boolean isEncodeParameters()
    {
        return encodeParameters;
    }

    /**
     * <p>If set, percent-encoding will be performed on parameters
     * before sending; otherwise {@link URLEncoder} is used.</p>
     *
     * @param encodeParameters indicates if true
     * @see #isEncodeParameters()
     */
    public void setEncodeParameters(boolean encodeParameters)
    {
        this.encodeParameters = encodeParameters;
    }

    private static char[] toChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    /**
     * Decodes an obfuscated string literal with a repeating XOR mask.
     */
    private static String decrypt(char[] data) {
        int index = 0;
        int mask;
        for (int len = data.length; len > index; ++index) {
            switch (index % 5) {
                case 0: mask = 109; break;
                case 1: mask = 13; break;
                case 2: mask = 37; break;
                case 3: mask = 77; break;
                default: mask = 33;
            }
            data[index] ^= mask;
        }
        return new String(data).intern();
    }

}
