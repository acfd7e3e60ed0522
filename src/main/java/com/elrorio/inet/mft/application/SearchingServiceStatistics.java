package com.elrorio.inet.mft.application;

import com.elrorio.inet.mft.subsystems.searching.SearchingService;

/**
 * Publishes through JMX the load of the searching service: the indexing threads at work and the files waiting.
 */
public class SearchingServiceStatistics implements SearchingServiceStatisticsMBean {

    private final SearchingService service;

    public SearchingServiceStatistics(SearchingService service) {
        this.service = service;
    }

    public int getActiveThreadCount() {
        return service.getActiveThreadCount();
    }

    public long getQueueSize() {
        return service.getQueueSize();
    }
}
