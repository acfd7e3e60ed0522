/*
 * Failure of an ad-hoc transfer operation, told apart by type alone, with no message.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer;

public class DisabledException extends ManagerException {
}
