package com.elrorio.inet.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5Test {

    @Test
    public void digestOfText() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", new MD5("abc").getHash());
    }

    /** CRAM-MD5 (SMTP, IMAP): the HMAC-MD5 of the server's challenge under the password, RFC 2195's example */
    @Test
    public void cramMd5Response() {
        assertEquals("b913a602c7eda7a495b4e6e7334d3890",
                new MD5("<1896.697170952@postoffice.reston.mci.net>", "tanstaaftanstaaf").getHash());
    }
}
