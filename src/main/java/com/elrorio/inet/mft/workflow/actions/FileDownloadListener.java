package com.elrorio.inet.mft.workflow.actions;

import java.io.File;

/**
 *  Basic interface for all components listening for external file download events.
 */
public interface FileDownloadListener {

    /**
     *  Triggered when file downloaded in the context of some action.
     *
     * @param file
     *         the actual file being downloaded
     */
    void onFileDownloaded(File file);
}
