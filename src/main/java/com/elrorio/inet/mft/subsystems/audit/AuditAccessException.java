/*
 * Checked audit-service exception with only a no-argument constructor; it can be caught as
 * AuditServiceException.
 */
package com.elrorio.inet.mft.subsystems.audit;

public class AuditAccessException extends AuditServiceException {
}
