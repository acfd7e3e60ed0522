package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerException;

/**
 * The server has no domain of the given name.
 */
public class DomainNotFoundException extends ManagerException {

    public DomainNotFoundException(String domain) {
        super(domain);
    }
}
