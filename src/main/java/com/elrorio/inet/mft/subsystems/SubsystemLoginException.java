/*
 * Checked exception with no message or cause; callers tell it apart by type alone.
 */
package com.elrorio.inet.mft.subsystems;

public class SubsystemLoginException extends Exception {
}
