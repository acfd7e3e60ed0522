/*
 * Callback that DlpRuleListRequest.accept calls; it declares no checked exception.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DlpRuleListRequestHandler extends Request.RequestHandler {
	void handle(DlpRuleListRequest request, EventContext context);
}
