/*
 * Empty class declaring no fields or methods of its own.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

class ExceptionAccessMarker {
}
