/*
 * Checks the licence rules: ServiceLimits falls to its lower maximum once the expiry date has
 * passed, the registries refuse what they do not grant, and the key reader and key locator refuse
 * a licence without a key or key file. Each Processor step is run on a PropertyBag, and only a
 * ProcessException2 counts as a refusal.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.ProcessException2;
import com.elrorio.PropertyBag;
import com.elrorio.inet.mft.subsystems.security.transfer.AccountQuotaService;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The licence stays in force: its limits fall once it has expired, even with the clock set back, and a licence
 * without its key or key file is refused.
 */
public class LicenseTermsTest {

    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void limitFallsAfterExpiryEvenWithClockSetBack() {
        // A maximum of 10 while in force and 1 after expiry.
        ServiceLimits limit = new ServiceLimits(10, 1);
        long now = System.currentTimeMillis();

        // Expiry tomorrow keeps 10, no expiry date keeps 10, expiry yesterday gives 1. The second
        // argument 0 means no later run is known.
        assertEquals(10, limit.getMaximum(new Date(now + DAY), 0L));
        assertEquals(10, limit.getMaximum(null, 0L));
        assertEquals(1, limit.getMaximum(new Date(now - DAY), 0L));
        // the server ran after the expiry date: turning the clock back does not revive the licence
        assertEquals(1, limit.getMaximum(new Date(now + DAY), now + 2 * DAY));

        // isExceeded is true only strictly above the maximum: 10 of 10 is allowed and 11 is not.
        // isReached counts the maximum itself, so 1 reaches the fallen limit of 1.
        assertFalse(limit.isExceeded(10, null, 0L));
        assertTrue(limit.isExceeded(11, null, 0L));
        assertTrue(limit.isReached(1, new Date(now - DAY), 0L));
    }

    @Test
    public void policyRefusesWhatItDoesNotGrant() {
        // The default registry grants nothing: it is not enabled, allows no connections or
        // classes, lists no services, and already one domain exceeds its limit.
        ServiceRegistry unfilled = new DefaultServiceRegistry();
        assertFalse(unfilled.isEnabled() || unfilled.allowsConnections() || unfilled.allowsClass(AccountQuotaService.class));
        assertEquals(0, unfilled.getAllowedServices().length);
        assertTrue(unfilled.getDomainLimit().isExceeded(1, null, 0L));

        // SubsystemTypes allows the quota service class but not an arbitrary one, and four domains
        // exceed its domain limit.
        ServiceRegistry first = new SubsystemTypes();
        assertTrue(first.allowsClass(AccountQuotaService.class));
        assertFalse(first.allowsClass(Object.class));
        assertTrue(first.getDomainLimit().isExceeded(4, null, 0L));
    }

    @Test
    public void licenceWithoutKeyOrKeyFileIsRefused() throws Exception {
        PropertyBag licence = new PropertyBag();
        // Both a missing key and a blank one are refused. "ABCD-1234" passes.
        assertRefused(new LicenseKeyReader("key"), licence);
        licence.setProperty("key", "  ");
        assertRefused(new LicenseKeyReader("key"), licence);
        licence.setProperty("key", "ABCD-1234");
        new LicenseKeyReader("key").process(licence);

        File keys = folder.newFolder("keys");
        // The locator searches the given folders for licence.key. At first neither the root nor
        // keys holds it, so it must refuse.
        LicenseKeyLocator locator = new LicenseKeyLocator("licence.key",
                new String[]{folder.getRoot().getPath(), keys.getPath()});
        assertRefused(locator, licence);
        // Once the file exists in the second folder the locator accepts it.
        assertTrue(new File(keys, "licence.key").createNewFile());
        locator.process(licence);
    }

    /**
     * Any exception other than ProcessException2 fails the test with its text, and so does a step
     * that returns normally.
     */
    private static void assertRefused(com.elrorio.Processor step, PropertyBag licence) {
        try {
            step.process(licence);
            fail("accepted: " + step);
        } catch (ProcessException2 expected) {
        } catch (Exception e) {
            fail(e.toString());
        }
    }
}
