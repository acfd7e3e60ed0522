package com.elrorio.util.gui.tools.longtask;

import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * 
 * <p>
 * Wrapper for a {@link Request} to be executed asynchronously but in sync
 * with visual indicator.
 * </p>
 *
 * @param <T> the request type
 */
public class VisualRequest<T extends Request> implements Callable<T> {

    public static <T extends Request> T post(EventContext context, T base, ProgressListener listener, VisualCallable.View view)
        throws ExecutionException, CancellationException
    {
        return VisualCallable.call(new VisualRequest<T>(context, base, listener), view);
    }

    public static <T extends Request> T post(EventContext context, T base, LongTaskView view)
        throws ExecutionException, CancellationException
    {
        return post(context, base, view, view);
    }

    private final EventContext context;
    private final T request;
    private final ProgressListener listener;

    /**
     * Creates a visual request.
     *
     * @param context event context to which request will be posted
     * @param request request to be posted
     * @param listener listener to be notified about long-running task progress
     * 
     * @see VisualCallable
     */
    public VisualRequest(EventContext context, T request, ProgressListener listener) {
        super();
        boolean stop = VisualCallable.enabled;
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(request);
        this.request = request;
        Assert.notNull(listener);
        this.listener = listener;
        if(AbstractEvent.breakRequested != 0){
    		VisualCallable.enabled = !stop;
    	}
    }

    /**
     * Posts the request to the context and returns the result.
     * <p>
     * Progress of the request execution is send to listener. If request execution starts
     * then 0 value is set. If request execution end then 100 is set. In the interim no values
     * are sent.
     * </p>
     *
     * @return posted request
     */
    public T call() throws Exception {
        listener.setProgress(0);
        context.post(request);
        listener.setProgress(100);
        return request;
    }

}
