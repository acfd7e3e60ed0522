/*
 * Checks the per-session state of OperationContext. Some fields (user, userName, fileName, folder)
 * are set by activate() from account, sessionId and groups, and close() clears them again. The
 * file limits decide canDownload and canUpload, and each context gets a connectionId and its two
 * transport addresses at construction.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.net.TransportAddress;
import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The state of a session on the virtual file system.
 */
public class OperationContextTest {

    private static OperationContext session() {
        // The first address is the local one, port 21, which connectionInfo returns. The second is
        // the remote one, port 40000, which remoteAddress returns.
        return new OperationContext(new TransportAddress("127.0.0.1", 21), new TransportAddress("127.0.0.1", 40000));
    }

    @Test
    public void theLoggedInAccountAndItsTreeAreSeenUnderAllTheirNames() {
        OperationContext context = session();
        Account account = new Account();
        account.setLogin("anna");
        Group group = new Group("staff");
        context.sessionId = "s1";
        context.account = account;
        context.groups = Collections.singletonList(group);
        // activate() must run after account, sessionId and groups are set, because it reads them.
        context.activate();
        assertSame(account, context.user);
        assertSame(account, context.userName);
        assertEquals("s1", context.fileName);
        // The checks use assertSame, so these fields must hold the same objects, not copies.
        assertSame(context.groups, context.folder);

        // close() must clear every field that refers to the account.
        context.close();
        assertNull(context.user);
        assertNull(context.account);
        assertNull(context.userName);
    }

    @Test
    public void theFileLimitsOfASessionStopFurtherTransfers() {
        OperationContext context = session();
        // A new context allows downloads before any limit is set.
        assertTrue(context.canDownload());
        context.downloadFileLimit = 2;
        context.uploadFileLimit = 0;
        context.downloadedFiles = 1;
        assertTrue(context.canDownload());
        context.downloadedFiles = 2;
        // With a limit of 2, one download is allowed and two are not. The check compares the count
        // with the limit, so reaching the limit stops further transfers.
        assertFalse(context.canDownload());
        // An upload limit of 0 stops every upload, even when no uploads have been made.
        assertFalse(context.canUpload());
    }

    @Test
    public void eachConnectionHasItsOwnIdentifierAndAddresses() {
        OperationContext first = session();
        OperationContext second = session();
        // Two contexts built from identical addresses still get different connection identifiers.
        assertNotEquals(first.connectionId, second.connectionId);
        assertEquals(40000, first.remoteAddress.getPort());
        assertEquals(21, first.connectionInfo.getPort());
    }
}
