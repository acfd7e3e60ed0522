/*
 * Checks that RuntimeBootstrap sets the JVM-wide address cache time while it is active and puts
 * the earlier value back when it is deactivated.
 */
package com.elrorio.inet.mft.application;

import static org.junit.Assert.assertEquals;

import com.elrorio.util.Time;

import java.security.Security;

import org.junit.Test;

/**
 * While the server runs, looked-up addresses are kept for the configured time; afterwards the earlier setting
 * is back.
 */
public class RuntimeBootstrapTest {

    @Test
    public void activateSetsTheAddressCacheTimeAndDeactivateRestoresIt() {
        String before = Security.getProperty("networkaddress.cache.ttl");
        // A known value, 17, is set first so the test can tell that the value was restored and not
        // simply cleared.
        Security.setProperty("networkaddress.cache.ttl", "17");
        try {
            RuntimeBootstrap bootstrap = new RuntimeBootstrap(Time.minutes(2L));
            bootstrap.activate();
            // Two minutes are stored as whole seconds: 2 × 60 = 120.
            assertEquals("120", Security.getProperty("networkaddress.cache.ttl"));
            bootstrap.deactivate();
            assertEquals("17", Security.getProperty("networkaddress.cache.ttl"));
        } finally {
            // Security.setProperty does not accept a null value, so if there was no earlier
            // setting the property is left at what deactivate restored.
            if (before != null) {
                Security.setProperty("networkaddress.cache.ttl", before);
            }
        }
    }
}
