package com.elrorio.inet;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.keystore.CertificateMap;

import java.security.cert.Certificate;

/**
 * Looks up the trusted certificates of the key store service bound in a context, as for checking TLS clients.
 */
public class CertificateLookup {

    private final EventContext context;
    private CertificateMap found;

    public CertificateLookup(EventContext context) {
        this.context = context;
    }

    public CertificateLookup find() {
        found = new CertificateConsumer(context).fire().getCertificates();
        return this;
    }

    /**
     * @return the trusted certificates found, none if the key store service did not answer
     */
    public Certificate[] certificates() {
        return certificatesOf(found);
    }

    static Certificate[] certificatesOf(CertificateMap map) {
        if (map == null) {
            return new Certificate[0];
        }
        String[] aliases = map.getAliases();
        Certificate[] result = new Certificate[aliases.length];
        for (int i = 0; i < aliases.length; i++) {
            result[i] = map.get(aliases[i]).getCertificate();
        }
        return result;
    }
}
