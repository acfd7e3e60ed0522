/*
 * Carries a request that adds an address-mask rule: the getters read a mask, a reason and a filter
 * type from the request. validate passes the message to an IpAccessValidator, and accept
 * dispatches it to AddIpAccessMsg.Handler. getParametersString combines three getters into one
 * formatted line. Every constant is final and set only by the static block near the end, which
 * decodes six strings and assigns them by index.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class AddIpAccessMsg extends BaseUserMsg<IpAccessValidator<? extends AddIpAccessMsg>> {

    /**
     * The constants below take entries from this array by index, not in declaration order (NAME is
     * index 5, the filter-type name index 0). Reordering the array therefore means updating every
     * assignment in the static block.
     */
    private static final String[] encodedStrings;
    private static final String NAME;
    private static final String MASK_PARAMETER;
    private static final String MASK_PARAMETER_FORMAT;
    private static final String FILTER_TYPE_PARAMETER;
    private static final String ALLOWED_FILTER_TYPE;
    private static final String REASON_PARAMETER;

    
    public AddIpAccessMsg(RequestContext requestContext, ResponseContext operationResult) {
        super(requestContext, operationResult);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getParametersString() {
        // Passes mask, allowed flag and reason to the decoded format in that order. String.format
        // ignores extra arguments, but a format with more specifiers than three throws
        // MissingFormatArgumentException.
        return String.format(MASK_PARAMETER_FORMAT, getMask(), isAllowed(), getReason());
    }

    public String getMask() {
        return requestContext.getParameter(MASK_PARAMETER, "");
    }

    public String getReason() {
        return requestContext.getParameter(REASON_PARAMETER, "");
    }

    public boolean isAllowed() {
        // Calling equals on the constant lets a missing parameter (default null) yield false
        // instead of throwing, so any filter type other than the allowed value counts as not
        // allowed.
        return ALLOWED_FILTER_TYPE.equals(requestContext.getParameter(FILTER_TYPE_PARAMETER, null));
    }

    @Override
    protected void validate(IpAccessValidator validator, ResponseResult operationResult) {
        validator.validate(this, operationResult);
    }

    /**
     * Package-private and extends EventHandler, so accept can cast the handler it receives
     * straight to this type.
     */
    interface Handler extends EventHandler {
        void handle(AddIpAccessMsg event);
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }


    static {
        String[] str = new String[]{
                decodeXor(toXorChars("")),
                decodeXor(toXorChars("")),
                decodeXor(toXorChars("")),
                decodeXor(toXorChars("")),
                decodeXor(toXorChars("")),
                decodeXor(toXorChars("")),
        };
        encodedStrings = str;
        NAME = encodedStrings[5];
        FILTER_TYPE_PARAMETER = encodedStrings[0];
        ALLOWED_FILTER_TYPE = encodedStrings[1];
        MASK_PARAMETER = encodedStrings[2];
        MASK_PARAMETER_FORMAT = encodedStrings[3];
        REASON_PARAMETER = encodedStrings[4];
    }


    /**
     * Only a one-character input is XORed here, with 0x2e, before decodeXor also applies its
     * index-0 key 0x59 to it. Longer inputs are returned unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2e;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5: 0x59, 0x20, 0x4a,
     * 0x01, then 0x2e. For example, index 9 gives 9 % 5 = 4 and uses 0x2e. The result is interned.
     */
    private static String decodeXor(char[] enc) {
        int i, n;
        char c;
        char[] cArr = enc;
        for (i = 0, n = enc.length; n > i; i++) {
            c = cArr[i];
            switch (i % 5) {
                case 0: {
                    cArr[i] = (char) (c ^ 0x59);
                    break;
                }
                case 1: {
                    cArr[i] = (char) (c ^ 0x20);
                    break;
                }
                case 2: {
                    cArr[i] = (char) (c ^ 0x4a);
                    break;
                }
                case 3: {
                    cArr[i] = (char) (c ^ 0x1);
                    break;
                }
                default: {
                    cArr[i] = (char) (c ^ 0x2e);
                    break;
                }
            }
            cArr = enc;
        }
        return new String(enc).intern();
    }
}
