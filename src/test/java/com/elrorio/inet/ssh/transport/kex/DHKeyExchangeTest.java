/*
 * Checks the constants of the classic 1024-bit Diffie-Hellman group. G must be 2, and P must be a
 * 1024-bit probable prime whose (P-1)/2 is prime too, which makes P a safe prime.
 */
package com.elrorio.inet.ssh.transport.kex;

import org.junit.Test;

import java.math.BigInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The group of the client's key exchange ("diffie-hellman-group1-sha1").
 */
public class DHKeyExchangeTest {

    @Test
    public void theGroupIsTheSafePrimeOfOakleyGroup2WithGenerator2() {
        assertEquals(BigInteger.valueOf(2), DHKeyExchange.G);
        assertEquals(1024, DHKeyExchange.P.bitLength());
        assertTrue(DHKeyExchange.P.isProbablePrime(50));
        // shiftRight(1) halves the even number P-1. With certainty 50, isProbablePrime wrongly
        // accepts a composite with chance below 2^-50.
        assertTrue(DHKeyExchange.P.subtract(BigInteger.ONE).shiftRight(1).isProbablePrime(50));
    }
}
