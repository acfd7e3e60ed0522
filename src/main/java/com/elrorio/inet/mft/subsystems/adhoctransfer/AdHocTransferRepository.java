/*
 * Reads one advice by id, lists every advice and saves one. Each operation may fail with an
 * IOException.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferAdvice;

import java.io.IOException;
import java.util.Collection;

/**
 * Keeps the ad-hoc transfers (advices) of a domain.
 */
public interface AdHocTransferRepository {

    AdHocTransferAdvice getAdvice(String id) throws IOException;

    Collection<AdHocTransferAdvice> getAdvices() throws IOException;

    void saveAdvice(AdHocTransferAdvice advice) throws IOException;
}
