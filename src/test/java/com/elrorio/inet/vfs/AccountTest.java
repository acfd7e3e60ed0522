/*
 * Checks the Account rules through public methods: expiry against the current time, ownership by
 * login name, the copy constructor and the per-account address check. Each test builds fresh
 * accounts with the helper, which sets only the login, so every other setting starts at its
 * default.
 */
package com.elrorio.inet.vfs;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the accounts that log in to the virtual file system.
 */
public class AccountTest {

    private static Account account(String login) {
        Account account = new Account();
        account.setLogin(login);
        return account;
    }

    @Test
    public void anAccountExpiresAtItsExpirationDate() {
        Account account = account("anna");
        // An account with no expiration date is not expired.
        assertFalse(account.isExpired());
        account.setExpirationDate(new Date(System.currentTimeMillis() + 60000L));
        assertFalse(account.isExpired());
        // A date 1 ms in the past already counts as expired, while a date 60000 ms ahead does not.
        account.setExpirationDate(new Date(System.currentTimeMillis() - 1L));
        assertTrue(account.isExpired());
    }

    @Test
    public void anAccountOwnsTheAccountsThatNameItsLoginAsOwner() {
        Account admin = account("admin");
        Account user = account("anna");
        user.setOwner("admin");
        assertTrue(admin.isOwnerOf(user));
        assertFalse(user.isOwnerOf(admin));
        // An account with a null login owns nothing, not even an account whose owner is also
        // unset.
        assertFalse(account(null).isOwnerOf(account("x")));
    }

    @Test
    public void aCopyKeepsTheSettingsButNotTheGroupsOfTheOriginal() {
        Account account = account("anna");
        account.addGroup("staff");
        account.setMaxUploadsPerSession(3);
        Account copy = new Account(account);
        // The group is added only to the copy, and the original stays without it, so the two must
        // not share one group collection.
        copy.addGroup("admins");
        // The accounts are equal even though their groups differ, so equality does not depend on
        // groups, while a different login breaks it.
        assertEquals(account, copy);
        assertEquals(Integer.valueOf(3), copy.getMaxUploadsPerSession());
        assertTrue(copy.isMemberOfGroup("admins"));
        assertFalse(account.isMemberOfGroup("admins"));
        assertNotEquals(account, account("bob"));
    }

    @Test(expected = IPAccessVerifier.AccessDeniedException.class)
    public void anAccountIsRefusedFromAnAddressItsVerifierDenies() throws Exception {
        Account account = account("anna");
        account.verifyAddress(java.net.InetAddress.getLoopbackAddress());
        account.setIpAccessVerifier(new IPAccessVerifier() {
            // Denies every address, so the verifyAddress call after it must throw the expected
            // exception.
            public void verify(java.net.InetAddress address) throws AccessDeniedException {
                throw new AccessDeniedException(address.toString());
            }

            // The verifier has no state, so its copy can be the same object.
            public IPAccessVerifier copy() {
                return this;
            }
        });
        account.verifyAddress(java.net.InetAddress.getLoopbackAddress());
    }
}
