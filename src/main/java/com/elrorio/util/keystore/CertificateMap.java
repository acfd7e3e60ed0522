package com.elrorio.util.keystore;

import java.util.Map;

/**
 * {@code CertificateMap} is a map-based container for {@link CertificateRecord} instances (certificates) identified by an unique alias.
 */
public class CertificateMap extends AliasRecordMap<CertificateRecord> {

    public CertificateMap(Map<String, CertificateRecord> entries) {
        super(entries);
    }

    public CertificateMap(CertificateMap source) {
        super(source);
    }

    public CertificateMap() {
        super();
    }
}
