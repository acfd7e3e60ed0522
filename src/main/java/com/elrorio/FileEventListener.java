package com.elrorio;

import java.util.EventListener;

/**
 * Implemented by classes that are interested in file events.
 */
public interface FileEventListener extends EventListener {

  /**
   * Notifies on file deleted event.
   */
  public void fileDeleted(MessageEvent msg);

  /**
   * Notifies on file copied event.
   */
  public void fileCopied(FileCopiedEvent msg);

  /**
   * Notifies on file renamed event.
   */
  public void fileRenamed(FileRenamedEvent msg);
}
