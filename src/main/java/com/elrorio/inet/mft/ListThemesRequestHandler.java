/*
 * Fills a ListThemesRequest with the available themes and may fail it with RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ListThemesRequestHandler extends Request.RequestHandler {

    void handleThemeListRequest(ListThemesRequest request, EventContext context) throws Request.RequestException;
}
