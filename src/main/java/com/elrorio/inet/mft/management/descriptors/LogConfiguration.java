package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

import java.util.Map;

public class LogConfiguration implements Configuration {
    
    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////
    public LogConfiguration(int maxBufferRecords, boolean verbose) {
        Assert.greater(maxBufferRecords, 0L, messages[2]);
        this.maxBufferRecords = maxBufferRecords;
        this.verbose = verbose;
    }

    public LogConfiguration(boolean verbose) {
        this(100, verbose);
    }

    public LogConfiguration(LogConfiguration other) {
        this(other.maxBufferRecords, other.verbose);
    }

    public LogConfiguration(LogConfiguration other, Map properties) {
        this(other);

        if ( properties == null )
            return;

        Boolean v;
        if ( ( v = (Boolean) properties.get(VERBOSE) ) != null ) setVerbose(v);
    }

    public LogConfiguration() {
        this(100, false);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // Accessors
    ///////////////////////////////////////////////////////////////////////////
    public int getMaxBufferRecords() {
        return maxBufferRecords;
    }

    public void setMaxBufferRecords(int maxBufferRecords) {
        Assert.greater(maxBufferRecords, 0L, messages[2]);
        this.maxBufferRecords = maxBufferRecords;
    }

    public boolean getVerbose() {
        return verbose;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public Operations
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public String toString() {
        return  messages[0] + maxBufferRecords +
                messages[1] + verbose +
                '}';
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // Attributes
    ///////////////////////////////////////////////////////////////////////////
    private int maxBufferRecords;
    private boolean verbose;
    
    private static final String VERBOSE = decode(prepare(""));
    private static final String[] messages = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
        };

    private static char[] prepare (String s) {
        char[] c = s.toCharArray();

        if ( c.length < 2 )
            c[0] ^= 22;

        return c;
    }

    // Restores an obfuscated literal by XOR-ing each char with a repeating 5-char mask
    private static String decode (char [] chars) {
        int max = chars.length;

        for ( int i=0; i < max; i++ ) {
            char mask = '\0';

            switch ( i % 5 ) {
                case 0:
                    mask = '\u000f';
                    break;
                case 1:
                    mask = 'Z';
                    break;
                case 2:
                    mask = 'a';
                    break;
                case 3:
                    mask = 'l';
                    break;
                default:
                    mask = '\026';
            }
            chars[i]=(char)((int)chars[i]^(int)mask);
        }

        return new String(chars).intern();
    }
}
