/*
 * Holds the request readers shared by the drop-zone messages: each getter reads one named request
 * parameter, and the parameter names are class constants. The domain comes from the request's
 * authentication token. Flag getters turn a parameter into a boolean through Boolean.valueOf, so
 * only a case-insensitive "true" gives true, and a null or any other value gives false. Dispatch
 * is split in two steps. accept(EventHandler) narrows the handler to the type parameter, and each
 * subclass's accept(H) calls its own Handler. Subclasses also supply validate, which hands the
 * message to a Validator.
 */
package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.util.event.EventHandler;

/**
 * H ties each subclass to its own Handler interface, so accept can reach the matching handle
 * method.
 */
abstract class BaseDropZoneMsg<H extends BaseDropZoneMsg.HandlerBase> extends WebMsg {

    private static final String paramPrefix = unscrambleToString(toScrambledChars(""));
    protected static final String PARAM_NAME = unscrambleToString(toScrambledChars(""));
    protected static final String PARAM_ACCOUNT = unscrambleToString(toScrambledChars(""));
    protected static final String PARAM_PATH = unscrambleToString(toScrambledChars(""));
    protected static final String PARAM_CREATE_PATH = unscrambleToString(toScrambledChars(""));
    protected static final String PARAM_OVERWRITE_FILE = unscrambleToString(toScrambledChars(""));
    protected static final String PARAM_ASSIGN_THEME = unscrambleToString(toScrambledChars(""));
    protected static final String PARAM_URL_BRANDING = unscrambleToString(toScrambledChars(""));

    protected BaseDropZoneMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public String getDomainName() {
        AuthToken token = requestContext.getAuthentication();
        // An unauthenticated request yields an empty domain rather than null.
        return null != token ? token.domain : "";
    }

    public String getDropZoneName() {
        return requestContext.getParameter(PARAM_NAME);
    }

    public String getVirtualPath() {
        return requestContext.getParameter(PARAM_PATH);
    }

    public boolean isCreatePath() {
        return Boolean.valueOf(requestContext.getParameter(PARAM_CREATE_PATH));
    }

    public boolean isOverwriteFile() {
        return Boolean.valueOf(requestContext.getParameter(PARAM_OVERWRITE_FILE));
    }

    public boolean isAssignTheme() {
        return Boolean.valueOf(requestContext.getParameter(PARAM_ASSIGN_THEME));
    }

    public String getUrlBrandingName() {
        return requestContext.getParameter(PARAM_URL_BRANDING);
    }

    public String getParametersString() {
        // This is plain string concatenation, so if getDropZoneName returns null, the text null is
        // appended after the prefix.
        return paramPrefix + getDropZoneName();
    }

    public String getAccountName() {
        return requestContext.getParameter(PARAM_ACCOUNT);
    }

    protected void accept(EventHandler handler) {
        // The cast is unchecked because H is erased. A handler of another message's Handler type
        // fails with ClassCastException once the subclass's accept method receives it.
        accept((H)handler);
    }

    protected abstract void accept(H handler);

    protected abstract void validate(Validator validator);

    private static char[] toScrambledChars(String text) {
        char[] chars = text.toCharArray();
        if (1 < chars.length) return chars;
        chars[0] ^= 35;
        return chars;
    }

    // XORs each character with a key picked by its position
    private static String unscrambleToString(char[] chars) {
        char[] unscrambled = chars;
        for (int i = 0, j = unscrambled.length; j > i; i++) {
            switch (i % 5) {
                case 3 : unscrambled[i] = (char)(unscrambled[i] ^ 103);
                    break;
                case 2 : unscrambled[i] = (char)(unscrambled[i] ^ 90);
                    break;
                case 1 : unscrambled[i] = (char)(unscrambled[i] ^ 11);
                    break;
                case 0 : unscrambled[i] = (char)(unscrambled[i] ^ 76);
                    break;
                default : unscrambled[i] = (char)(unscrambled[i] ^ 35);
            }
        }
        return new String(unscrambled).intern();
    }

    interface HandlerBase extends EventHandler {

    }
}
