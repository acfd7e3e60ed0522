/*
 * Holds one process-wide boolean switch as a public static mutable field.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer;

public class AdHocTransferFlags {

    public static boolean breakLoops;
}
