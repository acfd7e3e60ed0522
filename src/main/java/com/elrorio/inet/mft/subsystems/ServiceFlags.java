/*
 * One static mutable boolean, false until some caller sets it, shared by every reader.
 */
package com.elrorio.inet.mft.subsystems;

public class ServiceFlags {

    public static boolean checkOnce;
}
