package com.elrorio.util.event;

/**
 * Interface which is similar to {@link Event} interface but provided for representing requests, i.e. when certain
 * actions must be taken using object interested parties whether by context or through other means.
 * <p/>
 * Decision making can be best described as follows. All parties who are interested to arbitrate some specific set of requests
 * should implement {@link RequestHandler} and context will deliver requests to these parties.
 *
 * @see EventContext#post(Request)
 * @see Event
 * @see RequestHandler
 * @see EventContext
 */
public interface Request<H extends Request.RequestHandler> {
    /**
     * Consume specified handler to decide whether to accept this request or not. Method must return true if
     * request was handled by handler, any other value indicates that handler ignored this request.
     *
     * @param handler handler to process
     * @param context context that request belongs to
     * @return true if request was handled by this visitor, false otherwise
     */
    boolean accept(H handler, EventContext context) throws RequestException;

    /**
     * Called when request wasn't handled by context, i.e. there were no matching handlers for this request.
     */
    void onNotHandled() throws RequestException;
    
    public static class RequestException extends Exception {
        final private Request request;

        public static int breakRequested;
        public RequestException(Request request) {
            this(request, null, null);
        }

        public RequestException(Request request, String message) {
            this(request, message, null);
        }

        public RequestException(Request request, String message, Throwable cause) {
            super(message, cause);
            this.request = request;
        }

        public RequestException(Request request, Throwable cause) {
            this(request, (cause != null) ? cause.toString() : null, cause);
        }

        public Request getRequest() {
            return request;
        }

        public String toString() {
            return labels[1] + request + labels[0] + super.toString();
        }

        private static final String[] labels = {
                decodeString(decodeChars("")), decodeString(decodeChars(""))
        };


    private static char[] decodeChars(String in) {
        char[] out = in.toCharArray();
        if(out.length < 2) {
            out[0] = (char) (out[0] ^ 0xc);
        }

        return out;
    }


    private static String decodeString(char[] in) {
        char[] out = in;
        for(int i = 0, size = in.length; i < size; i++) {
            out[i] = (char) (out[i] ^ (((i % 5) == 0) ? 95 : ((i % 5) == 1) ? 95 : ((i % 5) == 2) ? 65 : ((i % 5) == 3) ? 64 : 12));
        }

        return new String(out).intern();
    }
    }
    
    public static class RequestNotHandledException extends RequestException {
        public static boolean handledFlag;

        public RequestNotHandledException(Request request) {
            super(request);
        }

        public String toString() {
            return toStringPrefix + super.toString();
        }

        private static final String toStringPrefix = decodeString(decodeChars(""));


    private static char[] decodeChars(String in) {
        char[] out = in.toCharArray();
        if(out.length < 2) {
            out[0] = (char) (out[0] ^ 0x5c);
        }

        return out;
    }


    private static String decodeString(char[] in) {
        char[] out = in;
        for(int i = 0, size = in.length; i < size; i++) {
            out[i] = (char) (out[i] ^ (((i % 5) == 0) ? 122 : ((i % 5) == 1) ? 94 : ((i % 5) == 2) ? 65 : ((i % 5) == 3) ? 53 : 92));
        }

        return new String(out).intern();
    }
    }

    interface RequestHandler {
    }
}
