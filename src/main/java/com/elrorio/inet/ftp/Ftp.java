package com.elrorio.inet.ftp;

public class Ftp extends Exception {

    public Ftp() {
    }

    public Ftp(String message) {
        super(message);
    }

    public Ftp(Throwable cause) {
        super(cause);
    }

    public Ftp(String message, Throwable cause) {
        super(message, cause);
    }
}
