/*
 * Fetches a list of database driver strings: the nested Handler stores them with setValues, and
 * the caller reads them with getValues. An unhandled request throws RequestNotHandledException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class GetDbDriversRequest implements Request<GetDbDriversRequest.Handler> {

    /**
     * Null until a handler calls setValues. The array is stored and returned as given, without a
     * copy.
     */
    private String[] values;

    public String[] getValues() {
        return values;
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    public boolean accept(Handler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public interface Handler extends Request.RequestHandler {

        void handle(GetDbDriversRequest request, EventContext context) throws Request.RequestException;
    }
}
