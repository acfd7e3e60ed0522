/*
 * Carries a request to reorder a user's virtual paths. When dispatched, accept calls its Handler,
 * which ManageVirtualPathsHandler implements by reordering the account's resources to match
 * getPathIdsOrder. Validation is delegated to a VirtualPathValidator. The parameter names and
 * texts come from the static strings array.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.event.EventHandler;

import java.util.regex.Pattern;

public class OrderVirtualPathsMsg extends BaseUserMsg<VirtualPathValidator<OrderVirtualPathsMsg>> {

    private static final Pattern DELIM_PATTERN = Pattern.compile(decodeXor(toXorChars("")));

    public OrderVirtualPathsMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public String getName() {
        return strings[0];
    }

    public String getParametersString() {
        return strings[2] + ArrayTools.toString(getPathIdsOrder());
    }

    /**
     * Reads the order parameter, which defaults to empty, and splits it on DELIM_PATTERN only if
     * the delimiter occurs at least once. A value with no delimiter, such as a single id, gives an
     * empty array, so orderPaths then moves nothing.
     */
    public String[] getPathIdsOrder() {
        String orderString = requestContext.getParameter(strings[1], "");
        return DELIM_PATTERN.matcher(orderString).find() ? DELIM_PATTERN.split(orderString) :
                new String[0];
    }

    protected void validate(VirtualPathValidator<OrderVirtualPathsMsg> validator, ResponseResult result) {
        validator.validate(this, result);
    }

    /**
     * The handler must implement this Handler interface, or the cast throws ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    interface Handler extends EventHandler {

        void handle(OrderVirtualPathsMsg msg);
    }

    //***********************************************************************
    //ultility methods for string decoding
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= ',';
        }
        return chars;
    }

    private static String decodeXor(char[] crypted) {
        char[] original = crypted;
        // XORs each char in place with a key that cycles every five positions, then interns the
        // result.
        for (int i = 0, l = original.length; i < l; i++) {
            original[i] ^= (i % 5) == 0 ? 'o' :
                    ((i % 5) == 1 ? 'l' :
                    ((i % 5) == 2 ? 'V' :
                    ((i % 5) == 3 ? '\f' : ',')));
        }
        return new String(original).intern();
    }
    private static final String[] strings = new String[]{
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars(""))
    };
}
