package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class EditThemeMsg extends BaseThemeMsg {

    private static final String EDIT_THEME_NAME = decodeString(toXorChars(""));

    public EditThemeMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return EDIT_THEME_NAME;
    }

    @Override
    protected void validate(Validator validator) {
        validator.validate(this, responseContext.getResult());
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler {
        void handle(EditThemeMsg msg);
    }

    // first step of the string decoding: single-char strings get an extra XOR
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= '\u0007';
        return chars;
    }

    // XORs each char with a key that repeats every five positions
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (i % 5 == 0) ? 'm' :
                    (i % 5 == 1) ? 'F' :
                            (i % 5 == 2) ? 'D' :
                                    (i % 5 == 3) ? '\u000b' :
                                            '\u0007';
        }
        return new String(chars).intern();
    }
}
