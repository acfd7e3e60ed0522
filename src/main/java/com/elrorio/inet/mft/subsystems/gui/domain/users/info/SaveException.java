/*
 * Checked exception with no message or cause that marks a failed save; its type alone carries the
 * meaning.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

@SuppressWarnings("serial")
class SaveException extends Exception {
	SaveException() {
	}
}
