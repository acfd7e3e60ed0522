/*
 * Holds a namespace and a name, plus four shared instances built at class load whose namespace is
 * empty.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

public final class ValuePair {
    public static final ValuePair FIRST = new ValuePair(xorDecode(toCharBuffer("")));
    public static final ValuePair SECOND = new ValuePair(xorDecode(toCharBuffer("")));
    public static final ValuePair THIRD = new ValuePair(xorDecode(toCharBuffer("")));
    public static final ValuePair FOURTH = new ValuePair(xorDecode(toCharBuffer("")));

    private String namespace;
    private String name;

    /**
     * The namespace only has to be non-null, so it may be empty. The name must pass
     * Assert.isValidString.
     */
    public ValuePair(String namespace, String name) {
        Assert.notNull(namespace);
        Assert.isValidString(name);
        this.namespace = namespace;
        this.name = name;
    }

    /**
     * Used by the four constants, which get an empty namespace.
     */
    private ValuePair(String name) {
        this("", name);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    /**
     * A one-character input is pre-XORed with 0x03, giving 0x7A ^ 0x03 = 0x79 overall.
     */
    private static char[] toCharBuffer(String  s){
        char[] buffer = s.toCharArray();
        if(buffer.length < 2) buffer[0]^=0x03;
        return buffer;
    }

    /**
     * The XOR key repeats every five chars: 0x7A, 0x58, 0x25, 0x1F, 0x03. The result is interned.
     */
    private static String xorDecode(char[] buffer){
        for(int i=0, len=buffer.length; i<len; i++)
            buffer[i]^=(i%5 == 0 ? 0x7A : i%5 == 1 ? 0x58 : i%5 == 2 ? 0x25 : i%5 == 3 ? 0x1F : 0x03);
        return new String(buffer).intern();
    }
}
