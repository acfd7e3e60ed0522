/*
 * Callback interface that receives an SscnEvent through handleSscn.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface SscnHandler extends EventHandler {

    void handleSscn(SscnEvent command);

}
