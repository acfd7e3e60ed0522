package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class DeleteThemeMsg extends BaseThemeMsg {

    private static final String[] LITERALS =
            new String[]{decodeString(toXorChars("")), decodeString(toXorChars(""))};

    public DeleteThemeMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return LITERALS[1];
    }

    @Override
    protected void validate(Validator validator) {
        validator.validate(this, responseContext.getResult());
    }

    public String[] getThemeNames() {
        return requestContext.getParameters(LITERALS[0], new String[0]);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    // first step of the string decoding: single-char strings get an extra XOR
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= '\u0005';
        return chars;
    }

    // XORs each char with a key that repeats every five positions
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (i % 5 == 0) ? '\u007f' :
                    (i % 5 == 1) ? '*' :
                            (i % 5 == 2) ? 'd' :
                                    (i % 5 == 3) ? 'o' :
                                            '\u0005';
        }
        return new String(chars).intern();
    }

    public interface Handler {
        void handle(DeleteThemeMsg msg);
    }
}
