/*
 * Base for web account handlers. It builds the login-info model and account options from the
 * authentication token, session attributes and a domain request. It looks up an account's
 * directory monitors, IP masks and transfer quota from domain requests, falling back to empty or
 * default values when a request fails. It also turns AccountMsg form fields into Phone and Company
 * objects and tells direct form posts apart from forwards. The account helpers read the
 * OperationContext that OperationContextRegistry holds for the connection context, so one must be
 * registered before they are called.
 */
package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.ListMonitorsRequest;
import com.elrorio.inet.mft.MaskIPAccessVerifier;
import com.elrorio.inet.mft.AccountRequest2;
import com.elrorio.inet.mft.AccountQuotasRequest;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.tokens.AutoLogoutToken;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.TaskEventHandler;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.Request;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public abstract class AccountMessageHandler implements TaskEventHandler {

    /**
     * Request parameter that isFormSubmission compares with the submit name, for forms that send
     * the action as a value rather than as a named button.
     */
    private static final String PARAM_ACTION = decodeString(prepareChars(""));

    /**
     * The logger name comes from lookupStrings[1]. It is used only for the password-notice
     * warning.
     */
    protected final Logger logger = Logger.getLogger(lookupStrings[1]);

    protected AccountMessageHandler() {
    }

    /**
     * The model holds three entries: the account options, the session's auto-logout token (null
     * when none is stored) and a constant TRUE flag.
     */
    protected Map<String, Object> createLoginInfoModel(WebMsg msg) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(lookupStrings[5], getAccountOptions(msg));
        map.put(lookupStrings[4], getAutoLogoutToken(msg.getRequest()));
        map.put(lookupStrings[6], Boolean.TRUE);
        return map;
    }

    private AutoLogoutToken getAutoLogoutToken(HttpServletRequest request) {
        // The token is stored under its class name. HttpServletRequest.getSession() with no
        // argument creates a session if none exists.
        return (AutoLogoutToken) request.getSession().getAttribute(AutoLogoutToken.class.getName());
    }

    /**
     * Reads a flag from the connection context; the cast fails if an object of another type is
     * stored under that key.
     */
    protected Boolean isShowLoginInfo(ConnectionContext ctx) {
        return (Boolean) ctx.getAttribute(lookupStrings[0]);
    }

    /**
     * Copies domain and username from the authentication token and adds two computed flags. The
     * dashboard link is always hidden and the storage link is always shown.
     */
    protected AccountOptionsVO getAccountOptions(WebMsg msg) {
        AuthToken authToken = msg.getRequestContext().getAuthentication();

        AccountOptionsVO vo = new AccountOptionsVO();
        vo.setDomain(authToken.domain);
        vo.setUsername(authToken.username);
        vo.setShowLoginInfo(isShowLoginInfo(msg.getSession()));
        vo.setShowPasswordExpiresNotice(isShowPasswordExpiresNotice(msg));
        vo.setShowDashboardLink(false);
        vo.setShowStorageLink(true);

        return vo;
    }

    /**
     * Posts ListMonitorsRequest to the domain and copies the result into a mutable list so the
     * iterator can remove entries. Any exception, including from the request, yields an empty
     * linked list, so callers never see a failure.
     */
    protected List<DirectoryMonitor> getDirectoryMonitors(Account account, Domain domain) {
        try {
            List<DirectoryMonitor> monitors = CollectionTools.list(domain.post(new ListMonitorsRequest()).getMonitors());
            Iterator<DirectoryMonitor> it = monitors.iterator();
            while (it.hasNext()) {
                DirectoryMonitor dm = it.next();
                // Calls equals on the account login, so a monitor with a null owner is removed;
                // the login itself must not be null.
                if (!account.getLogin().equals(dm.getOwner())) {
                    it.remove();
                }
                if (loopBreakEnabled) {
                    break;
                }
            }

            return monitors;
        } catch (Exception e) {
            return CollectionTools.newLinkedList();
        }
    }

    /**
     * Only a MaskIPAccessVerifier exposes masks. Any other verifier, or null (instanceof is false
     * for null), gives an immutable empty list.
     */
    protected List<MaskIPAccessVerifier.IPMask> getIpAccessMasks(Account account) {

        IPAccessVerifier verf = account.getIpAccessVerifier();
        if (verf instanceof MaskIPAccessVerifier) {
            return ((MaskIPAccessVerifier) verf).getAllowedMasks();
        }
        return Collections.emptyList();
    }

    /**
     * Asks the domain's enclosing context for every account quota as a property map keyed by login
     * and returns the matching value. When no key matches, or the request fails, it returns a new
     * AccountTransferQuota built for the account. The unchecked casts assume the map's values are
     * AccountTransferQuota.
     */
    protected AccountTransferQuota getAccountQuota(Account account, Domain domain) {
        try {
            Set<Map.Entry> cols = (Set<Map.Entry>) domain.getEnclosedContext().post(new AccountQuotasRequest(domain)).getProperties().entrySet();
            for (Map.Entry entry : cols) {
                if (account.getLogin().equals(entry.getKey())) {
                    return (AccountTransferQuota) entry.getValue();
                }
                if (loopBreakEnabled) {
                    break;
                }
            }

            return new AccountTransferQuota(account);
        } catch (Request.RequestException e) {
            return new AccountTransferQuota(account);
        }
    }

    /**
     * Needs both country code and number to be valid strings; the extension is passed through even
     * when absent. Each msg getter rebuilds the value object from the request.
     */
    protected Phone getPhone(AccountMsg msg) {
        if (!StringTools.isValidString(msg.getCountryCode()) || !StringTools.isValidString(msg.getPhoneNumber()))
            return null;

        return new Phone(msg.getCountryCode(), msg.getPhoneNumber(), msg.getPhoneExtension());
    }

    /**
     * Returns null when the company name is not a valid string, so callers must handle a missing
     * company.
     */
    protected Company getCompany(AccountMsg msg) {
        if (!StringTools.isValidString(msg.getCompanyName()))
            return null;

        return new Company(msg.getCompanyName());
    }

    /**
     * True only for a direct POST that is not a forward, when a parameter named by submit is
     * present or the action parameter equals submit. Example: with submit "save", a POST carrying
     * action=save gives true, while the same request sent by GET gives false.
     */
    public boolean isFormSubmission(String submit, WebMsg msg) {
        RequestContext ctx = msg.getRequestContext();

        return !WebTools.isForwardRequest(ctx.getRequest()) && ctx.isPostMethod() && (ctx.getParameter(submit) != null || submit.equals(ctx.getParameter(PARAM_ACTION)));
    }

    /**
     * Returns false when the session disables the reminder. Otherwise it posts AccountRequest2 for
     * the operation context's account and returns its isEnabled result. A failed request is logged
     * as a warning and treated as false, so rendering continues.
     */
    private boolean isShowPasswordExpiresNotice(WebMsg msg) {
        RequestContext ctx = msg.getRequestContext();
        if (isPasswordReminderDisabled(ctx))
            return false;

        // get account
        try {
            OperationContext opCtx = (OperationContext) OperationContextRegistry.OPERATION_CONTEXT.get(msg.getSession());

            AccountRequest2 req = new AccountRequest2(opCtx.account);

            return ctx.postDomainRequest(req).isEnabled();
        } catch (Request.RequestException e) {
            // log error and ignore
            logger.log(Level.WARNING, lookupStrings[3], e);
            return false;
        }
    }

    /**
     * Only an explicit Boolean.FALSE disables the notice; a missing attribute (null) or TRUE
     * leaves it enabled.
     */
    private boolean isPasswordReminderDisabled(RequestContext ctx) {
        return Boolean.FALSE.equals(ctx.getHttpSessionAttribute(lookupStrings[2]));
    }

    /**
     * Requires an operation context registered for ctx.
     */
    protected Account getAccount(ConnectionContext ctx) {
        return getOperationContext(ctx).account;
    }

    protected OperationContext getOperationContext(ConnectionContext ctx) {
        return (OperationContext) OperationContextRegistry.OPERATION_CONTEXT.get(ctx);
    }
    /**
     * Public mutable flag shared with AccountMsg and LoginViewHelper. When it is set, the loops
     * here and in LoginViewHelper stop after their first element.
     */
    public static boolean loopBreakEnabled;
	/**
	 * Seven entries filled in the static block. By use: 0 is the show-login-info attribute key, 1
	 * the logger name, 2 the reminder session attribute, 3 the warning message, and 4 to 6 the
	 * login-info model keys.
	 */
	private static final String[] lookupStrings;
    
    /**
     * Converts the value to a char array. A one-character value first has its single char XORed
     * with an extra key before decodeString runs.
     */
    private static char[] prepareChars(String value) {
        char chars[] = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x1a);
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five keys chosen by its index mod 5 and interns the
     * result; for example, index 7 gives 7 % 5 = 2 and uses the third key. Interning makes equal
     * results share one instance.
     */
    private static String decodeString(char[] chars) {
        int i;
        for (i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: {
                    chars[i] = (char) (chars[i] ^ 0x68);
                    break;
                }
                case 1: {
                    chars[i] = (char) (chars[i] ^ 0x15);
                    break;
                }
                case 2: {
                    chars[i] = (char) (chars[i] ^ 0x7b);
                    break;
                }
                case 3: {
                    chars[i] = (char) (chars[i] ^ 0xf);
                    break;
                }
                default: {
                    chars[i] = (char) (chars[i] ^ 0x1a);
                }
            }
        }
        return new String(chars).intern();
    }

	static {
		// Runs once at class load, before any constructor. The instance logger initializer can
		// therefore read index 1.
		String[] str = new String[7];
		str[0] = decodeString(prepareChars(""));
		str[1] = decodeString(prepareChars(""));
		str[2] = decodeString(prepareChars(""));
		str[3] = decodeString(prepareChars(""));
		str[4] = decodeString(prepareChars(""));
		str[5] = decodeString(prepareChars(""));
		str[6] = decodeString(prepareChars(""));
		lookupStrings = str;
	}
}
