/*
 * A checked exception with only the implicit no-argument constructor, so instances carry no
 * message or cause.
 */
package com.elrorio.inet.mft.subsystems;

public class SubsystemCheckedException extends Exception {
}
