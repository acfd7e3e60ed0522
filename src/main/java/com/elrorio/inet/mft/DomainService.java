/*
 * Operations for listing, looking up and controlling named domains: start, stop, pause, resume,
 * delete, set description and set the auto-start policy. An unknown name is reported by
 * DomainNotFoundException, which carries the name and extends OperationException, so the broader
 * catch covers it as well. getDomains, stopDomains and getDomainsAutoStart declare no checked
 * exception, while the other control methods declare OperationException.
 */
package com.elrorio.inet.mft;

import java.util.Collection;

public interface DomainService {
  Collection<Domain> getDomains();

  Domain getDomain(String domainName) throws DomainService.DomainNotFoundException;

  void assertDomainExists(String domainName) throws DomainService.DomainNotFoundException;

  void deleteDomain(String domainName) throws DomainService.OperationException;

  void setDomainDescription(String domainName, String description) throws DomainService.OperationException;

  void startDomains() throws DomainService.OperationException;

  void stopDomains();

  void startDomain(String domainName) throws DomainService.OperationException;

  void stopDomain(String domainName) throws DomainService.OperationException;

  void pauseDomain(String domainName) throws DomainService.OperationException;

  void resumeDomain(String domainName) throws DomainService.OperationException;

  DomainsAutoStart getDomainsAutoStart();

  void setDomainsAutoStart(DomainsAutoStart domainsAutoStart) throws DomainService.OperationException;

  public static class DomainNotFoundException extends DomainService.OperationException {
    /**
     * Carries the name that was not found; this constructor sets no message, so callers read this
     * field rather than getMessage.
     */
    public final String domainName;

    public DomainNotFoundException(String domainName) {
      this.domainName = domainName;
    }
  }

  public static class OperationException extends Exception {
    public OperationException() {
    }

    public OperationException(String message) {
      super(message);
    }

    public OperationException(String message, Throwable cause) {
      super(message, cause);
    }

    public OperationException(Throwable cause) {
      super(cause);
    }
  }
}
