/*
 * Holds one public static int that the index methods read and addAll may set.
 */
package com.elrorio.inet.mft.subsystems.searching;

public class SearchFlags {

    public static int state;
}
