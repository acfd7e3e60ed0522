/*
 * Checked exception without a message, created only through an ExceptionAccessMarker.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

class UsersException extends Exception {
private UsersException() {}

UsersException(ExceptionAccessMarker marker) {
this();
}
}
