/*
 * Subclass of SubsystemException that adds no fields or behaviour of its own.
 */
package com.elrorio.inet.mft.subsystems;

public class DefaultSubsystem extends SubsystemException {
}
