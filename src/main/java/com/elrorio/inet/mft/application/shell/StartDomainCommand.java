/*
 * Command factory that turns its input into a StartDomainAction, which
 * ConsoleController.startDomain handles.
 */
package com.elrorio.inet.mft.application.shell;

public class StartDomainCommand implements CommandFactory {

    private static final String[] strings = {
        decodeString(encodeChars("")),decodeString(encodeChars(""))
    };

    /**
     * Here index 0 is the description and index 1 the name, the reverse of StartAllCommand.
     */
    public String getDescription() {
        return strings[0];
    }

    public String getName() {
        return strings[1];
    }

    /**
     * The whole argument becomes the domain name, unchanged and unchecked.
     */
    public Command create(String domainName) {
        return new StartDomainAction(domainName);
    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 61;
        }
        return chars;
    }

    /**
     * XORs char i with the mask picked by i % 5; for example, index 6 gives 6 % 5 = 1 and mask
     * ')'. The result is interned.
     */
    private static String decodeString(char[] chars) {
        for(int i=0;i<chars.length;i++) {
            char mask;
            switch(i%5) {
                case 0 : mask = 'l'; break;
                case 1 : mask = ')'; break;
                case 2 : mask = '.'; break;
                case 3 : mask = '$'; break;
                default: mask = '=';
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }
}
