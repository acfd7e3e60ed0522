/*
 * Listener callback invoked with a TimedMessageReply to report status.
 */
package com.elrorio.inet;

public interface StatusListener extends Listener {

    public void onStatus(TimedMessageReply message);
    
}
