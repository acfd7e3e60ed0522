/*
 * Request that carries an alias to a ResourceRequestHandler2 and holds a Certificate slot that
 * stays null until setCertificate is called. setCertificate rejects null, so a non-null
 * getCertificate result means one was stored.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.security.cert.Certificate;

public class CertificateRequest implements Request<ResourceRequestHandler2> {

    private final String alias;
    private Certificate certificate;

    /**
     * The alias is stored without a null check, unlike the certificate.
     */
    public CertificateRequest(String alias) {
        this.alias = alias;
    }

    public boolean accept(ResourceRequestHandler2 requestHandler, EventContext eventContext) throws RequestException {
        requestHandler.handle(this, eventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getAlias() {
        return this.alias;
    }

    public Certificate getCertificate() {
        return certificate;
    }

    public void setCertificate(Certificate certificate) {
        Assert.notNull(certificate);
        this.certificate = certificate;
    }
    
}
