/*
 * Holds a single public static int that is shared across the process without synchronization.
 */
package com.elrorio.inet.mft.subsystems;

public class ControlState {

    public static int flag;
}
