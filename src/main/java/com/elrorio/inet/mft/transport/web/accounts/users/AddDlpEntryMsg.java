/*
 * Carries an add-entry request with a rule, an access value and an enabled flag through the
 * BaseVirtualPathMsg pipeline. validate hands the message to a VirtualPathValidator, and accept
 * casts the handler to this class's Handler and calls it. The message name and the three parameter
 * names come from the static block, which runs before the named constants are assigned.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class AddDlpEntryMsg extends BaseVirtualPathMsg<VirtualPathValidator<? extends AddDlpEntryMsg>>  {

    /**
     * Filled by the static block just below. Java runs static initializers in textual order, so
     * this array is set before NAME and the parameter constants read indices 0 to 3 from it;
     * moving those declarations above the block would make them read a null array.
     */
    private static final String[] encodedStrings;

    static {
        String[] strings = new String[4];
        strings[0] = decodeXor(toXorChars(""));
        strings[1] = decodeXor(toXorChars(""));
        strings[2] = decodeXor(toXorChars(""));
        strings[3] = decodeXor(toXorChars(""));
        encodedStrings = strings;
    }

    private static final String NAME = encodedStrings[0];
    private static final String IS_ENABLED_PARAMETER = encodedStrings[1];
    private static final String RULE_PARAMETER = encodedStrings[2];
    private static final String ACCESS_PARAMETER = encodedStrings[3];


    public AddDlpEntryMsg(RequestContext requestContext, ResponseContext responseContext) {
       super(requestContext, responseContext);
    }

    @Override
    public String getName() {
       return NAME;
    }

    public String getRule() {
       // A missing rule or access parameter gives an empty string, not null.
       return requestContext.getParameter(RULE_PARAMETER, "");
    }

    public String getAccess() {
       return requestContext.getParameter(ACCESS_PARAMETER, "");
    }

    public boolean isEnabled() {
       return requestContext.getParameterBoolean(IS_ENABLED_PARAMETER);
    }

    @Override
    protected void validate(VirtualPathValidator<? extends AddDlpEntryMsg> validator, ResponseResult responseResult) {
       validator.validate(this, responseResult);
    }

    /**
     * The cast throws ClassCastException unless the handler object also implements
     * AddDlpEntryMsg.Handler.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    /**
     * Does not extend EventHandler, so a receiving class must implement both interfaces for accept
     * to reach it.
     */
    public interface Handler {
        void handle(AddDlpEntryMsg msg);
    }


    /**
     * Only a one-character input is changed here: it is XORed with 0x31 before decodeXor XORs
     * position 0 with 0x43, so that character ends up XORed with both keys. Longer inputs pass
     * through unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    /**
     * Rewrites the array in place, XORing each character with a key picked by its index modulo 5:
     * 0x43, 0x38, 0x27, 0x2d, then 0x31. For example, index 7 gives 7 % 5 = 2 and uses 0x27. The
     * result is interned, so equal decoded names share one String instance.
     */
    private static String decodeXor(char[] enc) {
        int i, n;
        char c;
        char[] cArr = enc;
        for (i = 0, n = enc.length; n > i; i++) {
            c = cArr[i];
            switch (i % 5) {
                case 0: {
                    cArr[i] = (char) (c ^ 0x43);
                    break;
                }
                case 1: {
                    cArr[i] = (char) (c ^ 0x38);
                    break;
                }
                case 2: {
                    cArr[i] = (char) (c ^ 0x27);
                    break;
                }
                case 3: {
                    cArr[i] = (char) (c ^ 0x2d);
                    break;
                }
                default: {
                    cArr[i] = (char) (c ^ 0x31);
                    break;
                }
            }
            cArr = enc;
        }
        return new String(enc).intern();
    }
}
