/*
 * Registers one object as the handler for four branding messages on a connection, then serves the
 * theme pages: the list of the account's own themes, add and edit forms that build a theme from an
 * uploaded logo, and deletion by name. Each message handler picks a View, renders it into the
 * response and marks the message handled. Themes are read and written by posting request objects
 * to the domain or application context. Request failures become logged IOExceptions or an empty
 * result. The static bypassFlag is copied at the top of each method and changes which branch runs,
 * and the delete handler can toggle it.
 */
package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.mft.ListThemesRequest;
import com.elrorio.inet.mft.NamedValueRequest;
import com.elrorio.inet.mft.ServiceEvent;
import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.WebThemeRequest;
import com.elrorio.inet.mft.subsystems.BrandingUrls;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.UnaryPredicate;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

/**
 * Implements every message's Handler interface, so the single instance bound in
 * handle(HandlerEvent) receives all four message types.
 */
public class ManageBrandingHandler extends AccountMessageHandler implements ManageBrandingMsg.Handler,
        AddThemeMsg.Handler, EditThemeMsg.Handler, DeleteThemeMsg.Handler {

    private static final String PARAM_SAVE = decodeString(prepareChars(""));
    private static final String PARAM_CANCEL = decodeString(prepareChars(""));
    private static final String PARAM_DELETE_ITEM = decodeString(prepareChars(""));
    private static final String PARAM_ADD_ITEM = decodeString(prepareChars(""));

    /**
     * Lookup table that the methods below read by index, so entries must keep their positions.
     */
    private static final String[] strings = new String[] {
    		/* 0 */decodeString(prepareChars("")),
    		/* 1 */decodeString(prepareChars("")),
    		/* 2 */decodeString(prepareChars("")),
    		/* 3 */decodeString(prepareChars("")),
    		/* 4 */decodeString(prepareChars("")),
    		/* 5 */decodeString(prepareChars("")),
    		/* 6 */decodeString(prepareChars("")),
    		/* 7 */decodeString(prepareChars("")),
    		/* 8 */decodeString(prepareChars("")),
    		/* 9 */decodeString(prepareChars("")),
    		/* 10 */decodeString(prepareChars("")),
    		/* 11 */decodeString(prepareChars("")),
    		/* 12 */decodeString(prepareChars("")),
            /* 13 */decodeString(prepareChars(""))
            };

    /**
     * Shared with UrlBrandingFileServlet; each method copies it into a local on entry, so a change
     * made while a request runs does not alter that request's branches.
     */
    public static boolean bypassFlag;


    /**
     * Pairs each message class with an attribute key on the connection and binds this handler to
     * it, so later messages of those classes are dispatched here.
     */
    public void handle(HandlerEvent handlerEvent) {
        boolean bPF = bypassFlag;
        ConnectionContext ctx = handlerEvent.getConnectionContext();
        ctx.setAttribute(strings[11], ManageBrandingMsg.class);
        ctx.bind(ManageBrandingMsg.class, this);
        ctx.setAttribute(strings[13], AddThemeMsg.class);
        ctx.bind(AddThemeMsg.class, this);
        ctx.setAttribute(strings[12], EditThemeMsg.class);
        ctx.bind(EditThemeMsg.class, this);
        ctx.setAttribute(strings[10], DeleteThemeMsg.class);
        ctx.bind(DeleteThemeMsg.class, this);
        // Raising the shared counter arms the check at the end of handle(DeleteThemeMsg) that
        // toggles bypassFlag.
        if (bPF) {
        	AbstractEvent.breakRequested++;
        }
    }

    /**
     * Add-item submissions redirect at once; delete-item submissions forward to an internal
     * resource; anything else renders the list of themes owned by the session's account. With the
     * flag set, the add redirect is never rendered and a delete falls through to the list view.
     */
    public void handle(ManageBrandingMsg msg) {
    	boolean bypassFlag = ManageBrandingHandler.bypassFlag;
        View view;
        if (isAddItem(msg)) {
            view = new RedirectView(strings[3]);
            if (!bypassFlag) {
                view.render(msg.getRequest(), msg.getResponse());
                msg.setHandled();
                return;
            }
        }
        // Reached when the request is not an add, or when the flag is set after an add.
        if (isDeleteItem(msg)) {
            view = new InternalResourceView(strings[4]);
        	if (bypassFlag) {
	            view = createManageView(getManagedItems(getAccount(msg.getSession()), msg.getRequestContext()), msg);
            }
        } else {
        	view = createManageView(getManagedItems(getAccount(msg.getSession()), msg.getRequestContext()), msg);
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * Save validates the form against the account; on success the theme is built from the upload,
     * posted, and the browser is redirected. Validation errors or a failed store re-render the add
     * form with the message's result.
     */
    public void handle(AddThemeMsg msg) {
    	boolean bypassFlag = ManageBrandingHandler.bypassFlag;
        View view;
        RequestContext requestContext = msg.getRequestContext();
        Account account = getAccount(requestContext.getSession());
        // each break leaves with the view to render
        chooseView: {
            if (isSave(msg)) {
                msg.validate(new Validator(account));
                if (!msg.getResult().isError()) {
                	try {
	                    WebTheme webTheme = create(msg, account);
	                    store(webTheme, requestContext);
	                    view = new RedirectView(strings[2]);
	                    break chooseView;
                	} catch (IOException e) {
                        logError(e);
                        // The error key lets the re-rendered form report the failed store.
                        msg.getResult().setErrorKey(strings[7]);
                        view = createAddView(msg);
                    	if (!bypassFlag) {
                    		break chooseView;
                    	}
                	}
                }
                // Reached after validation errors, and with the flag set also after a store
                // failure.
                view = createAddView(msg);
                if (!bypassFlag) {
                    break chooseView;
                }
            }
            // Cancel redirects to the same target as a successful save; any other submission just
            // shows the form.
            if (isCancel(msg)) {
            	view = new RedirectView(strings[2]);
            	if (bypassFlag) {
            		view = createAddView(msg);
            	}
            } else {
                view = createAddView(msg);
            }
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * Same flow as the add handler; the only difference is that the form is built by
     * createEditView, which reloads the named theme.
     */
    public void handle(EditThemeMsg msg) {
    	boolean bypassFlag = ManageBrandingHandler.bypassFlag;
        View view;
        RequestContext requestContext = msg.getRequestContext();
        Account account = getAccount(msg.getSession());
        // each break leaves with the view to render
        chooseView: {
            if (isSave(msg)) {
            	msg.validate(new Validator(account));
                if (!msg.getResult().isError()) {
                	try {
	                    WebTheme webTheme = create(msg, account);
	                    store(webTheme, requestContext);
	                    view = new RedirectView(strings[2]);
	                    break chooseView;
                	} catch (IOException e) {
                        logError(e);
                        msg.getResult().setErrorKey(strings[7]);
                        view = createEditView(msg);
                    	if (!bypassFlag) {
                    		break chooseView;
                    	}
                	}
                }
                view = createEditView(msg);
                if (!bypassFlag) {
                    break chooseView;
                }
            }
            if (isCancel(msg)) {
            	view = new RedirectView(strings[2]);
            	if (bypassFlag) {
            		view = createEditView(msg);
            	}
            } else {
                view = createEditView(msg);
            }
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * Validates the selected names, then deletes them one at a time; a failed delete is logged and
     * the loop goes on with the next name. With the flag set, only the first name is tried.
     */
    public void handle(DeleteThemeMsg msg) {
    	boolean bypassFlag = ManageBrandingHandler.bypassFlag;
        RequestContext requestContext = msg.getRequestContext();
        Account account = getAccount(msg.getSession());
        msg.validate(new Validator(account));
        if (!msg.getResult().isError()) {
            for (String themeName : msg.getThemeNames()) {
                try {
                    delete(themeName, requestContext);
                } catch (IOException e) {
                    logError(e);
                }
            	if (bypassFlag) {
            		break;
            	}
            }
        }
        // Redirects whether validation or any delete failed; failures are only logged.
        new RedirectView(strings[2]).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
        // Negates the value read on entry, so any change to the flag made while this request ran
        // is overwritten.
        if (AbstractEvent.breakRequested != 0) {
        	ManageBrandingHandler.bypassFlag = !bypassFlag;
        }
    }

    /**
     * Uses the form's theme name, the account login as owner and the uploaded logo bytes. An
     * IOException here is handled by callers the same way as a failed store.
     */
    private WebTheme create(BaseThemeMsg msg, Account account) throws IOException {
        return new WebTheme(msg.getThemeName(), account.getLogin(), msg.getLogoFile().getBytes());
    }

    private String createThemeUrl(String domain, String themeName) {
        return BrandingUrls.getThemeUrl(domain, themeName);
    }

    /**
     * The RequestException is rewrapped as an IOException carrying only its message, so callers
     * handle upload and store failures in one catch.
     */
    private void store(WebTheme webTheme, RequestContext context) throws IOException {
        try {
            String domain = context.getAuthentication().domain;
            WebTools.getWebAppContext(context.getRequest()).getApplicationContext().post(new WebThemeRequest(domain, webTheme));
        } catch (Request.RequestException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Deletion is a NamedValueRequest of domain and theme name, posted the same way as store.
     */
    private void delete(String themeName, RequestContext context) throws IOException {
        try {
            String domain = context.getAuthentication().domain;
            WebTools.getWebAppContext(context.getRequest()).getApplicationContext().post(new NamedValueRequest(domain, themeName));
        } catch (Request.RequestException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Returns null when the request fails or the reply holds no theme; createEditView then passes
     * a null ThemeInfo to the page.
     */
    private WebTheme findNamed(String themeName, RequestContext context) {
        WebTheme webTheme = null;
        try {
            ServiceEvent themeRequest = new ServiceEvent(themeName);
            // The answered event replaces the local, so getTheme reads the reply.
            themeRequest = context.postDomainRequest(themeRequest);
            webTheme = themeRequest.getTheme();
        } catch (Request.RequestException e) {
            // no theme is returned when the request fails
        }
        return webTheme;
    }

    /**
     * Wraps each owned theme with its public URL for the list page. Example: three themes owned by
     * the login give three entries; with the flag set, only the first theme iterated is kept.
     */
    private Set<ThemeInfo> getManagedItems(Account owner, RequestContext context) {
    	boolean bypassFlag = ManageBrandingHandler.bypassFlag;
        Set<WebTheme> themes = getDomainThemes(context, new IsOwnerOfPredicate(owner));
        String domain = context.getAuthentication().domain;
        // Capacity is sized to the filtered theme count.
        Set<ThemeInfo> managedItems = new HashSet<ThemeInfo>(themes.size());
        for (WebTheme theme : themes) {
            managedItems.add(new ThemeInfo(theme, createThemeUrl(domain, theme.getName())));
        	if (bypassFlag) {
        		break;
        	}
        }
        return managedItems;
    }

    /**
     * Lists the domain's themes, copies them into a local set and drops those the predicate
     * rejects, using the iterator's remove so iteration stays valid. A failed request yields an
     * immutable empty set instead of an exception. With the flag set, the loop stops after the
     * first theme and leaves the rest unfiltered.
     */
    private Set<WebTheme> getDomainThemes(RequestContext context, UnaryPredicate<WebTheme> predicate) {
    	boolean bypassFlag = ManageBrandingHandler.bypassFlag;
        Set<WebTheme> domainThemes;
        try {
            ListThemesRequest listThemesRequest = new ListThemesRequest();
            listThemesRequest = context.postDomainRequest(listThemesRequest);
            Collection<WebTheme> webThemes = listThemesRequest.getThemes();
            domainThemes = new HashSet<WebTheme>(webThemes);
            Iterator<WebTheme> iter = domainThemes.iterator();
            while (iter.hasNext()) {
                WebTheme theme = iter.next();
                if (!predicate.evaluate(theme)) iter.remove();
            	if (bypassFlag) {
            		break;
            	}
            }
        } catch (Request.RequestException e) {
            domainThemes = Collections.emptySet();
        }
        return domainThemes;
    }

    private View createManageView(Set<ThemeInfo> themes, ManageBrandingMsg msg) {
        // The list page gets the login model, the message result and the theme set under one key.
        View view = new JstlView(strings[9]);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(strings[8], themes);
        return view;
    }

    private View createAddView(AddThemeMsg msg) {
        String domainName = msg.getDomainName();
        View view = new JstlView(strings[1]);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        // The base URL is built with an empty theme name.
        view.addObject(strings[0], createThemeUrl(domainName, ""));
        return view;
    }

    /**
     * When the lookup returns null, themeInfo stays null and the base URL is still added.
     */
    private View createEditView(EditThemeMsg msg) {
        WebTheme theme = findNamed(msg.getThemeName(), msg.getRequestContext());
        String domainName = msg.getDomainName();
        ThemeInfo themeInfo = theme != null ? new ThemeInfo(theme, 
        		createThemeUrl(domainName, theme.getName())) : null;
        View view = new JstlView(strings[5]);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(strings[6], themeInfo);
        view.addObject(strings[0], createThemeUrl(domainName, ""));
        return view;
    }

    /**
     * Each is* test asks the base class whether the named form control was submitted with the
     * message.
     */
    private boolean isSave(BaseThemeMsg msg) {
        return isFormSubmission(PARAM_SAVE, msg);
    }

    private boolean isCancel(BaseThemeMsg msg) {
        return isFormSubmission(PARAM_CANCEL, msg);
    }

    private boolean isAddItem(ManageBrandingMsg msg) {
        return isFormSubmission(PARAM_ADD_ITEM, msg);
    }

    private boolean isDeleteItem(ManageBrandingMsg msg) {
        return isFormSubmission(PARAM_DELETE_ITEM, msg);
    }

    private void logError(IOException ex) {
        // Logs at WARNING with the stack trace attached.
        logger.log(Level.WARNING, ex.getMessage(), ex);
    }

    /**
     * Keeps themes whose owner string equals the account login, captured once at construction; the
     * comparison is case-sensitive and false for a theme with a null owner.
     */
    private class IsOwnerOfPredicate extends UnaryPredicate<WebTheme> {

        private final String owner;

        public IsOwnerOfPredicate(Account owner) {
            this.owner = owner.getLogin();
        }

        @Override
        public boolean evaluate(WebTheme webTheme) {
            return owner.equals(webTheme.getOwner());
        }
    }

    /**
     * Read-only copy of a theme's fields plus its URL; the getters give the JSP pages their bean
     * properties.
     */
    public class ThemeInfo {
        private String  name;
        private String  owner;
        private String  url;
        private String  encodedLogo;

        public ThemeInfo(WebTheme theme, String url) {
            name = theme.getName();
            owner = theme.getOwner();
            this.url = url;
            encodedLogo = theme.getEncodedLogo();
        }

        public String getName() {
            return name;
        }

        public String getOwner() {
            return owner;
        }

        public String getUrl() {
            return url;
        }

        public String getEncodedLogo() {
            return encodedLogo;
        }
    }

	/**
	 * Returns the string's characters; a single-character input has its one char XORed with 52
	 * before decodeString runs.
	 */
	private static char[] prepareChars(String aString) {
		char[] chars = aString.toCharArray();
		if (chars.length < 2) {
			char c = chars[0];
			chars[0] = (char) (c ^ 52);
		}
		return chars;
	}

	/**
	 * XORs each char in place with one of five keys chosen by its index mod 5, then interns the
	 * result so equal strings share one instance. Example: index 7 gives 7 % 5 = 2 and uses the
	 * case 2 key.
	 */
	private static String decodeString(char[] source) {
		int ix = 0;
		int len = source.length;
		while (len > ix) {
			switch (ix % 5) {
			case 0:
				source[ix] = (char) (source[ix] ^ 'g');
				break;
			case 1:
				source[ix] = (char) (source[ix] ^ 30);
				break;
			case 2:
				source[ix] = (char) (source[ix] ^ 'R');
				break;
			case 3:
				source[ix] = (char) (source[ix] ^ 127);
				break;
			default:
				source[ix] = (char) (source[ix] ^ '4');
				break;
			}
			ix++;
		}
		return new String(source).intern();
	}
}
