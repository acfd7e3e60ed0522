/*
 * Resolves by returning its argument array itself, exactly as passed.
 */
package com.elrorio.inet.mft.subsystems.gui;

public class StringArrayFactory implements StringLookup {

    public String[] resolve(String... strings) {
        return strings;
    }

}
