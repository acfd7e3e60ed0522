/*
 * Checks MimeHeader in both directions. When parsing, a header line is split at its colon into a
 * name and a value, and the semicolon-separated parameters become attributes looked up without
 * regard to case. When writing, long parameters are folded onto continuation lines, and the output
 * parses back to the same attributes.
 */
package com.elrorio.inet.mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MimeHeaderTest {

    @Test
    public void parsesValueAndParameters() throws Exception {
        // The line is folded with CRLF and a tab before boundary, and the quoted boundary value
        // contains a semicolon that must not end the parameter.
        MimeHeader header = new MimeHeader("Content-Type: multipart/mixed;\r\n\tboundary=\"a;b\"; charset=UTF-8");
        assertTrue(header.isValid());
        assertEquals("Content-Type", header.getName());
        assertEquals("multipart/mixed", header.getValue());
        // Stored as boundary and looked up as BOUNDARY, so names match without case, and the
        // quotes are removed from the value.
        assertEquals("a;b", header.getAttribute("BOUNDARY").getValue());
        assertEquals("UTF-8", header.getAttribute("charset").getValue());
        // An attribute the header lacks gives null rather than an exception.
        assertNull(header.getAttribute("name"));
    }

    @Test
    public void keepsLatin1CharactersOfALine() throws Exception {
        // The é characters lie within Latin-1 and must come back intact.
        MimeHeader header = new MimeHeader("Content-Disposition: attachment; filename=\"r\u00e9sum\u00e9.txt\"");
        assertEquals("r\u00e9sum\u00e9.txt", header.getAttribute("filename").getValue());
    }

    @Test
    public void lineWithoutNameIsInvalid() throws Exception {
        // A line without a colon has no name, and the header reports this through isValid instead
        // of throwing.
        assertFalse(new MimeHeader("no colon here").isValid());
    }

    @Test
    public void writesAndFoldsLongParameterLists() throws Exception {
        MimeHeader header = new MimeHeader("Content-Disposition", "attachment");
        header.addAttribute(new MimeHeaderAttr("filename", "a very long file name with spaces and more words.txt"));
        header.addAttribute(new MimeHeaderAttr("size", "12"));
        // A second attribute of the same name replaces the first, so only size=13 is written.
        header.addAttribute(new MimeHeaderAttr("size", "13"));
        String text = header.toString();
        // Only the long filename moves onto a CRLF-tab continuation; size follows after a plain
        // space. A value with spaces is quoted and a bare number is not.
        assertEquals("Content-Disposition: attachment;\r\n\tfilename=\"a very long file name with spaces and more words.txt\";"
                + " size=13", text);
        MimeHeader parsed = new MimeHeader(text);
        assertEquals("13", parsed.getAttribute("size").getValue());
        // With folding off, the same header is written on one line.
        header.setFolding(false);
        assertFalse(header.toString().contains("\r\n"));
    }
}
