/*
 * Adds error reporting to the base event for requests. A handler reports failure through setError,
 * which stores the cause and an optional message and also marks the request handled. After
 * posting, assertNoErrors rethrows that failure as a checked RequestException, and
 * assertHandledExplicitly fails when no handler acted at all. Both checks read state written while
 * handlers ran, so they must be called after posting.
 */
package com.elrorio.util.event;

import com.elrorio.util.Assert;

public abstract class AbstractRequest extends AbstractEvent {
    protected String errorMessage;

    protected Throwable error;

    /**
     * Create instance of Request bound to context
     *
     * @param context context to bind request to
     */
    protected AbstractRequest(EventContext context) {
        super(context);
    }

    public void setError(Throwable error) {
        // Passes a null message, so assertNoErrors later throws with the cause alone.
        setError(null, error);
    }

    public void setError(String errorMessage, Throwable error) {
        this.errorMessage = errorMessage;
        // Rejects a null cause; since assertNoErrors looks only at error, a message stored without
        // a cause is never thrown.
        Assert.notNull(error);
        this.error = error;
        // A reported failure counts as handling, so assertHandledExplicitly passes after setError.
        setHandled();
    }

    protected void assertNoErrors() throws RequestException {
        if (error == null) {
            return;
        }
        // Example: setError("bad", e) throws with message "bad" and cause e, while setError(e)
        // throws with only the cause.
        if (errorMessage != null) {
            throw new RequestException(errorMessage, error);
        }
        throw new RequestException(error);
    }

    protected void assertHandledExplicitly() throws RequestNotHandledException {
        if (!handled) {
            throw new RequestNotHandledException();
        }
    }
    
    public static class RequestNotHandledException extends RequestException {
        public RequestNotHandledException() {
            super();
        } 
    }

    public static class RequestException extends Exception {
        public RequestException() {
            super();
        }

        public RequestException(String message) {
            super(message);
        }

        public RequestException(String message, Throwable cause) {
            super(message, cause);
        }

        public RequestException(Throwable cause) {
            super(cause);
        }
    }
}
