/*
 * Represents a search request whose criteria come straight from request parameters: a query, a
 * filename, a tag, a size and a date, with a predicate parameter for each of the last two. Each
 * getter reads its parameter on demand by a key held in a static field, so nothing is cached on
 * the message. getDomain reaches the Domain two enclosing contexts above the message context, and
 * accept dispatches the message to SearchMessage.Handler.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class SearchMessage extends WebHttpMsg {
    /**
     * Unlike the other keys, this one is a plain literal and goes through no decoding.
     */
    private static final String QUERY = "";
    /**
     * The remaining keys are decoded one after another during class initialisation, in declaration
     * order.
     */
    private static final String FILENAME = xorDecode(toCharBuffer(""));
    private static final String TAG = xorDecode(toCharBuffer(""));
    private static final String SIZE = xorDecode(toCharBuffer(""));
    private static final String DATE = xorDecode(toCharBuffer(""));
    private static final String DATE_PREDICATE = xorDecode(toCharBuffer(""));
    private static final String SIZE_PREDICATE = xorDecode(toCharBuffer(""));
    /**
     * Index 0 is the name and index 1 is the prefix for getParametersString.
     */
    private static final String[] names = {xorDecode(toCharBuffer("")), xorDecode(toCharBuffer(""))};

    public SearchMessage(RequestContext context, ResponseContext responseContext) {
        super(context, responseContext);
    }

    @Override
    public String getName() {
        return names[0];
    }

    @Override
    public String getParametersString() {
        // If getQuery yields null, concatenation appends the text null after the prefix.
        return names[1] + getQuery();
    }

    public Domain getDomain() {
        // Both hops go through getEnclosedContext; if the context two levels up is not a Domain,
        // the cast throws ClassCastException.
        return (Domain)getContext().getEnclosedContext().getEnclosedContext();
    }

    public String getQuery() {
        return requestContext.getParameter(SearchMessage.QUERY);
    }

    public String getFilename() {
        return requestContext.getParameter(SearchMessage.FILENAME);
    }

    public String getTag() {
        return requestContext.getParameter(SearchMessage.TAG);
    }

    public String getSize() {
        return requestContext.getParameter(SearchMessage.SIZE);
    }

    public String getSizePredicate() {
        // Size and its predicate are separate parameters. The message returns only the raw strings
        // and leaves any parsing to its caller.
        return requestContext.getParameter(SearchMessage.SIZE_PREDICATE);
    }

    public String getDate() {
        return requestContext.getParameter(SearchMessage.DATE);
    }

    public String getDatePredicate() {
        return requestContext.getParameter(SearchMessage.DATE_PREDICATE);
    }

    @Override
    public void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    private static char[] toCharBuffer(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 120;
        }

        return chars;
    }

    private static String xorDecode(final char[] chars) {

        XJmp:
        for (int j = 0, len = chars.length; j < len; ++j) {
            final char c = chars[j];

            switch (j % 5) {
                case 0: {
                    chars[j] = (char) (c ^ 44);
                    continue XJmp;
                }
                case 1: {
                    chars[j] = (char) (c ^ 32);
                    continue XJmp;
                }
                case 2: {
                    chars[j] = (char) (c ^ 31);
                    continue XJmp;
                }
                case 3: {
                    chars[j] = (char) (c ^ 107);
                    continue XJmp;
                }
                default: {
                    chars[j] = (char) (c ^ 120);
                }
            }
        }

        return new String(chars).intern();
    }

    public static interface Handler extends EventHandler {
        void handle(SearchMessage searchMessage);
    }
}
