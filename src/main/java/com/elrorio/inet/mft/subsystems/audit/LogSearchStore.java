/*
 * Storage contract for saved log searches, keyed by a context name and a search name. It covers
 * listing, loading, saving and deleting searches, and reporting status for a record count. It also
 * opens a record iterator over a search and a LogWriter for its results.
 */
package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;

import java.util.List;

public interface LogSearchStore {

    public List<LogSearch> listSearches(String contextName);

    public LogSearch getSearch(String contextName, String searchName) throws AuditAccessException, AuditServiceException;

    public void saveSearch(String contextName, LogSearch logSearch) throws AuditServiceException;

    public void deleteSearch(String contextName, String searchName) throws AuditServiceException;

    public String reportStatus(String contextName, LogSearch logSearch, int count) throws AuditServiceException;

    public RecordIterator openRecords(String contextName, LogSearch logSearch) throws AuditServiceException;

    public LogWriter openWriter(String contextName, String searchName) throws AuditServiceException;
}
