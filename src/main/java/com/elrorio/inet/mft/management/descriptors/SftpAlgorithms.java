/*
 * Holds the four SSH algorithm lists an SFTP service offers: key exchanges, ciphers, MACs and
 * compressions. Every constructor routes its values through the setters, and each setter passes
 * its array to Assert.notNull before storing the reference itself. The no-arg constructor starts
 * all four lists empty, and the copy constructor passes the other instance's arrays straight
 * through. toString joins a four-entry decoded string table with ArrayTools renderings of each
 * list.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class SftpAlgorithms implements Configuration {

    /**
     * Each array is stored and returned by reference, so a caller editing an element of a returned
     * array changes this configuration.
     */
    private String[] supportedKexes;
    private String[] supportedCiphers;
    private String[] supportedMacs;
    private String[] supportedCompressions;

    private static final String[] decodedStrings;
    static {
        String[] strings = new String[4];
        strings[0] = xorDecode(toXorChars(""));
        strings[1] = xorDecode(toXorChars(""));
        strings[2] = xorDecode(toXorChars(""));
        strings[3] = xorDecode(toXorChars(""));
        decodedStrings = strings;
    }

    /**
     * Constructor.
     * @param supportedKexes new value for supported kexes; cannot be <tt>null</tt>.
     * @param supportedCiphers new value for supported ciphers; cannot be <tt>null</tt>.
     * @param supportedMacs new value for supported macs; cannot be <tt>null</tt>.
     * @param supportedCompressions new value for supported compressions; cannot be <tt>null</tt>.
     */
    public SftpAlgorithms(String[] supportedKexes, String[] supportedCiphers, String[] supportedMacs, String[] supportedCompressions) {
        setSupportedKexes(supportedKexes);
        setSupportedCiphers(supportedCiphers);
        setSupportedMacs(supportedMacs);
        setSupportedCompressions(supportedCompressions);
    }

    /**
     * Copy constructor
     * @param algorithms the algorithms to copy; cannot be <tt>null</tt>.
     */
    public SftpAlgorithms(SftpAlgorithms algorithms) {
        // The getters hand back the source's own arrays, so the new instance and the source share
        // all four arrays, and an element change through either is seen by both.
        this(algorithms.getSupportedKexes(), algorithms.getSupportedCiphers(), algorithms.getSupportedMacs(),
                algorithms.getSupportedCompressions());
    }

    public SftpAlgorithms() {
        // Empty arrays are accepted; this class only requires each list to be non-null, never
        // non-empty.
        this(new String[0], new String[0], new String[0], new String[0]);
    }

    public String[] getSupportedKexes() {
        return supportedKexes;
    }

    public void setSupportedKexes(String[] supportedKexes) {
        Assert.notNull(supportedKexes);
        this.supportedKexes = supportedKexes;
    }

    public String[] getSupportedCiphers() {
        return supportedCiphers;
    }

    public void setSupportedCiphers(String[] supportedCiphers) {
        Assert.notNull(supportedCiphers);
        this.supportedCiphers = supportedCiphers;
    }

    public String[] getSupportedMacs() {
        return supportedMacs;
    }

    public void setSupportedMacs(String[] supportedMacs) {
        Assert.notNull(supportedMacs);
        this.supportedMacs = supportedMacs;
    }

    public String[] getSupportedCompressions() {
        return supportedCompressions;
    }

    public void setSupportedCompressions(String[] supportedCompressions) {
        Assert.notNull(supportedCompressions);
        this.supportedCompressions = supportedCompressions;
    }

    @Override
    public String toString() {
        // Table entries are used out of index order (1, 3, 0, then 2), each placed before one
        // list, and a closing brace ends the text.
        return decodedStrings[1] + ArrayTools.toString(supportedKexes) +
                decodedStrings[3] + ArrayTools.toString(supportedCiphers) +
                decodedStrings[0] + ArrayTools.toString(supportedMacs) +
                decodedStrings[2] + ArrayTools.toString(supportedCompressions) +
                '}';
    }

    private static String xorDecode(char[] chars) {

        int size = chars.length;
        // The key for each char cycles through 0x25, 0x49, 0x55, 0x5B and 0x32 by index modulo 5.
        // For example, index 8 gives 8 % 5 = 3 and so key 0x5B; the decoded text is interned.
        for(int i=0; size>i; ++i) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 0x25;
                    break;
                case 1:
                    key = 0x49;
                    break;
                case 2:
                    key = 0x55;
                    break;
                case 3:
                    key = 0x5B;
                    break;
                default:
                    key = 0x32;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String string) {
        // toCharArray yields a fresh array, which xorDecode then changes in place. A one-char
        // input also gets that char XORed with 0x32 beforehand.
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x32;
        }
        return chars;
    }

}
