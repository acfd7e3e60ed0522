package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.event.EventHandler;

import java.util.regex.Pattern;

public class OrderDlpEntryMsg extends BaseVirtualPathMsg<VirtualPathValidator<OrderDlpEntryMsg>> {

    private static final Pattern DELIM_PATTERN = Pattern.compile(decodeXor(toXorChars("")));

    public OrderDlpEntryMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + ArrayTools.toString(getEntryIdsOrder());
    }

    public String[] getEntryIdsOrder() {
        String orderString = requestContext.getParameter(strings[2], "");
        return DELIM_PATTERN.matcher(orderString).find() ? DELIM_PATTERN.split(orderString) :
                new String[0];
    }

    @Override
    protected void validate(VirtualPathValidator<OrderDlpEntryMsg> validator, ResponseResult result) {
        validator.validate(this, result);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    interface Handler extends EventHandler {

        void handle(OrderDlpEntryMsg msg);
    }

    //***********************************************************************
    //ultility methods for string decoding
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'k';
        }
        return chars;
    }

    private static String decodeXor(char[] crypted) {
        char[] original = crypted;
        for (int i = 0, l = original.length; i < l; i++) {
            original[i] ^= (i % 5) == 0 ? ';' :
                    ((i % 5) == 1 ? '\r' :
                    ((i % 5) == 2 ? 'C' :
                    ((i % 5) == 3 ? '\u0006' : 'k')));
        }
        return new String(original).intern();
    }
    private static final String[] strings = new String[]{
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars(""))
    };
}
