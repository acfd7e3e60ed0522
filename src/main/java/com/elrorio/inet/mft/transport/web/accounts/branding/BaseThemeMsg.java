package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;

import javax.servlet.http.HttpServletRequest;

abstract class BaseThemeMsg extends WebMsg {

    protected static final String NAME_PARAM;
    protected static final String LOGO_PARAM;

    private static final String PARAMS_PREFIX = decodeString(toXorChars(""));
    static {
        LOGO_PARAM = decodeString(toXorChars(""));
        NAME_PARAM = decodeString(toXorChars(""));
    }

    protected BaseThemeMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getParametersString() {
        return PARAMS_PREFIX + getThemeName();
    }

    public String getThemeName() {
        return requestContext.getParameter(NAME_PARAM);
    }

    public String getDomainName() {
        AuthToken authToken = requestContext.getAuthentication();
        return authToken != null ? authToken.domain : null;
    }

    public MultipartFile getLogoFile() {
        final HttpServletRequest request = requestContext.getRequest();
        if (request instanceof MultipartHttpServletRequest) {
            return ((MultipartHttpServletRequest) request).getFile(LOGO_PARAM);
        }
        return null;
    }

    protected abstract void validate(Validator validator);

    // first step of the string decoding: single-char strings get an extra XOR
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= '\u001c';
        return chars;
    }

    // XORs each char with a key that repeats every five positions
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (i % 5 == 0) ? 'G' :
                    (i % 5 == 1) ? '\u0002' :
                            (i % 5 == 2) ? ')' :
                                    (i % 5 == 3) ? '\u0016' :
                                            '\u001c';
        }
        return new String(chars).intern();
    }
}
