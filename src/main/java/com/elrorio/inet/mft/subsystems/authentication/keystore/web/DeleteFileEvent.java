/*
 * A keystore web request that, when dispatched, hands itself to a GenerateKeyHandler. Its
 * validation is passed to a KeystoreFormValidator typed for this event. The name it reports is
 * computed once, at class load, by running a char array through toXorChars and then decodeString.
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class DeleteFileEvent extends AbstractKeystoreRequest<KeystoreFormValidator<DeleteFileEvent>> {

    /**
     * Computed once when the class loads, so getName returns the same interned instance on every
     * call.
     */
    private static final String NAME = decodeString(toXorChars(""));

    public DeleteFileEvent(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    /**
     * The cast ties dispatch to GenerateKeyHandler, so a handler of any other type fails here with
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((GenerateKeyHandler) eventHandler).handle(this);
    }

    @Override
    protected void applyValidator(KeystoreFormValidator<DeleteFileEvent> validator, ResponseResult result) {
        validator.validate(this, result);
    }

    /**
     * For arrays shorter than two chars, the first char is XORed with a fixed constant. Longer
     * arrays come back unchanged, and the returned array is the one built by toCharArray.
     */
    private static char[] toXorChars(String chars) {
        char[] utfChars = chars.toCharArray();
        if (utfChars.length < 2) {
            utfChars[0] ^= 0x0000001f;
        }
        return utfChars;
    }

    // Decodes an XOR-obfuscated string constant.
    private static String decodeString(char [] str) {
        // Each char is XORed in place with one of five constants chosen by its index modulo 5. For
        // example, index 7 gives 7 % 5 = 2 and uses the third constant, the same one as index 2.
        // The result is interned so that equal strings share one instance.
        int i = 0, length = str.length;
        for (; (length = str.length) > i; i++) {
            switch (i % 5)  {
                case 0:
                    str[i] = (char)(str[i] ^ 0x00000056);
                    break;
                case 1:
                    str[i] = (char)(str[i] ^ 0x0000005a);
                    break;
                case 2:
                    str[i] = (char)(str[i] ^ 0x0000007b);
                    break;
                case 3:
                    str[i] = (char)(str[i] ^ 0x00000016);
                    break;
                default:
                    str[i] = (char)(str[i] ^ 0x0000001f);
            }
        }
        return new String(str).intern();
    }
}
