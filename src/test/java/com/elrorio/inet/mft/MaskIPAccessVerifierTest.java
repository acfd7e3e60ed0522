/*
 * Checks the order and fallback rules of MaskIPAccessVerifier using wildcard masks that allow or
 * deny. Each verifier is built from a list of masks, and refusal turns the outcome of verify into
 * a value that assertEquals can compare: null when the address is let in, or the refusal message
 * otherwise.
 */
package com.elrorio.inet.mft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.inet.vfs.IPAccessVerifier;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * The rules of a user's IP access list: the first mask that matches decides; an address no mask matches is
 * refused when the list allows some addresses.
 */
public class MaskIPAccessVerifierTest {

    private static MaskIPAccessVerifier verifier(MaskIPAccessVerifier.IPMask... masks) {
        return new MaskIPAccessVerifier(Arrays.asList(masks));
    }

    private static MaskIPAccessVerifier.IPMask allow(String mask) {
        // Allowing masks get an empty reason, because only a refusal reports a reason.
        return new MaskIPAccessVerifier.WildcardIPMask(mask, "", true);
    }

    private static MaskIPAccessVerifier.IPMask deny(String mask, String reason) {
        return new MaskIPAccessVerifier.WildcardIPMask(mask, reason, false);
    }

    /**
     * Any AccessDeniedException is caught and turned into its message, so tests compare strings
     * rather than expecting exceptions.
     */
    private static String refusal(IPAccessVerifier verifier, String address) throws Exception {
        try {
            verifier.verify(InetAddress.getByName(address));
            return null;
        } catch (IPAccessVerifier.AccessDeniedException e) {
            return e.getMessage();
        }
    }

    @Test
    public void theFirstMatchingMaskDecides() throws Exception {
        MaskIPAccessVerifier verifier = verifier(deny("10.0.0.13", "blocked"), allow("10.0.0.*"));
        assertEquals("blocked", refusal(verifier, "10.0.0.13"));
        assertEquals(null, refusal(verifier, "10.0.0.14"));
    }

    @Test
    public void anAddressNoAllowingMaskMatchesIsRefused() throws Exception {
        assertEquals("192.168.1.7", refusal(verifier(allow("10.?.0.*")), "192.168.1.7"));
        assertEquals(null, refusal(verifier(allow("10.?.0.*")), "10.1.0.200"));
    }

    @Test
    public void onlyDenyingMasksLetOtherAddressesIn() throws Exception {
        assertEquals(null, refusal(verifier(deny("10.*", "internal")), "127.0.0.1"));
        // An empty mask list lets every address in.
        assertEquals(null, refusal(new MaskIPAccessVerifier(Collections.<MaskIPAccessVerifier.IPMask>emptyList()), "127.0.0.1"));
    }

    @Test
    public void wildcardsDoNotMatchAcrossOtherCharacters() throws Exception {
        try {
            verifier(allow("10.0.0.1")).verify(InetAddress.getByName("10.0.0.10"));
            fail("a mask without wildcards matches the whole address only");
        } catch (IPAccessVerifier.AccessDeniedException expected) {
        }
    }
}
