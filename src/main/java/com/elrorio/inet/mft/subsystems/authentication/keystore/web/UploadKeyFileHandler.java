/*
 * Event handler contract for key-file uploads. UploadKeyFileRequest casts its handler to this type
 * and passes itself to handle.
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.util.event.EventHandler;

public interface UploadKeyFileHandler
    extends EventHandler
{


    public void handle(UploadKeyFileRequest uploadKeyFileEvent);
}
