/*
 * Pairs a descriptor class with the handler that edits descriptors of that class;
 * ReverseProxyRouter uses type as its map key and handler as the value. Both fields are final and
 * are checked for null on construction, so a binding is complete once built.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.util.Parameters;

public class HandlerBinding {

    public final Class type;
    public final RemoteResourceHandler handler;

    /**
     * Holds the two literal pieces that toString places around the field values.
     */
    private static final String[] st = new String[]{
            /*0*/decodeString(decodeChars("")),
            /*1*/decodeString(decodeChars("")),
    };

    // Decodes the obfuscated string table entries.
    private static char[] decodeChars(String s){
        char[] c = s.toCharArray();
        if (c.length < 2){
            c[0] = (char) (s.charAt(0) ^ 119);
        }

        return c;
    }

    private static String decodeString(char[] val){
        int l = val.length;


        for (int index = 0; index < l; index++){
            switch (index % 5) {
                case 0 :
                    val[index] = (char) (val[index] ^ 72);
                    break;
                case 1 :
                    val[index] = (char) (val[index] ^ 107);
                    break;
                case 2 :
                    val[index] = (char) (val[index] ^ 127);
                    break;
                case 3 :
                    val[index] = (char) (val[index] ^ 62);
                    break;

                default:
                    val[index] = (char) (val[index] ^ 119);

            }
        }

        return String.valueOf(val).intern();
    }

    public HandlerBinding(Class type, RemoteResourceHandler handler) {
        Parameters.assertNotNull(type);
        this.type = type;
        Parameters.assertNotNull(handler);
        this.handler = handler;
    }

    @Override
    public String toString() {
        // The text is st[0], the class, st[1], the handler and a closing brace, in that order.
        return st[0] + type + st[1] + handler + '}';
    }
}
