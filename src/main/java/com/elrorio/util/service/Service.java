/*
 * Defines a lifecycle for a component that is started with a configuration of type T, along with
 * the checked exception its start may throw. serviceException turns any Throwable into a
 * ServiceException.
 */
package com.elrorio.util.service;

public interface Service<T> {

    boolean isStarted();

    void start(T startConfig) throws ServiceException;

    void stop();

    void dispose();

    class ServiceException extends Exception {

        /**
         * A ServiceException is returned as it is. Any other Throwable is wrapped: one with
         * message m becomes ServiceException(m, e), and one with a null message uses the
         * cause-only constructor.
         */
        public static ServiceException serviceException(Throwable e) {
            return e instanceof ServiceException
                    ? (ServiceException) e
                    : (e.getMessage() != null
                            ? new ServiceException(e.getMessage(), e)
                            : new ServiceException(e));
        }

        public ServiceException() {}

        public ServiceException(String message) {
            super(message);
        }

        public ServiceException(String message, Throwable cause) {
            super(message, cause);
        }

        public ServiceException(Throwable cause) {
            super(cause);
        }
    }
}
