/*
 * Request that carries a new description for the named domain to an AutoStartHandler through
 * handleSetDescription.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class SetDescriptionRequest implements Request<AutoStartHandler> {

    private final String domainName;
    private final String description;

    public SetDescriptionRequest(String domainName, String description) {
        this.domainName = domainName;
        this.description = description;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Always returns true once handleSetDescription returns normally, so a handler can report
     * failure only by throwing RequestException.
     */
    public boolean accept(AutoStartHandler handler, EventContext context) throws RequestException {
        handler.handleSetDescription(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        // An untaken request ends in RequestNotHandledException rather than being dropped.
        throw new RequestNotHandledException(this);
    }
}
