/*
 * Contract for turning a connection into a protected form and back. The result type is chosen by
 * the caller through an unchecked generic, and failures are reported as OperationException.
 * NullProtector returns the same object from both calls, so a wrong expected type shows up as
 * ClassCastException where the caller assigns the result.
 */
package com.elrorio.util.net;

public interface ConnectionProtector {

    public <C> C protect( Connection connection ) throws OperationException;

    public <C> C unprotect( Connection connection ) throws OperationException;

    public static class OperationException extends Exception {

        /**
         * Returns t itself when it is already an OperationException, and otherwise wraps it as the
         * cause, so wrapping twice never happens.
         */
        public static OperationException operationException( Throwable t ) {
            return t instanceof OperationException ? (OperationException)t : new OperationException( t );
        }

        public OperationException() {
        }

        public OperationException( String message ) {
            super( message );
        }

        public OperationException( String message, Throwable cause ) {
            super( message, cause );
        }

        public OperationException( Throwable cause ) {
            super( cause );
        }

    }

    public static class NullProtector implements ConnectionProtector {

        public <C> C protect( Connection connection ) throws OperationException {
            return (C)connection;
        }

        public <C> C unprotect( Connection connection ) throws OperationException {
            return (C)connection;
        }

    }

}
