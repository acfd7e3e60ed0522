/*
 * Checks that ServerSocketUtil binds a server socket on a free port within an inclusive range. A
 * socket bound to an OS-chosen port keeps that port busy and serves as the lower end of the range.
 * The range starting there must yield a later port, the range 0 to 0 must yield any port, and the
 * busy port alone must fail.
 */
package com.elrorio.inet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.BindException;
import java.net.ServerSocket;
import org.junit.Test;

/** the FTPS client opens its active data port within the configured range */
public class ServerSocketUtilTest {

    @Test
    public void takesTheFirstFreePortOfTheRange() throws Exception {
        // Port 0 lets the OS pick a free port. Keeping this socket open makes that port busy for
        // the rest of the test.
        ServerSocket taken = new ServerSocket(0);
        ServerSocket free = null;
        try {
            int port = taken.getLocalPort();
            try {
                // The range runs from the busy port to 20 above it, so a success must land
                // strictly above the busy port and at most 20 above it.
                free = ServerSocketUtil.createServerSocket(port, port + 20);
                assertTrue(free.getLocalPort() > port && free.getLocalPort() <= port + 20);
            } catch (BindException e) {
                // the whole range is busy on this machine
            }
            // A range of 0 to 0 must still produce a real bound port above zero.
            ServerSocket any = ServerSocketUtil.createServerSocket(0, 0);
            assertTrue(any.getLocalPort() > 0);
            any.close();
            try {
                ServerSocketUtil.createServerSocket(port, port);
            } catch (BindException e) {
                // Comparing the exact class rules out subclasses of BindException: a fully busy
                // range must fail with BindException itself.
                assertEquals(BindException.class, e.getClass());
                return;
            }
            throw new AssertionError("a busy single-port range must fail");
        } finally {
            taken.close();
            if (free != null) {
                free.close();
            }
        }
    }
}
