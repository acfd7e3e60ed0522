package com.elrorio.inet.mft.application;

import com.elrorio.util.Time;

import java.security.Security;

/**
 * Sets, while the server runs, how long the runtime keeps the addresses it has looked up, so that a host that
 * moves is found again; restores the earlier setting when deactivated.
 */
class RuntimeBootstrap {

    private static final String ADDRESS_CACHE_TTL = "networkaddress.cache.ttl";

    private final Time addressCacheTime;
    private String previous;

    RuntimeBootstrap(Time addressCacheTime) {
        this.addressCacheTime = addressCacheTime;
    }

    synchronized void activate() {
        previous = Security.getProperty(ADDRESS_CACHE_TTL);
        Security.setProperty(ADDRESS_CACHE_TTL, Long.toString(addressCacheTime.toMillis() / 1000L));
    }

    synchronized void deactivate() {
        if (previous != null) {
            Security.setProperty(ADDRESS_CACHE_TTL, previous);
        }
    }
}
