/*
 * Event handler contract whose handleEvent method receives PasswordChangeEvent instances.
 */
package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface DataEventHandler extends EventHandler {

    void handleEvent(PasswordChangeEvent e);

}
