/*
 * Base class for the HTTP storage messages, adding accessors for path and sort-order request
 * parameters on top of WebMsg. getPath returns a single path value, while getPathes returns every
 * value sent under the same parameter, for requests that act on several files. getSortOrder builds
 * a SortOrderToken from a column index and an ascending flag, using defaults when the client omits
 * them. Parameter names come from static fields set when the class loads.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.tokens.SortOrderToken;
import com.elrorio.util.event.AbstractEvent;

public abstract class WebHttpMsg extends WebMsg {

    /**
     * Name of the request parameter holding one or more paths; it is public so callers can use the
     * same name.
     */
    public static final String PARAM_PATH = xorDecode(toCharBuffer(""));

    /**
     * Index 0 names the sort column parameter and index 1 the sort direction parameter.
     */
    private static final String[] httpStrings = new String[] {
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer(""))
    };

    public static int sortCounter;

    protected WebHttpMsg(ConnectionContext connectionContext, RequestContext requestContext, ResponseContext responseContext) {
        super(connectionContext, requestContext, responseContext);
    }

    protected WebHttpMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getParametersString() {
        // Unless a subclass overrides it, every message here reports an empty parameter string.
        return "";
    }

    public String getPath() {
        return requestContext.getParameter(PARAM_PATH);
    }

    public String[] getPathes() {
        return requestContext.getParameters(PARAM_PATH);
    }

    public SortOrderToken getSortOrder() {
        int sc = WebHttpMsg.sortCounter;
        // The column defaults to 1 when the parameter is absent.
        int column = requestContext.getParameterInt(httpStrings[0], 1);
        // Boolean.valueOf is true only for a case-insensitive "true", so a missing value gives
        // ascending order, while any other text, for example "desc", gives descending.
        boolean ascending = Boolean.valueOf(requestContext.getParameter(httpStrings[1], Boolean.TRUE.toString()));
        SortOrderToken result = new SortOrderToken(column, ascending);
        if (sc != 0) {
            AbstractEvent.breakRequested++;
        }
        return result;
    }
    private static char[] toCharBuffer(String data) {
        char[] buffer = data.toCharArray();

        if (buffer.length < 2) {
            buffer[0] ^= 0x79;
        }

        return buffer;
    }

    private static String xorDecode(char[] buffer) {
        String data;
        int i, l;
        for (l = buffer.length, i = 0; l > i; i++) {
            // Each char is XORed with a key chosen by its position modulo 5, so running the loop
            // twice restores the input.
            buffer[i] ^= ((char) (((i % 5 == 3 ? 46 : (i % 5 == 1 ? 5 : (i % 5 == 2 ? 109 : (i % 5 == 4 ? 121 : (char) 36)))))));
        }

        data = new String(buffer);

        return data.intern();
    }

    }
