/*
 * Holds one process-wide integer level as a public static mutable field.
 */
package com.elrorio.inet.mft.subsystems;

public class SubsystemState {

    public static int level;
}
