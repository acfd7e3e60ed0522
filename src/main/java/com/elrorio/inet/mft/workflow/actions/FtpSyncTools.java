/*
 * Maps configuration strings held in the public constants onto the numeric codes that
 * TransferManager and ConnectionSettings accept for sync mode, transfer mode and protocol. Each
 * setter compares its string against the constants in turn. When nothing matches, null included,
 * the target is left unchanged.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.ConnectionSettings;
import com.elrorio.TransferManager;
import com.elrorio.inet.mft.TradingPartner;

import java.io.PrintStream;

/**
 * File synchronization tools.
 */
public class FtpSyncTools {

    public static final String SYNC_TIMESTAMP = decodeString(toXorChars(""));
    public static final String SYNC_FILESIZE = decodeString(toXorChars(""));
    public static final String SYNC_CHECKSUM = decodeString(toXorChars(""));

    public static final String AUTO = decodeString(toXorChars(""));
    public static final String ASCII = decodeString(toXorChars(""));
    public static final String BINARY = decodeString(toXorChars(""));

    public static final String FTP_REGULAR = decodeString(toXorChars(""));
    public static final String SFTP_SSH = decodeString(toXorChars(""));
    public static final String FTP_SSL = decodeString(toXorChars(""));
    public static final String FTP_IMPLICIT = decodeString(toXorChars(""));


    private static final String [] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };


    /**
     * File size maps to 1, timestamp to 0 and checksum to 2; for example, passing SYNC_CHECKSUM
     * calls setSyncMode(2).
     */
    public static void setSynchronizationMode(TransferManager tm, String mode) {

        if (SYNC_FILESIZE.equals(mode)) {
            tm.setSyncMode(1);
        } else if (SYNC_TIMESTAMP.equals(mode)) {
            tm.setSyncMode(0);
        } else if (SYNC_CHECKSUM.equals(mode)) {
            tm.setSyncMode(2);
        }
    }

    /**
     * ASCII maps to 1, AUTO to 0 and BINARY to 2.
     */
    public static void setTransferMode(TransferManager tm, String mode) {

        if (ASCII.equals(mode)) {
            tm.setTransferMode(1);
        } else if (AUTO.equals(mode)) {
            tm.setTransferMode(0);
        } else if (BINARY.equals(mode)) {
            tm.setTransferMode(2);
        }
    }

    /**
     * FTP_REGULAR maps to 0, SFTP_SSH to 3, FTP_SSL to 2 and FTP_IMPLICIT to 1.
     */
    public static void setConnectionType(ConnectionSettings cs, String connectionType) {
        if (FTP_REGULAR.equals(connectionType)) {
            cs.setProtocol(0);
        } else if (SFTP_SSH.equals(connectionType)) {
            cs.setProtocol(3);
        } else if (FTP_SSL.equals(connectionType)) {
            cs.setProtocol(2);
        } else if (FTP_IMPLICIT.equals(connectionType)) {
            cs.setProtocol(1);
        }
    }

    /**
     * Uses the same codes as the string overload. Apart from FTP_REGULAR, the partner's protocol
     * is compared with the private strings table, where entry 2 gives 3, entry 1 gives 2 and entry
     * 0 gives 1.
     */
    public static void setConnectionType(ConnectionSettings cs, TradingPartner tradingPartner) {
        String protocol = tradingPartner.getProtocol();
        if (FTP_REGULAR.equals(protocol)) {
            cs.setProtocol(0);
        } else if (strings[2].equals(protocol)) {
            cs.setProtocol(3);
        } else if (strings[1].equals(protocol)) {
            cs.setProtocol(2);
        } else if (strings[0].equals(protocol)) {
            cs.setProtocol(1);
        }
    }

    /**
     * A null stream leaves the manager's debug settings as they are instead of turning debugging
     * off.
     */
    public static void setDebugStream(TransferManager tm, PrintStream debugStream) {
        if (debugStream != null) {
            tm.setDebug(true);
            tm.setLogStream(debugStream);
        }
    }

    private FtpSyncTools() { }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x1d;
        return chars;
    }

    /**
     * XORs each character with a five-value table by index mod 5 and returns the interned string.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, div = chars.length; i < div; i++) {
            chars[i] ^= new int[]{0x5b, 0x38, 0x17, 0x07, 0x1d}[i % 5];
        }
        return new String(chars).intern();
    }
}
