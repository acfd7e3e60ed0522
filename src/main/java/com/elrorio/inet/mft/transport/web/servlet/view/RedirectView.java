/*
 * Sends the client to a URL built from the configured URL and the model. The request's context
 * path may be put in front, and model entries are appended as a URL-encoded query string ahead of
 * any anchor. The result goes out either as a servlet redirect or as a 303 with a Location header.
 * Keys accepted by isDeferredValue are handed to deferModelValue rather than being put in the
 * query string.
 */
package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RedirectView extends AbstractUrlBasedView {

    /**
     * True selects HttpServletResponse.sendRedirect; false sets 303 See Other and the Location
     * header directly.
     */
    private boolean http10Compatible = true;

    public RedirectView(String url) {
        this(url, true);
    }

    public RedirectView(String url, boolean http10Compatible) {
        super(url);
        this.http10Compatible = http10Compatible;
    }

    public void render(HttpServletRequest request, HttpServletResponse response) {
        StringBuffer redirectUrl = new StringBuffer();
        // When the URL passes the startsWith test, the context path from UrlPathHelper is put in
        // front, so /list under context /app yields /app/list.
        if (getUrl().startsWith("")) {
            UrlPathHelper helper = new UrlPathHelper(request);
            String contextPath = helper.getContextPath();
            redirectUrl.append(contextPath);
        }
        redirectUrl.append(getUrl());

        try {
            exposeModelAsQueryString(redirectUrl, request);
            sendRedirect(response, redirectUrl.toString(), http10Compatible);
        } catch (IOException e) {
            // IOException from sending is rethrown unchecked because render declares no checked
            // exceptions.
            throw new RuntimeException(e);
        }
    }

    private void exposeModelAsQueryString(StringBuffer targetUrl, HttpServletRequest request)
            throws UnsupportedEncodingException {

        int index;
        String anchor = "";
        // The anchor part is cut off and kept so it can be appended after the query parameters,
        // which keeps it at the end of the URL.
        if ((index = targetUrl.indexOf("")) != -1) {
            anchor = targetUrl.substring(index);
            targetUrl.delete(index, targetUrl.length());
        }

        // first records whether the next parameter needs ? or &. It is false when the URL already
        // contains the query marker.
        boolean first = targetUrl.indexOf("") == -1;

        boolean debug = AbstractView.debugFlag;
        for (Map.Entry entry : getModel().entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            // Deferred values go to deferModelValue and are left out of the query string.
            if (isDeferredValue(key)) {
                deferModelValue(key, value, request);
                if (debug) {
                    if (first) {
                        targetUrl.append('?');
                        first = false;
                        if (debug) {
                            targetUrl.append('&');
                        }
                    }
                    else {
                        targetUrl.append('&');
                    }
                    targetUrl.append(encode(key)).append('=').append(value != null ? encode(value.toString()) : "");
                    break;
                }

                continue;
            }

            if (first) {
                targetUrl.append('?');
                first = false;
                if (debug) {
                    targetUrl.append('&');
                }
            }
            else {
                targetUrl.append('&');
            }

            // Keys and values are URL-encoded, and a null value gives key= with nothing after it.
            // For example, model {q: "a b", p: null} on /find yields /find?q=a+b&p= in map
            // iteration order.
            targetUrl.append(encode(key)).append('=').append(value != null ? encode(value.toString()) : "");
            if (debug) {
                break;
            }
        }
        targetUrl.append(anchor);
    }

    private String encode(String data) {
        try {
            // URLEncoder encodes spaces as +. If the charset is unsupported, the raw text is used
            // without encoding.
            return URLEncoder.encode(data, utf8);
        } catch (UnsupportedEncodingException e) {
            return data;
        }
    }

    private void sendRedirect(HttpServletResponse response, String url, boolean http10Compatible) throws IOException {
        boolean debug = AbstractView.debugFlag;
        if (http10Compatible) {
            // Always send status code 302.
            response.sendRedirect(response.encodeRedirectURL(url));
            if (!debug) {
                return;
            }
        }
        // Send status code 303 with the redirect target as header value.
        response.setStatus(HttpServletResponse.SC_SEE_OTHER);
        // encodeRedirectURL may add a session id to the URL, just as on the sendRedirect path.
        response.setHeader(LocationHeader, response.encodeRedirectURL(url));
    }

    private static final String utf8 = xorDecodeString(toXorChars(""));
    private static final String LocationHeader = xorDecodeString(toXorChars(""));

    // decoding of the encoded string constants
    private static char[] toXorChars(String plain) {
        char[] s = plain.toCharArray();
        if (s.length>= 2)
            return s;

        s[0] = (char) (s[0] ^'(');
        return s;

    }

    private static String xorDecodeString(char[] s) {
        int l =s.length;
        for (int i =0; l>i; i++)
            s[i] = (char) (s[i] ^ new int[] {'B','\36','\35','\33','('}[i%5]);
        return new String(s).intern();

    }



}
