/*
 * Contract for storing and looking up administrator accounts: the whole set is read or replaced in
 * one call, and findAdministrator resolves a username and password to an account.
 * AdministratorNotFoundException extends OperationException, so a caller that catches
 * OperationException also catches the not-found case.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.SuppressObfuscation;

import java.util.Set;

@SuppressObfuscation
public interface AdministratorRepository {
  Set<com.elrorio.inet.mft.Administrator> getAdministrators() throws AdministratorRepository.OperationException;

  void setAdministrators(Set<com.elrorio.inet.mft.Administrator> administrators) throws AdministratorRepository.OperationException;

  com.elrorio.inet.mft.Administrator findAdministrator(String username, String password) throws AdministratorNotFoundException, AdministratorRepository.OperationException;

  public static class AdministratorNotFoundException extends AdministratorRepository.OperationException {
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
