package com.elrorio.inet;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.proxy.HttpsProxyClient;
import com.elrorio.inet.util.URLParser;

import java.io.PrintStream;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * HttpClient2 is a class for calling HTTP servers.
 * It keeps track of the cookies and passes them back
 * to the server, and follows redirects.
 */

public class HttpClient2 {

    /**
     * Cookies storage.
     */
    private Hashtable cookies = new Hashtable();

    /**
     * HttpClient transport object that actually does the HTTP.
     */
    private HttpClient transport;

    /**
     * Should we track cookies?
     */
    private boolean cookiesEnabled = true;

    /**
     * Activate verbose logging, default is off.
     */
    private boolean debug = false;

    /**
     * Output stream for verbose logging.
     */
    private PrintStream output = System.out;


    private static final String[] strings = new String[]{xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars(""))};

    /**
     * Creates new HttpClient2 object that can be used
     * to send HTTP requests.
     */
    public HttpClient2() {
        this.transport = new HttpClient();
    }

    /**
     * Creates new HttpClient2 object that can be used
     * to send HTTP requests through the given transport.
     */
    public HttpClient2(HttpClient transport) {
        this.transport = transport;
    }

    /**
     * Sends the data to the specified URL.
     *
     * @param url  the URL where the data should be sent
     * @param data the data to send.
     * @return MimeMessageInfo the HTTP server's response.
     */
    public MimeMessageInfo request(String url, String data) throws WrappedException {
        synchronized (this) {
            return this.execute(new HttpRequest(url, data));
        }
    }


    public MimeMessageInfo get(String url) throws WrappedException {
        synchronized (this) {
            this.debugLog(strings[16] + url);
            return this.execute(new HttpRequest(url));
        }
    }

    /**
     * Executes the request, tracking cookies and following 302 redirects.
     */
    public MimeMessageInfo execute(HttpRequest httpRequest) throws WrappedException {
        boolean iv_ = HttpRequest.debug;
        synchronized (this) {
            URLParser u_;
            String location;
            String url_;

            url_ = httpRequest.getUrl();
            // Choose the transport matching the URL's protocol
            transport_:
            {
                if (url_.toLowerCase().startsWith(strings[2])) {
                    if (this.transport instanceof HttpsProxyClient)
                        break transport_;
                    this.transport = new HttpsProxyClient();
                    this.transport.setDebug(this.debug);
                    if (!iv_)
                        break transport_;
                }
                if (this.transport instanceof HttpsProxyClient) {
                    this.transport = new HttpClient();
                    this.transport.setDebug(this.debug);
                }
            }

            MimeMessageInfo response;

            applyCookies(httpRequest);

            response = transport.execute(httpRequest);

            if (cookiesEnabled) {
                try {
                    storeCookies(httpRequest, response);
                } catch (MimeException mimee) {
                    throw new WrappedException(mimee.getMessage(), mimee);
                }
            }

            // Check for a redirect.  If so then send it.
            while (response.getContentLength() == 302) {
                location = response.getHeader(strings[9]).getValue();
                this.debugLog(strings[0] + location);
                if (!location.toLowerCase().startsWith(strings[5])
                        && !location.toLowerCase().startsWith(strings[4])) {
                    try {
                        u_ = new URLParser(url_);
                        StringBuffer sb_ = new StringBuffer();
                        sb_.append(u_.getProtocol());
                        sb_.append(strings[10]);
                        sb_.append(u_.getHost());
                        if (u_.getPort() != 80 && u_.getPort() != 443)
                            sb_.append("" + u_.getPort());

                        path_:
                        {
                            if (location.startsWith("")) {
                                // Redirect to docroot
                                sb_.append(location);
                                if (!iv_)
                                    break path_;
                            }
                            // Redirect to subdir
                            sb_.append(u_.getPath() + "" + location);
                        }
                        location = sb_.toString();
                        this.debugLog(strings[8] + location);
                    } catch (MalformedURLException murle_) {
                        throw new WrappedException(murle_.getMessage(), murle_);
                    }
                }
                this.debugLog(strings[6] + location);
                HttpRequest httpRequest2 = new HttpRequest(location);
                applyCookies(httpRequest2);

                try {
                    this.debugLog(strings[1] + response.getBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    this.debugLog(strings[3]);
                    this.debugLog(new String(httpRequest2.getMessage()));
                    this.debugLog(strings[12]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                response = transport.execute(httpRequest2);


                try {
                    this.debugLog(strings[7] + response.getBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (cookiesEnabled) {
                    try {
                        this.debugLog(strings[11] + httpRequest2.getUrl());
                        storeCookies(httpRequest2, response);
                    } catch (MimeException mimee) {
                        throw new WrappedException(mimee.getMessage(), mimee);
                    }
                }

                if (iv_)
                    break;
            }

            return response;
        }
    }

    /**
     * Apply the appropriate cookies to this HTTP request
     * based on the host.
     *
     * @param req HttpRequest to apply cookies to.
     */
    private void applyCookies(HttpRequest req) {
        boolean iv_ = HttpRequest.debug;

        try {
            URLParser u_ = new URLParser(req.getUrl());
            Vector v_ = this.cookiesFor(u_.getHost().toLowerCase());
            int i_ = 0;
            while (true) {
                if (i_ < v_.size()) {
                    ParameterizedMimeHeader param = (ParameterizedMimeHeader) v_.elementAt(i_);
                    req.addCookie(param.getPrimaryName(), param.getPrimaryValue());
                    this.debugLog(strings[17] + param.getPrimaryName()
                            + "" + param.getPrimaryValue());
                    if (!iv_) {
                        i_++;
                        continue;
                    }
                }
                break;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Extract the cookies returned by the server.
     *
     * @param req_     HttpRequest object that belongs to the request.
     * @param message_ the server's response.
     */
    private void storeCookies(HttpRequest req_, MimeMessageInfo message_) throws MimeException {
        boolean iv_ = HttpRequest.debug;
        Enumeration e_ = message_.getParts2();
        while (e_.hasMoreElements()) {
            ParameterizedMimeHeader mp_ = (ParameterizedMimeHeader) e_.nextElement();
            this.debugLog(strings[14] + mp_.getName()
                    + "" + mp_.getPrimaryValue());
            String domain = mp_.getText();
            if (domain == null) {
                try {
                    URLParser u_ = new URLParser(req_.getUrl());
                    domain = u_.getHost();
                    this.debugLog(strings[15] + domain);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Vector v_ = this.cookiesFor(domain);

            boolean b_ = false;
            for (int i_ = 0; i_ < v_.size(); i_++) {
                ParameterizedMimeHeader mp2_ = (ParameterizedMimeHeader) v_.get(i_);
                if (mp2_.getName().equals(mp_.getName())) {
                    v_.set(i_, mp_);
                    b_ = true;
                }
                if (iv_)
                    break;
            }
            if (!b_)
                v_.add(mp_);

            this.debugLog(strings[13] + domain + "" + v_.size());
            this.cookies.put(domain, v_);
            if (iv_)
                break;
        }
    }

    /**
     * Get all cookies stored for domains that the given
     * domain ends with.
     *
     * @param domain Domain name to get cookies for.
     */
    public Vector cookiesFor(String domain) {
        boolean iv_ = HttpRequest.debug;
        Vector allCookies = new Vector();
        synchronized (this) {
            Enumeration e_ = this.cookies.keys();
            while (e_.hasMoreElements()) {
                String storedKey_ = (String) e_.nextElement();
                String key_ = storedKey_.toLowerCase();
                if (domain.endsWith(key_)) {
                    Vector v_ = (Vector) this.cookies.get(storedKey_);
                    for (int i_ = 0; i_ < v_.size(); i_++) {
                        allCookies.addElement(v_.get(i_));
                        if (iv_)
                            break;
                    }
                }
                if (iv_)
                    break;
            }
        }
        return allCookies;
    }

    /**
     * Are cookies being used?
     *
     * @return true if cookies are tracked, false if cookies are ignored.
     */
    public boolean isCookiesEnabled() {
        return cookiesEnabled;
    }

    /**
     * Set whether cookies are used.
     *
     * @param newCookies true if cookies are tracked, false if cookies are ignored.
     */
    public void setCookiesEnabled(boolean newCookies) {
        this.cookiesEnabled = newCookies;
    }

    /**
     * Perform logging if debug is true.
     *
     * @param s_ Message to log.
     */
    private void debugLog(String s_) {
        if (debug)
            output.println(s_);
    }

    /**
     * Toggle debug log.
     *
     * @param b_ true if debug log should be captures.
     */
    public void setDebug(boolean b_) {
        debug = b_;
        this.transport.setDebug(b_);
    }

    /**
     * Is debug on?
     *
     * @return boolean true if debug logging is on.
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * Set the output stream for the debug messages.
     *
     * @param os_ PrintStream to send output to.
     */
    public void setOutput(PrintStream os_) {
        output = os_;
    }

    /**
     * Get the output stream where the debug messages
     * are sent.
     */
    public PrintStream getOutput() {
        return output;
    }


    private static char[] toKeyChars(String s) {
        char[] keyChars = s.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] ^= 89;
        }

        return keyChars;
    }

    private static String xorDecode(char[] keyChars) {
        char[] chars = keyChars;
        int len = keyChars.length;

        for (int rot = 0; rot < len; ++rot) {
            char[] buf = chars;
            int idx = rot;
            char ch = chars[rot];
            int key;
            switch (rot % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 89;
            }

            buf[idx] = (char) (ch ^ key);
        }

        return (new String(chars)).intern();
    }

}
