/*
 * Runnable that, each time it runs, passes its fixed group to indexer.evaluate, so the indexing of
 * one group can be handed to a thread or an executor.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.vfs.Group;

class GroupIndexTask implements Runnable {

    final SearchingService searchingService;
    final GroupIndexer indexer;
    final Group group;

    GroupIndexTask(SearchingService searchingService, GroupIndexer indexer, Group group) {
        this.searchingService = searchingService;
        this.indexer = indexer;
        this.group = group;
    }

    public void run() {
        indexer.evaluate(group);
    }
}
