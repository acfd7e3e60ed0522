/*
 * Callbacks for a list of log searches: refreshing the list, and viewing, removing, exporting or
 * stopping one LogSearch.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.LogSearch;

public interface StartTimeDescComparator {

    void refreshSearches();

    void viewSearch(LogSearch search);

    void removeSearch(LogSearch search);

    void exportSearch(LogSearch search);

    void stopSearch(LogSearch search);
}
