package com.elrorio.util.gui;

public interface ThemeService {
    void apply(ThemeInfo theme) throws OperationException;

    class OperationException extends Exception {

        public OperationException() {
        }

        /**
         * Constructs a <code>OperationException</code> with the specified detail
         * message.
         *
         * @param message The detail message.
         */
        public OperationException(String message) {
            super(message);
        }

        /**
         * Constructs a new exception with the specified detail message and cause. <p>
         * <p>Note that the detail message associated with <code>cause</code> is
         * <i>not</i> automatically incorporated into this exception's detail message.
         *
         * @param message The detail message (which is saved for later retrieval by
         *                the {@link Throwable#getMessage()} method).
         * @param cause   The cause (which is saved for later retrieval by the {@link
         *                Throwable#getCause()} method).  (A <tt>null</tt> value is
         *                permitted, and indicates that the cause is nonexistent or
         *                unknown.)
         */
        public OperationException(String message, Throwable cause) {
            super(message, cause);
        }

        /**
         * Constructs a new exception with the specified cause and a detail message of
         * <tt>(cause==null ? null : cause.toString())</tt> (which typically contains
         * the class and detail message of <tt>cause</tt>).  This constructor is
         * useful for exceptions that are little more than wrappers for other
         * throwables (for example, {@link java.security.PrivilegedActionException}).
         *
         * @param cause The cause (which is saved for later retrieval by the {@link
         *              Throwable#getCause()} method).  (A <tt>null</tt> value is
         *              permitted, and indicates that the cause is nonexistent or
         *              unknown.)
         */
        public OperationException(Throwable cause) {
            super(cause);
        }
    }
}
