/*
 * Checked exception with no message or cause, used to signal that a login was refused.
 */
package com.elrorio.inet.mft.subsystems;

public class LoginDeniedException extends Exception {
}
