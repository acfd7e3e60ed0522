/*
 * Records whether plain HTTP and HTTPS are permitted, as two independent flags that default to
 * false. toString combines two labels from a static table with the flag values. The table entries
 * are produced by toCharBuffer, decrypt and mask at class load.
 */
package com.elrorio.inet.mft.management.descriptors;

public class HttpServiceDescriptor implements TransportServiceDescriptor {

    private boolean httpAllowed;
    private boolean httpsAllowed;

    /**
     * Must hold two entries, which toString reads as strings[0] and strings[1].
     */
    private static final String[] strings = new String[] {
        decrypt(toCharBuffer(new String("")))
        , decrypt(toCharBuffer(new String("")))
    };

    /**
     * Goes through the setters, which do no checking.
     */
    public HttpServiceDescriptor(boolean httpAllowed, boolean httpsAllowed) {
        setHttpAllowed(httpAllowed);
        setHttpsAllowed(httpsAllowed);
    }

    public HttpServiceDescriptor() {
    	this(false, false);
    }

    public boolean getHttpAllowed() {
        return httpAllowed;
    }

    public void setHttpAllowed(boolean httpAllowed) {
        this.httpAllowed = httpAllowed;
    }

    public boolean getHttpsAllowed() {
        return httpsAllowed;
    }

    public void setHttpsAllowed(boolean httpsAllowed) {
        this.httpsAllowed = httpsAllowed;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof HttpServiceDescriptor;
    }

    @Override
    public int hashCode() {
        return HttpServiceDescriptor.class.hashCode();
    }

    @Override
    public String toString() {
        // Label, flag, label, flag, then a closing brace.
        return strings[0] + httpAllowed + strings[1] + httpsAllowed + '}';
    }

    private static char[] toCharBuffer(String raw) {
        char[] array = raw.toCharArray();
        // A single-char input gets an extra XOR with the same value mask uses for i % 5 == 4.
        if (array.length < 2)
            array[0] ^= 0x03;
        return array;
    }

    private static String decrypt(char[] array) {
        char[] decrypted = array;
        final int len = decrypted.length;
        // Changes the array in place, position by position; e.g. i = 5 gives 5 % 5 = 0 and so
        // 0x4e.
        for (int i = 0; i < len; i++)
            decrypted[i] ^= mask(i);
        return new String(decrypted).intern();
    }

    private static int mask(int i) {
        switch (i % 5) {
            case 0: return 0x4e;
            case 1: return 0x79;
            case 2: return 0x2e;
            case 3: return 0x7d;
            default: return 0x03;
        }
    }

}
