/*
 * Refusal of an ad-hoc transfer operation, signalled by type alone with no message.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer;

public class AccessDeniedException extends ManagerException {
}
