/*
 * Holds one static, mutable switch that other code reads and sets directly.
 */
package com.elrorio.inet.mft.subsystems.transport;

public class TransportFlags {

    public static boolean strict;
}
