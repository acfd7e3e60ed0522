/*
 * Holds one public static mutable int shared across the process without synchronization.
 */
package com.elrorio.inet.mft.subsystems;

public class Context2 {

    public static int g;
}
