/*
 * Serves requests under a theme's branded URL: the theme's logo image, a forward to the configured
 * login service when the branded login path itself is requested, and a redirect to that login path
 * for anything else. The theme comes from the request through UrlBrandingFilter. The login service
 * path is read from a context init parameter in init and kept until destroy. When the shared
 * ManageBrandingHandler.bypassFlag is set, the first two cases build their view without rendering
 * it, so every request ends in the redirect.
 */
package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.subsystems.BrandingUrls;
import com.elrorio.inet.mft.transport.web.filter.UrlBrandingFilter;
import com.elrorio.inet.mft.transport.web.servlet.AbstractServlet;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.ImageView;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.net.URI;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UrlBrandingFileServlet extends AbstractServlet {

    private static final String     LOGIN_URI_CONTEXT_PARAM = decodeString(decodeChars(""));

    private static final String     LOGIN_URI               = decodeString(decodeChars(""));

    private static final String[] strings = new String[] {
    		/* 0 */decodeString(decodeChars("")),
    		/* 1 */decodeString(decodeChars(""))
    		};

    /**
     * Set in init and cleared in destroy; doService relies on init having run.
     */
    private String                  loginServiceUri;

    @Override
    public void init(ServletConfig config) throws ServletException {
        ServletContext servletContext = config.getServletContext();
        String path = servletContext.getInitParameter(LOGIN_URI_CONTEXT_PARAM);
        // Checks at startup that the container can dispatch to the configured path, embedding the
        // path in the failure message.
        Assert.notNull(servletContext.getRequestDispatcher(path), String.format(strings[1], path));
        loginServiceUri = path;
    }

    @Override
    public void destroy() {
        loginServiceUri = null;
    }

    @Override
    protected void doService(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	boolean bypassEvents = ManageBrandingHandler.bypassFlag;
        View view;
        if (isLogoRequest(request)) {
            view = createLogoView(request);
            if (!bypassEvents) {
                view.render(request, response);
                return;
            }
        }
        if (isLoginActionRequest(request)) {
            view = createLoginServiceView(request);
            if (!bypassEvents) {
                view.render(request, response);
                return;
            }
        }
        // Any request that is neither a logo nor the login action lands on the theme's login page.
        view = new RedirectView(getLoginUri(request));
        view.render(request, response);
    }

    /**
     * Relies on the filter having attached a theme to the request; the theme's logo is served as
     * an image.
     */
    private View createLogoView(HttpServletRequest request) throws IOException {
        WebTheme theme = getTheme(request);
        return new ImageView(theme.getLogo());
    }

    private View createLoginServiceView(HttpServletRequest request) {
        View view = new InternalResourceView(loginServiceUri);
        // Exposes the full URL the browser requested to the login service under a named attribute.
        view.addObject(strings[0], request.getRequestURL());
        return view;
    }

    private boolean isLogoRequest(HttpServletRequest request) {
        BrandingUrls brandingUrls = new BrandingUrls();
        WebTheme theme = getTheme(request);
        return brandingUrls.isLogoUrl(theme, request);
    }

    /**
     * Uses the originating URI rather than any forwarded one and compares it case-insensitively
     * with the theme's login URI.
     */
    private boolean isLoginActionRequest(HttpServletRequest request) {
        UrlPathHelper pathHelper = new UrlPathHelper(request);
        String requestedPath = pathHelper.getOriginatingRequestUri();
        return requestedPath.equalsIgnoreCase(getLoginUri(request));
    }

    private WebTheme getTheme(HttpServletRequest request) {
        return UrlBrandingFilter.getTheme(request);
    }

    /**
     * Joins the theme's path for the request's domain with a fixed suffix and normalizes it,
     * removing "." and ".." segments; for example "/a/b/" joined with "../x" normalizes to "/a/x".
     * URI.create throws IllegalArgumentException if the joined text is not a valid URI.
     */
    private String getLoginUri(HttpServletRequest request) {
        BrandingUrls brandingUrls = new BrandingUrls();
        String domain = brandingUrls.getDomain(request);
        String domainPath = brandingUrls.getThemePath(domain, getTheme(request));
        URI uri = URI.create(domainPath + LOGIN_URI);
        return uri.normalize().toString();
    }
    
	/**
	 * Returns the characters; a single-character input has its char XORed with 37 first.
	 */
	private static char[] decodeChars(String aString) {
		char[] chars = aString.toCharArray();
		if (chars.length < 2) {
			char c = chars[0];
			chars[0] = (char) (c ^ 37);
		}
		return chars;
	}

	/**
	 * XORs each char in place with one of five keys chosen by index mod 5 and returns the interned
	 * string; index 5 wraps back to the case 0 key.
	 */
	private static String decodeString(char[] source) {
		int ix = 0;
		int len = source.length;
		while (len > ix) {
			switch (ix % 5) {
			case 0:
				source[ix] = (char) (source[ix] ^ '6');
				break;
			case 1:
				source[ix] = (char) (source[ix] ^ 'K');
				break;
			case 2:
				source[ix] = (char) (source[ix] ^ '`');
				break;
			case 3:
				source[ix] = (char) (source[ix] ^ 'L');
				break;
			default:
				source[ix] = (char) (source[ix] ^ '%');
				break;
			}
			ix++;
		}
		return new String(source).intern();
	}

}
