/*
 * Registers itself as the LogoutMsg handler on a connection context. On logout it picks a redirect
 * URL, invalidates any HTTP session, renders the redirect and marks the message handled.
 */
package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.subsystems.BrandingUrls;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.filter.UrlBrandingFilter;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.TaskEventHandler;
import com.elrorio.util.StringTools;

import javax.servlet.http.HttpSession;

public class LogoutHandler implements TaskEventHandler, LogoutMsg.Handler {

	/**
	 * Used whenever neither the theme nor the stored attribute yields a valid URL.
	 */
	private static final String DEFAULT_URL = "";

	private static final String keys[] = {decodeString(prepareChars("")),
										decodeString(prepareChars(""))
	};

	/**
	 * Stores the message class under keys[1] and binds this instance as the handler for LogoutMsg
	 * on the connection.
	 */
	public void handle(HandlerEvent evt) {
		ConnectionContext ctx = evt.getConnectionContext();
		ctx.setAttribute(keys[1], LogoutMsg.class);
		ctx.bind(LogoutMsg.class, this);
	}

	public void handle(LogoutMsg msg) {
		// The URL is determined before the HTTP session is invalidated.
		String url = getRedirectUrl(msg);

		closeHttpSession(msg);

		new RedirectView(url).render(msg.getRequest(), msg.getResponse());
		msg.setHandled();
	}

	private String getRedirectUrl(LogoutMsg msg) {
		WebTheme theme = UrlBrandingFilter.getTheme(msg.getRequest());
    	
    	// With a branding theme on the request, it asks BrandingUrls for the domain's logout URL.
    	// Otherwise it reads the value stored under keys[0] on the message session. An empty or
    	// invalid result falls back to DEFAULT_URL.
    	String url = (theme != null) ? new BrandingUrls().getLogoutUrl(msg.getDomain().getName(), theme) : (String) msg.getSession().getAttribute(keys[0]);
    	return (StringTools.isValidString(url)) ? url : DEFAULT_URL;
	}

	private void closeHttpSession(WebMsg msg) {
		// getSession(false) never creates a session, so only an existing one is invalidated.
		HttpSession session = msg.getRequest().getSession(false);
		if (session != null) {
			session.invalidate();
		}
	}
    
    /**
     * Same scheme as the other classes, with this class's XOR keys.
     */
    private static char[] prepareChars(String value) {
        char chars[] = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x7c);
        }
        return chars;
    }

    /**
     * Each char is XORed with a key chosen by index mod 5, and the result is interned.
     */
    private static String decodeString(char[] chars) {
        int i;
        for (i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: {
                    chars[i] = (char) (chars[i] ^ 0x38);
                    break;
                }
                case 1: {
                    chars[i] = (char) (chars[i] ^ 0x42);
                    break;
                }
                case 2: {
                    chars[i] = (char) (chars[i] ^ 0x1c);
                    break;
                }
                case 3: {
                    chars[i] = (char) (chars[i] ^ 0x79);
                    break;
                }
                default: {
                    chars[i] = (char) (chars[i] ^ 0x7c);
                }
            }
        }
        return new String(chars).intern();
    }


}
