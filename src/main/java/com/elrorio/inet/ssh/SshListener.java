package com.elrorio.inet.ssh;

import java.util.EventListener;

/**
 * Receives the text of an {@link Ssh} shell session.
 */
public interface SshListener extends EventListener {

    void dataReceived(SshDataReceivedEvent e);
}
