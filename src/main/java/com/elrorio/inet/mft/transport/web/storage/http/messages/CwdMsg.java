/*
 * Represents a change-directory request over HTTP, with the target path supplied by
 * WebHttpMsg.getPath. Its name and the prefix for its parameter text are decoded once into names
 * at class load. isValid lets a StorageValidator check the message against the shared result, and
 * accept dispatches the message to CwdMsg.Handler.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.StorageValidator;
import com.elrorio.util.event.EventHandler;

public class CwdMsg extends WebHttpMsg {
    /**
     * Index 0 is the prefix for getParametersString and index 1 is the name; both are fixed after
     * class initialisation.
     */
    private static final String[] names = {xorDecode(toCharBuffer("")), xorDecode(toCharBuffer(""))};

    public CwdMsg(RequestContext context, ResponseContext responseContext) throws Exception {
        super(context, responseContext);
    }

    @Override
    public String getName() {
        return names[1];
    }

    @Override
    public String getParametersString() {
        return names[0] + getPath();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    /**
     * validate runs first on this message and the object from getResult. The return value is the
     * success state that result holds afterwards, so the answer reflects the result as it stands
     * once validate returns.
     */
    public boolean isValid(StorageValidator validator) {
        validator.validate(this, getResult());

        return getResult().isSuccess();
    }

    private static char[] toCharBuffer(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 7;
        }

        return chars;
    }

    private static String xorDecode(final char[] chars) {
        XJmp:
        for (int j = 0, len = chars.length; j < len; ++j) {
            final char c = chars[j];

            switch (j % 5) {
                case 0: {
                    chars[j] = (char) (c ^ 83);
                    continue XJmp;
                }
                case 1: {
                    chars[j] = (char) (c ^ 107);
                    continue XJmp;
                }
                case 2: {
                    chars[j] = (char) (c ^ 33);
                    continue XJmp;
                }
                case 3: {
                    chars[j] = (char) (c ^ 6);
                    continue XJmp;
                }
                default: {
                    chars[j] = (char) (c ^ 7);
                }
            }
        }

        return new String(chars).intern();
    }

    public static interface Handler extends EventHandler {
        void handle(CwdMsg cwdMsg);
    }
}
