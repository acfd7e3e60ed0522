/*
 * Thrown without message, for example by ResourceId.parse when an id has no usable separator.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer;

public class NotFoundException extends ManagerException {
}
