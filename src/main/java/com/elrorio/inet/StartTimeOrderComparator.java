package com.elrorio.inet;

import java.io.IOException;

/**
 * Credentials that log a client in over the control connection.
 */
public interface StartTimeOrderComparator {

    void send(MessageChannel channel) throws IOException;
}
