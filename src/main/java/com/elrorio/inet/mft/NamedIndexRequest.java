/*
 * Looks up a String value by name and index. A NamedIndexRequestHandler stores it with setValue,
 * and the caller reads getValue, which stays null until set.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class NamedIndexRequest implements Request<NamedIndexRequestHandler> {

    private final String name;
    private final int index;
    private String value;

    public NamedIndexRequest(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns the handler's own result, so a handler that returns false leaves the request to
     * others. If none takes it, onNotHandled throws RequestNotHandledException.
     */
    public boolean accept(NamedIndexRequestHandler handler, EventContext context) throws RequestException {
        return handler.handleNamedIndex(this, context);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
