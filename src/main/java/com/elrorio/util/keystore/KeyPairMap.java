package com.elrorio.util.keystore;

import java.util.Map;

/**
 * {@code KeyPairMap} is a map-based container for {@link KeyPairRecord} instances (key pairs) identified by an unique alias.
 */
public class KeyPairMap extends AliasRecordMap<KeyPairRecord> {

    public KeyPairMap(Map<String, KeyPairRecord> entries) {
        super(entries);
    }

    public KeyPairMap(KeyPairMap source) {
        super(source);
    }

    public KeyPairMap() {
        super();
    }
}
