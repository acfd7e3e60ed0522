package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.TaskEventHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

/**
 * One of the per-session binders of the SSH transport (SecureTransportService binds it for {@link HandlerEvent}
 * beside ServiceContextBinder, EventContextBridge and PasswordService). The first commit does not show what it binds
 * to an SSH session: no per-session SSH or SFTP event or request is left unserved by the other binders, so it binds
 * nothing (a gap the README names).
 */
public class CertificatePolicy implements TaskEventHandler {

    private final EventContext domain;

    public CertificatePolicy(EventContext domain) {
        Assert.notNull(domain);
        this.domain = domain;
    }

    public void handle(HandlerEvent event) {
    }

    @Override
    public String toString() {
        return "CertificatePolicy{" + domain + '}';
    }
}
