package com.elrorio.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * The account and contact import reads CSV lines, and the FTP and SSH code splits replies, with these rules.
 */
public class StringToolsTest {

    @Test
    public void splitsKeepingOrDroppingEmptyTokens() {
        assertEquals("[, , , 6021, ]", Arrays.toString(StringTools.split("|||6021|", "|", true)));
        assertEquals("[227, Entering]", Arrays.toString(StringTools.split("227  Entering", " ", false)));
    }

    @Test
    public void splitsOutsideQuotes() {
        assertEquals("[Ann, Lee, pa,ss, , Sales]",
                Arrays.toString(StringTools.splitQuoted("\"Ann\",Lee,\"pa,ss\",,Sales", ",", '"', '"', true)));
        assertEquals("[a b, c]", Arrays.toString(StringTools.splitQuoted("\"a b\"  c", " ", '"', '"', false)));
    }
}
