/*
 * Holds process-wide integer and boolean values as public static mutable fields.
 */
package com.elrorio.inet.mft.subsystems;

public class SubsystemFlags {

    public static int flag;
    public static int state;
    public static int requestCount;
    public static boolean enabled;
}
