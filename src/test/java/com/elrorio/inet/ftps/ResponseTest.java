/*
 * Checks how replies are read from the control connection and how the FEAT request uses a reply.
 * Response.readFrom is called again and again on one shared BufferedReader, and each call is
 * expected to consume one whole reply, so the assertions follow the order of the replies in the
 * text. The FEAT tests replace the server with a stub interpreter that records what is sent and
 * answers every receiveReply with one fixed string.
 */
package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.ClientProtocolInterpreter;
import com.elrorio.inet.ftp.FeatRequest;
import com.elrorio.inet.ftp.FtpException;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The replies an FTPS client reads from its server.
 */
public class ResponseTest {

    @Test
    public void readsOneReplyOfOneOrSeveralLines() throws Exception {
        BufferedReader in = new BufferedReader(new StringReader(
                "150 Opening data connection\r\n211-Features:\r\n MDTM\r\n 211 is not the end\r\n211 End\r\n530 Not logged in\r\n"));
        Response first = Response.readFrom(in);
        assertTrue(first.isPreliminary());
        assertFalse(first.isNegative());

        Response features = Response.readFrom(in);
        assertEquals(211, features.getCode());
        assertEquals("End", features.getMessage());
        // The whole reply is kept with its lines joined by a bare newline, so the CR of each CRLF
        // is dropped.
        assertEquals("211-Features:\n MDTM\n 211 is not the end\n211 End", features.toString());

        assertTrue(Response.readFrom(in).isNegative());
    }

    @Test(expected = EOFException.class)
    public void aReplyCutOffByTheServerIsAnError() throws Exception {
        // The 211 reply opens with "211-" but the text ends before any closing "211 " line.
        Response.readFrom(new BufferedReader(new StringReader("211-Features:\r\n MDTM\r\n")));
    }

    @Test(expected = IOException.class)
    public void aLineWithoutReplyCodeIsAnError() throws Exception {
        Response.readFrom(new BufferedReader(new StringReader("hello\r\n")));
    }

    /**
     * Every command sent is appended to sent without a separator, and every read returns the same
     * reply.
     */
    private static ClientProtocolInterpreter server(final String reply, final StringBuilder sent) {
        return new ClientProtocolInterpreter() {
            public void sendCommand(String command) {
                sent.append(command);
            }

            public String receiveReply() {
                return reply;
            }
        };
    }

    @Test
    public void featListsTheLinesBetweenTheFirstAndTheLast() throws Exception {
        StringBuilder sent = new StringBuilder();
        FeatRequest request = new FeatRequest();
        // The interpreter gets the reply with plain newlines, as Response.toString produces it.
        request.execute(server("211-Features:\n MDTM\n SIZE\n UTF8\n211 End", sent));
        assertEquals("FEAT", sent.toString());
        assertArrayEquals(new String[]{"MDTM", "SIZE", "UTF8"}, request.getFeatures());
    }

    @Test(expected = FtpException.class)
    public void featRefusedByTheServerIsAnError() throws Exception {
        // A 5xx reply to FEAT must end in FtpException rather than an empty feature list.
        new FeatRequest().execute(server("502 Command not implemented", new StringBuilder()));
    }
}
