/*
 * Resolves any number of names into an array of strings.
 */
package com.elrorio.inet.mft.subsystems.gui;

public interface StringLookup {

    String[] resolve(String... names);
}
