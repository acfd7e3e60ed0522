package com.elrorio.inet;

/**
 * Is told how many bytes a transfer moved so far.
 */
public interface FileProgressListener {

    void onProgress(StreamOwner owner, long bytes);
}
