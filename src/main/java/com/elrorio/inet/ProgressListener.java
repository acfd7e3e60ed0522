/*
 * Listener callback invoked with a BytesMessage to report progress.
 */
package com.elrorio.inet;

public interface ProgressListener extends Listener {

    public void onProgress(BytesMessage message);
    
}
