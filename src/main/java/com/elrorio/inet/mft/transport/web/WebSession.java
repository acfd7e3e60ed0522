/*
 * Ties an application session to a servlet HttpSession: a WebConnection is built from the request,
 * and binding or unbinding this object as a session attribute attaches or releases that session.
 */
package com.elrorio.inet.mft.transport.web;

import com.elrorio.inet.ConnectionSession;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.event.EventContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class WebSession
   extends ConnectionSession
   implements HttpSessionBindingListener
{

   public WebSession(EventContext ctx, HttpServletRequest request)
   {
      super(ctx, new WebConnection(request), true);
   }

   @Override
   public void setConnection(Connection connection)
   {
      // Only WebConnection is accepted, so the cast in getWebConnection holds for connections set
      // here.
      if (!(connection instanceof WebConnection))
      {
         throw new IllegalArgumentException();
      }
      super.setConnection(connection);
   }

   public void valueBound(HttpSessionBindingEvent event)
   {
      getWebConnection().setHttpSession(event.getSession()); // track the HTTP Servlet Session
   }

   /**
    * Runs when the container unbinds this attribute, including on session expiry;
    * invalidateHttpSession does nothing if the field was already cleared.
    */
   public void valueUnbound(HttpSessionBindingEvent event)
   {
      disconnect();
      getWebConnection().invalidateHttpSession();
   }

   private WebConnection getWebConnection()
   {
      return (WebConnection)getConnection();
   }
}
