/*
 * Callback through which UpperCaseCommand3 commands reach handleUpperCaseCommand3.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface UpperCaseCommand3Handler extends EventHandler {
    void handleUpperCaseCommand3(UpperCaseCommand3 command);
}
