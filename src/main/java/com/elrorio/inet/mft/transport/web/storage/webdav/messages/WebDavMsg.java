/*
 * Shared base for the WebDAV message types. It forwards both contexts to WebMsg and gives
 * subclasses an empty parameter string unless they override it.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;

public abstract class WebDavMsg extends WebMsg {
   public static int state;

   public WebDavMsg(RequestContext request, ResponseContext response) {
      super(request, response);
   }

   public String getParametersString() {
      return "";
   }
}
