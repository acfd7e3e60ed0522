package com.elrorio.inet.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import org.junit.Test;

public class EmailAddressTest {

    @Test
    public void parsesTheHeaderForms() {
        EmailAddress named = new EmailAddress("\"Doe, Jane\" <jane@example.com>");
        assertEquals("jane@example.com", named.getEmail());
        assertEquals("Doe, Jane", named.getName());
        assertEquals("john@example.org", new EmailAddress("john@example.org (John)").getEmail());
        assertEquals("x@y.net", new EmailAddress("  x@y.net ").getEmail());
    }

    @Test
    public void validity() {
        assertTrue(new EmailAddress("first.last+tag@mail.example.co.uk").isValid());
        assertFalse(new EmailAddress("no-at-sign.example.com").isValid());
        assertFalse(new EmailAddress("a@b").isValid());
        assertFalse(new EmailAddress("a@@b.com").isValid());
        assertFalse(new EmailAddress("").isValid());
    }

    /** the SMTP client sends RCPT TO for each address of the To/Cc headers */
    @Test
    public void listSplitsOutsideQuotesAndBrackets() {
        List<String> emails = new ArrayList<String>();
        Enumeration e = new EmailAddressList("\"Doe, Jane\" <jane@example.com>, bob@example.com; ,carl@x.org").getEmailAddresses();
        while (e.hasMoreElements()) {
            emails.add(((EmailAddress) e.nextElement()).getEmail());
        }
        assertEquals("[jane@example.com, bob@example.com, carl@x.org]", emails.toString());
    }
}
