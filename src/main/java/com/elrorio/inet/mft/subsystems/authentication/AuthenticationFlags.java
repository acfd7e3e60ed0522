/*
 * Holds one process-wide boolean as a public static mutable field.
 */
package com.elrorio.inet.mft.subsystems.authentication;

public class AuthenticationFlags {

    public static boolean loopFlag;
}
