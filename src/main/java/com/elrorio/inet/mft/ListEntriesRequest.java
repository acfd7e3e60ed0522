/*
 * Lists the entry names under a path for an Account. The RequestHandlerMarker handler stores them
 * with setNames, and the caller reads getNames. An unhandled request throws
 * RequestNotHandledException.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ListEntriesRequest implements Request<RequestHandlerMarker> {

    private final String path;
    private final Account account;
    /**
     * Null until a handler sets it; the array is kept as given.
     */
    private String[] names;

    public ListEntriesRequest(String path, Account account) {
        this.path = path;
        this.account = account;
    }

    public String getPath() {
        return path;
    }

    public Account getAccount() {
        return account;
    }

    public String[] getNames() {
        return names;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    public boolean accept(RequestHandlerMarker handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
