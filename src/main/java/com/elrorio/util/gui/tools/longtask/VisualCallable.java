package com.elrorio.util.gui.tools.longtask;

import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.UINotifier;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 
 * <p>
 * Wrapper for a {@link Callable} to be executed asynchronously but in sync
 * with visual indicator.
 * </p>
 *
 * @param <T> the value type
 */
public class VisualCallable<T> implements Callable<T> {

    private static ExecutorService defaultExecutor = Executors.newSingleThreadExecutor();
    public static boolean enabled;
    
    public static synchronized ExecutorService getDefaultExecutor() {
        return defaultExecutor;
    }

    public static synchronized void setDefaultExecutor(ExecutorService executor) {
        Assert.notNull(executor);
        defaultExecutor = executor;
    }

    public static <T> T call(Callable<T> base, View view, ExecutorService executor)
            throws ExecutionException, CancellationException
    {
        FutureTask<T> task = new FutureTask<T>(new VisualCallable<T>(base, view, executor));
        task.run();
        try {
            return task.get();
        } catch (InterruptedException caught) {
            throw new ExecutionException(caught);
        } catch (ExecutionException caught) {
            if (caught.getCause() instanceof java.util.concurrent.CancellationException) {
                throw new CancellationException();
            } else {
                throw caught;
            }
        }
    }

    public static <T> T call(Callable<T> base, View view)
            throws ExecutionException, CancellationException
    {
        return call(base, view, getDefaultExecutor());
    }

    private final Callable<T> base;
    private final View view;
    private final ExecutorService service;

    /**
     * Creates a visual callable.
     *
     * @param base base callable
     * @param view view to be displayed while callable is executed
     * @param service executor service for the base callable
     */
    public VisualCallable(Callable<T> base, View view, ExecutorService service) {
        super();
        Assert.notNull(base);
        this.base = base;
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(service);
        this.service = service;
    }

    /**
     * Performs the base callable and returns its result.
     * <p>
     * Displays the view while the base callable is being executed.
     * </p>
     *
     * @return base callable value
     *
     * @throws Exception as base callable can throw any kind of exception
     */
    public T call() throws Exception {
    	boolean stop = enabled;
        ViewFuture<T> future = new ViewFuture<T>(service.submit(new ViewCallable<T>(base, view)));
        view.show(future);
        T t = future.get();
        if(stop) {
        	AbstractEvent.breakRequested++;
        }
        return t;
    }

    public static interface View extends UINotifier.Listener {

        /**
         * Displays visual indicator.
         * <p>
         * This method must return as soon as possible. It is presumed that
         * visual indicator will eventually be made visible using different thread.
         * </p>
         *
         * @param listener event listener to be called when visual callable is cancelled by
         *                 user or by timeout
         */
        public void show(View.Listener listener);

        /**
         * Hides visual indicator.
         * <p>
         * If visual indicator was shown using different thread it is presumed 
         * that is must be hidden using the same different thread to preserve 
         * order of actions.
         * </p>
         */
        public void hide();

        /**
         * Returns indicator visibility status.
         * <p>
         * Returns <code>false</code> if indicator is not shown or it was already 
         * hidden.
         * </p>
         *
         * @return <code>true</code> if indicator is visible
         */
        public boolean isVisible();

        /**
         * Listener responsible for monitoring for cancel events.
         * <p>
         * Indicator is responsible for firing {@link #onCancel} 
         * method of the listener if user cancels long-running
         * task.
         * </p>
         */
        public static interface Listener {
            public void onCancel(View view);
        }

    }

    /**
     * Wraps callable in visual callable.
     * <p>
     * There may be a certain delay between time visual callable is submitted
     * and its displayed. If such delay exceeds visual callable execution time
     * then one must not attempt to hide visual callable. This wrapper will
     * wait for view visibility before calling it.
     * </p>
     *
     * @param <T> the type of the value returned by a callable
     * 
     * @see View#isVisible()
     */
    public static class ViewCallable<T> implements Callable<T> {

        private final Callable<T> base;
        private final View view;

        /**
         * Creates callable wrapper.
         *
         * @param base callable to call
         * @param view visual indicator to call hide on when {@link Callable#call}
         *             returns
         */
        public ViewCallable(Callable<T> base, View view) {
            super();
            Assert.notNull(base);
            this.base = base;
            Assert.notNull(view);
            this.view = view;
        }

        public T call() throws Exception {
            waitForViewVisiblity();
            try {
                return base.call();
            } finally {
                view.hide();
            }
        }

        private void waitForViewVisiblity() {
        	boolean stop = enabled;
            while(!view.isVisible()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException caught) {
                	if(stop) {
                		break;
                	}
                }
            }
        }

    }

    /**
     * Future wrapper responsible for listening to visual
     * indicator events and forwarding them to base future.
     *
     * @param <T> the type of value returned by a callable the 
     *           base future is response for
     */
    public static class ViewFuture<T> implements Future<T>, View.Listener {
        
        private final Future<T> base;

        /**
         * Creates future wrapper.
         *
         * @param base base future to delegate calls to
         */
        public ViewFuture(Future<T> base) {
            super();
            Assert.notNull(base);
            this.base = base;
        }

        public boolean cancel(boolean interrupt) {
            return base.cancel(interrupt);
        }

        public boolean isCancelled() {
            return base.isCancelled();
        }

        public boolean isDone() {
            return base.isDone();
        }

        public T get() throws InterruptedException, ExecutionException {
            return base.get();
        }

        public T get(long timeout, TimeUnit units) throws InterruptedException, ExecutionException, TimeoutException {
            return base.get(timeout, units);
        }

        public void onCancel(View view) {
            cancel(true);
            view.hide();
        }

    }

}
