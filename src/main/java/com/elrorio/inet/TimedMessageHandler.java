/*
 * Listener that receives TimedMessage objects through handleMessage.
 */
package com.elrorio.inet;

public interface TimedMessageHandler extends Listener {

    void handleMessage(TimedMessage msg);

}
