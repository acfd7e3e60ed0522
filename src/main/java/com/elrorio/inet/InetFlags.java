package com.elrorio.inet;

/**
 * Shared switches of the transfer engine.
 */
public class InetFlags {
    public static boolean singlePass;
}
