package com.elrorio.inet.ssh;

/**
 * An {@link SshListener} that ignores what it receives; subclasses take what they need.
 */
public abstract class SshAdapter implements SshListener {

    public void dataReceived(SshDataReceivedEvent e) {
    }
}
