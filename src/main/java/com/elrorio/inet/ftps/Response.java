package com.elrorio.inet.ftps;

public class Response extends Exception {

    public Response() {
    }

    public Response(String message) {
        super(message);
    }

    public Response(Throwable cause) {
        super(cause);
    }

    public Response(String message, Throwable cause) {
        super(message, cause);
    }
}
