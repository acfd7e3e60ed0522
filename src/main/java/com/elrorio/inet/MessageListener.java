package com.elrorio.inet;

/**
 * Class is responsible for listening of incoming messages.
 */
public interface MessageListener {
    /**
     * Called when message occurs.
     * @param endpoint Endpoint
     */
    void onMessage(Endpoint endpoint);

    /**
     * Called when exception occurs.
     * @param throwable error
     */
    void onError(Throwable throwable);
}
