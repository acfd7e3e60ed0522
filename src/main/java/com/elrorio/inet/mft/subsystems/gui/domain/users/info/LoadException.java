/*
 * Checked exception with no message or cause that signals a failed load; callers learn only its
 * type.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

@SuppressWarnings("serial")
class LoadException extends Exception {
	LoadException() {
	}
}
