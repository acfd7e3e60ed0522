package com.elrorio.util.event;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Event context which provides internal naming, enclosing of other contexts, and other common functionality.
 * This implementation doesn't do anything fancy, rather provides basic infrastructure for binding handlers to events
 * and requests and posting events and requests to this context.
 */
public class CommonEventContext implements EventContext {
    private final String name;
    private EventContext enclosedContext;
    private final Registry registry;
    private final Map<Object, Object> attributes;

    public CommonEventContext(String name, EventContext enclosedContext) {
        this.name = name;
        this.enclosedContext = enclosedContext;
        this.registry = new Registry();
        this.attributes = new HashMap<Object, Object>();
    }

    public CommonEventContext(String name) {
        this(name, null);
    }

    public CommonEventContext() {
        this(null, null);
    }

    public String getName() {
        return name;
    }

    public EventContext getEnclosedContext() {
        return enclosedContext;
    }

    public void setEnclosedContext(EventContext enclosedContext) {
        this.enclosedContext = enclosedContext;
    }

    /**
     * Attach handler to this context for receiving notification about occurrence of event in this context.
     *
     * @param handler    handler to attach
     * @param eventClass class which is an event to attach handler to
     */
    public <H extends Event.EventHandler> void attach(H handler, Class<? extends Event<H>> eventClass) {
        registry.bind(handler, eventClass);
    }

    /**
     * Detach handler from context thus stopping receiving notification about occurrence of event in the context.
     *
     * @param handler    handler to detach
     * @param eventClass class which is an event for detached handler
     */
    public <H extends Event.EventHandler> void detach(H handler, Class<? extends Event<H>> eventClass) {
        registry.unbind(handler, eventClass);
    }

    /**
     * Attach handler to this context for receiving notification about occurrence of request in this context.
     *
     * @param handler      handler to attach
     * @param requestClass class which is a request for attached handler
     */
    public <H extends Request.RequestHandler> void attach(H handler, Class<? extends Request<H>> requestClass) {
        registry.bind(handler, requestClass);
    }

    /**
     * Detach handler from this context thus stopping receiving notification about occurrence of request in this context.
     *
     * @param handler      handler to detach
     * @param requestClass class which is a request for detached handler
     */
    public <H extends Request.RequestHandler> void detach(H handler, Class<? extends Request<H>> requestClass) {
        registry.unbind(handler, requestClass);
    }

    /**
     * Removes all installed handlers from this context.
     */
    public void clearHandlers() {
        registry.clear();
    }

    /**
     * Binds handler to event or request class. To unbind use {@link #unbind} method.
     *
     * @param clazz   class(event or request) to bind handler to
     * @param handler handler to bind   <p>
     *                <p>Important note.<p>   This method does not perform any kind of check upon supplied arguments.
     *
     * @see EventContext#bind(Class,EventHandler)
     */
    public void bind(Class clazz, EventHandler handler) {
        registry.bind(handler, clazz);
    }

    public void unbind(Class clazz, EventHandler handler) {
        registry.unbind(handler, clazz);
    }

    public <H> List<H> getHandlers(Class clazz) {
        return registry.getHandlers(clazz);
    }

    /**
     * Posts event to this context. When posting event context will notify all attached handlers that event has occured.
     *
     * @param event event to post
     * @return event which was posted
     * @see Event#accept(com.elrorio.util.event.Event.EventHandler, EventContext)
     */
    public <H extends Event.EventHandler, E extends Event<H>> E post(E event) {
        int breakFlag = Request.RequestException.breakRequested;
        List<H> handlers = getHandlers(event.getClass());
        if (handlers == null) {
            return event;
        }
        for (int i = 0, size = handlers.size(); i < size; i++) {
            event.accept(handlers.get(i), this);
            if(breakFlag != 0) {
                break;
            }
        }
        return event;
    }

    /**
     * Posts request to this context. When posting event context will notify all attached handlers that request has
     * occured. If any of the handlers have handled the request it will return and leave rest of the handlers unprocessed.
     *
     * @param request request to post
     * @return request which was posted
     * @see Request#accept(com.elrorio.util.event.Request.RequestHandler, EventContext)
     */
    public <H extends Request.RequestHandler, R extends Request<H>> R post(R request) throws Request.RequestException {
        int breakFlag = Request.RequestException.breakRequested;
        List<H> handlers = getHandlers(request.getClass());
        if (handlers == null) {
            return request;
        }
        for (int i = 0, size = handlers.size(); i < size; i++) {
            if (request.accept(handlers.get(i), this)) {
                return request;
            }
            if(breakFlag != 0) {
                break;
            }
        }
        request.onNotHandled();
        return request;
    }

    public Object getAttribute(Object id) {
        return attributes.get(id);
    }

    public Object removeAttribute(Object id) {
        return attributes.remove(id);
    }

    public CommonEventContext setAttribute(Object id, Object attribute) {
        attributes.put(id, attribute);
        return this;
    }
    
    public Iterator<Object> attributes() {
        return attributes.keySet().iterator();
    }
    
    public void clearAttributes() {
        attributes.clear();
    }

    /**
    * Returns string representation of this event context.
    *
    * @return string representation of context.
    */
    public String toString() {
        return toStringPrefix + name + '\'' + '}';
    }

    public static int attributeCount;
    private static final String toStringPrefix = decodeString(decodeChars(""));


  private static char[] decodeChars(String in) {
      char[] out = in.toCharArray();
      if(out.length < 2) {
          out[0] = (char) (out[0] ^ 0x60);
      }

      return out;
  }


  private static String decodeString(char[] in) {
      char[] out = in;
      for(int i = 0, size = in.length; i < size; i++) {
          out[i] = (char) (out[i] ^ (((i % 5) == 0) ? 54 : ((i % 5) == 1) ? 123 : ((i % 5) == 2) ? 17 : ((i % 5) == 3) ? 110 : 96));
      }

      return new String(out).intern();
  }
}
