package com.elrorio.inet.ssh;

import java.util.EventObject;

/**
 * Text an {@link Ssh} shell session received from the server.
 */
public class SshDataReceivedEvent extends EventObject {

    private final String data;

    public SshDataReceivedEvent(Object source, String data) {
        super(source);
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
