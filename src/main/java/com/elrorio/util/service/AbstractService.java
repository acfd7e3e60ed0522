package com.elrorio.util.service;

/**
 * Base of services: keeps the start configuration as the context and the started state, and leaves the actual
 * start, stop and disposal to the subclass.
 *
 * @param <T> type of the start configuration (the context the service runs in)
 */
public abstract class AbstractService<T> implements Service<T> {

    /**
     * Context given at start; null while stopped.
     */
    protected T context;

    private boolean started;

    public synchronized boolean isStarted() {
        return started;
    }

    /**
     * Starts the service in the given context; a started service is stopped first.
     */
    public synchronized void start(T startConfig) throws ServiceException {
        if (started) {
            stop();
        }
        context = startConfig;
        try {
            actualStart();
            started = true;
        } catch (Throwable e) {
            context = null;
            throw ServiceException.serviceException(e);
        }
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        try {
            actualStop();
        } finally {
            started = false;
            context = null;
        }
    }

    public synchronized void dispose() {
        stop();
        actualDispose();
    }

    /**
     * Does the work of starting; the context is set.
     */
    protected abstract void actualStart() throws Exception;

    /**
     * Does the work of stopping; the context is still set.
     */
    protected abstract void actualStop();

    /**
     * Frees what the service holds beyond a stop.
     */
    protected void actualDispose() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + (started ? "[started]" : "[stopped]");
    }
}
