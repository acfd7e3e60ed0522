/*
 * Handles an AdHocTransferAdviceRequest with its event context and returns a boolean result.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface TransferRequestHandler extends Request.RequestHandler {
  boolean handle(AdHocTransferAdviceRequest adHocTransferAdviceRequest, EventContext eventContext);
}
