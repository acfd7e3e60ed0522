package com.elrorio.util.event;

import java.util.Iterator;
import java.util.List;

/**
 * Describes particular key context to interact with interested parties.
 * <p/>
 * Context provides infrastructure to tie handlers(interested parties) with actions/objects(Events)
 * of which these parties should be notified.
 * <p/>
 * Usually context is bound to some object, and as long as this object exists context will arbitrate
 * its interactions with event sinks (handlers). Contextes are enclosed, in other words one context
 * can autonomous or enclosed into other context.
 * <p>
 * Handler's are processed in order they were passed to context.
 * <p>
 * You can find more information about events/handlers in {@link EventContext#attach(Event.EventHandler, Class)}.
 *
 * @see Request
 * @see EventHandler
 * @see Event
 * @see EventContext#post(Event)
 * @see EventContext#attach(Event.EventHandler, Class)
 */
public interface EventContext {

    /**
     * Provides context name if it makes sense to have one
     *
     * @return name if any, null otherwise
     */
    String getName();

    /**
     * If both contexts belong to same component context should be interpreted as enclosed layer of the current context.
     * For example component which provides its own context may be using key context provided by the
     * framework or other framework which uses this component. Then it is important to forward events between contexts.
     *
     * @return context enclosed into this context
     */
    EventContext getEnclosedContext();

    /**
     * If both contexts belong to same component context should be interpreted as enclosed layer of the current context.
     * For example component which provides its own context may be using key context provided by the
     * framework or other framework which uses this component. Then it is important to forward events between contexts.
     *
     * @param context context enclosed into this context
     */
    void setEnclosedContext(EventContext context);

    /**
     * Attach handler to this context for receiving notification about occurrence of event in this context.
     *
     * @param handler    handler to attach
     * @param eventClass class which is an event to attach handler to
     */
    <H extends Event.EventHandler> void attach(H handler, Class<? extends Event<H>> eventClass);

    /**
     * Detach handler from context thus stopping receiving notification about occurrence of event in the context.
     *
     * @param handler    handler to detach
     * @param eventClass class which is an event for detached handler
     */
    <H extends Event.EventHandler> void detach(H handler, Class<? extends Event<H>> eventClass);

    /**
     * Attach handler to this context for receiving notification about occurrence of request in this context.
     *
     * @param handler      handler to attach
     * @param requestClass class which is a request for attached handler
     */
    <H extends Request.RequestHandler> void attach(H handler, Class<? extends Request<H>> requestClass);

    /**
     * Detach handler from this context thus stopping receiving notification about occurrence of request in this context.
     *
     * @param handler      handler to detach
     * @param requestClass class which is a request for detached handler
     */
    <H extends Request.RequestHandler> void detach(H handler, Class<? extends Request<H>> requestClass);

    /**
     * Removes all installed handlers from this context.
     */
    void clearHandlers();

    /**
     * Binds handler to event or request class. To unbind use {@link #unbind} method.
     *
     * @param clazz   class(event or request) to bind handler to
     * @param handler handler to bind
     * @see EventContext#attach(Event.EventHandler, Class)
     */
    void bind(Class clazz, EventHandler handler);

    /**
     * Unbinds handler from event or request class.
     *
     * @param clazz   class(event or request) to unbind handler from
     * @param handler handler to bind
     * @see EventContext#bind(Class,EventHandler)
     * @see EventContext#attach(Event.EventHandler, Class)
     */
    void unbind(Class clazz, EventHandler handler);

    /**
     * Returns reference(not a copy) to internal list of handlers bound to specified event or request
     *
     * @param clazz information about event or handler
     * @return Collection of handlers bind to this event
     */
    <H> List<H> getHandlers(Class clazz);

    /**
     * Posts event to this context. When posting event context will notify all attached handlers that event has occured.
     *
     * @param event event to post
     * @return event which was posted
     * @see Event#accept(com.elrorio.util.event.Event.EventHandler, EventContext)
     */
    <H extends Event.EventHandler, E extends Event<H>> E post(E event);

    /**
     * Posts request to this context. When posting event context will notify all attached handlers that request has
     * occured. If any of the handlers have handled the request it will return and leave rest of the handlers unprocessed.
     *
     * @param request request to post
     * @return request which was posted
     * @see Request#accept(com.elrorio.util.event.Request.RequestHandler, EventContext)
     */
    <H extends Request.RequestHandler, R extends Request<H>> R post(R request) throws Request.RequestException;

    /**
     * Returns attribute stored under specified id
     *
     * @param id attribute id
     * @return attribute value
     */
    Object getAttribute(Object id);

    /**
     * Removes attribute stored under specified id
     *
     * @param id attribute id
     * @return attribute value that was removed
     */
    Object removeAttribute(Object id);

    /**
     * Binds some attribute to the specified name
     *
     * @param name      name to bind attribute under
     * @param attribute attribute object
     */
    EventContext setAttribute(Object name, Object attribute);

    /**
     * Returns iterator over all attribute names
     * 
     * @return iterator with all attribute names
     */
    Iterator<Object> attributes();

    /**
     * Removes all attributes
     */
    void clearAttributes();
}
