package com.elrorio.inet.mft.subsystems.searching;

import java.util.logging.Level;

/**
 * Removes an index (of a domain, an account or a group) from the search index.
 */
class RemoveIndexTask implements Runnable {

    final SearchingService searchingService;
    final QueryVisitor index;

    RemoveIndexTask(SearchingService searchingService, QueryVisitor index) {
        this.searchingService = searchingService;
        this.index = index;
    }

    public void run() {
        try {
            searchingService.index.clear(index);
        } catch (SearchException e) {
            if (searchingService.log.isLoggable(Level.WARNING)) {
                searchingService.log.log(Level.WARNING, String.valueOf(index), e);
            }
        }
    }
}
