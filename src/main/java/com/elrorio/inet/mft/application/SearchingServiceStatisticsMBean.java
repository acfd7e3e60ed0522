package com.elrorio.inet.mft.application;

/**
 * The management interface of {@link SearchingServiceStatistics}.
 */
public interface SearchingServiceStatisticsMBean {

    int getActiveThreadCount();

    long getQueueSize();
}
