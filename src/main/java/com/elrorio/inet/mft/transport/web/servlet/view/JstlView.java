/*
 * Renders an internal resource view after installing localized messages for JSTL tags. render
 * resolves a TaggedProperties set, wraps it through WebTools and stores it as the request's
 * localization context, then hands off to InternalResourceView.render. URLs passed to setUrl are
 * wrapped with the PREFIX and SUFFIX strings and normalized before being stored.
 */
package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.TaggedProperties;

import java.net.URI;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JstlView extends InternalResourceView {

    protected TaggedProperties resources;
    public static int counter;

    public JstlView(String url) {
        super(url);
    }

    public JstlView(String url, TaggedProperties resources) {
        super(url);
        this.resources = resources;
    }

    @Override
    public void render(HttpServletRequest request, HttpServletResponse response) {
        // The localization context has to be set before super.render so that the page being
        // rendered already sees it.
        setDomainMessages(request, resources);
        super.render(request, response);
    }

    @Override
    public void setUrl(String url) {
        // URI.create throws IllegalArgumentException on malformed syntax. normalize collapses dot
        // segments, so a/./b/../c becomes a/c, and toASCIIString percent-escapes any non-ASCII
        // characters.
        super.setUrl(URI.create(PREFIX + url + SUFFIX).normalize().toASCIIString());
    }

    protected void setDomainMessages(HttpServletRequest request, TaggedProperties resources) {
        // The parameter shadows the field: when no resources were supplied, the domain resources
        // from a new request context are used instead.
        if (resources == null) {
            resources = createRequestContext(request).getDomainResources();
        }

        TaggedProperties jstlResources = WebTools.getJstlAwareProperties(request, resources);
        WebTools.setLocalizationContext(request, jstlResources);
    }

    private static final String PREFIX = xorDecodeString(toXorChars(""));
    private static final String SUFFIX = xorDecodeString(toXorChars(""));

    // decoding of the encoded string constants
    private static char[] toXorChars(String plain) {
        char[] s = plain.toCharArray();
        if (s.length>= 2)
            return s;

        s[0] = (char) (s[0] ^';');
        return s;

    }

    private static String xorDecodeString(char[] s) {
        int l =s.length;
        // Each char is XORed with the key entry at its index mod 5, so index 7 uses entry 2, and
        // the result is interned.
        for (int i =0; l>i; i++)
            s[i] = (char) (s[i] ^ new int[] {'&','Z','7','c',';'}[i % 5]);
        return new String(s).intern();

    }



}
