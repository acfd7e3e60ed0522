package com.elrorio.inet.ftp.protocol;

public class Command extends Exception {

    public Command() {
    }

    public Command(String message) {
        super(message);
    }

    public Command(Throwable cause) {
        super(cause);
    }

    public Command(String message, Throwable cause) {
        super(message, cause);
    }
}
