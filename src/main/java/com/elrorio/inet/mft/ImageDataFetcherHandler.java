package com.elrorio.inet.mft;

/**
 * Adds no methods; it only marks a ModuleEventHandler as one that takes ImageDataFetcher events.
 */
public interface ImageDataFetcherHandler extends ModuleEventHandler {
}
