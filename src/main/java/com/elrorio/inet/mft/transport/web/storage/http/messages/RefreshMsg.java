package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;

/**
 * Shows the listing of the current directory again; it is served by the handlers of {@link ListMsg}.
 */
public class RefreshMsg extends ListMsg {
    public RefreshMsg(RequestContext context, ResponseContext responseContext) throws Exception {
        super(context, responseContext);
    }
}
