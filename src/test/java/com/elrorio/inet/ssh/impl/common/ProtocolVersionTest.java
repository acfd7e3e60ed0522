/*
 * Checks that ProtocolVersion parses an SSH identification line of the form
 * SSH-major.minor-software, optionally followed by a space and comments, and that it formats one
 * from its parts.
 */
package com.elrorio.inet.ssh.impl.common;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/**
 * The identification strings both sides of the server's SSH sessions exchange first.
 */
public class ProtocolVersionTest {

    @Test
    public void theRemoteIdentificationIsParsed() {
        // 1.99 splits into major 1 and minor 99; the text after the first space becomes the
        // comments, and the part before it the software version.
        ProtocolVersion version = new ProtocolVersion("SSH-1.99-OpenSSH_8.9p1 Ubuntu-3ubuntu0.1");
        assertEquals(1, version.getMajor());
        assertEquals(99, version.getMinor());
        assertEquals("OpenSSH_8.9p1", version.getSoftwareVersion());
        assertEquals("Ubuntu-3ubuntu0.1", version.getComments());
    }

    @Test
    public void theLocalIdentificationIsFormatted() {
        ProtocolVersion version = new ProtocolVersion(2, 0, "Server_1.0", null);
        assertEquals("SSH-2.0-Server_1.0", version.toString());
        // Formatted without comments, the line ends after the software version and parses back
        // with null comments.
        assertNull(new ProtocolVersion(version.toString()).getComments());
    }

    @Test
    public void aLineThatIsNoIdentificationIsRefused() {
        // Each line is refused for a different reason: it does not start with SSH-, it lacks a
        // software part, or its version numbers are not digits.
        for (String line : new String[] {"HTTP/1.1 200 OK", "SSH-2.0", "SSH-x.y-software"}) {
            try {
                new ProtocolVersion(line);
                fail(line + " is taken for an identification string");
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
