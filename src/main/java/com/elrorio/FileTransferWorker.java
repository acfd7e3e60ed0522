/*
 * Runs as one worker thread of a TransferGroup. It repeatedly takes file items from the group and
 * downloads or uploads each one over its own FileTransfer connection. The constructor copies the
 * transfer type, retry count, ASCII suffix and timestamp mode out of the TransferManager and
 * registers the worker as listener on the connection. The upload and download callbacks therefore
 * store the last size and time, and run() puts those values into the TransferItem it passes to
 * fireFileEvent. Each item is tried up to maxAttempts times, with a disconnect after each failure.
 * The finished flag, set once the item list is drained, is what TransferGroup.waitForCompletion
 * polls.
 */
package com.elrorio;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferChangeDirEvent;
import com.elrorio.filetransfer.FileTransferCommandEvent;
import com.elrorio.filetransfer.FileTransferConnectedEvent;
import com.elrorio.filetransfer.FileTransferCreateDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteFileEvent;
import com.elrorio.filetransfer.FileTransferDisconnectedEvent;
import com.elrorio.filetransfer.FileTransferDownloadEvent;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferListener;
import com.elrorio.filetransfer.FileTransferProgressEvent;
import com.elrorio.filetransfer.FileTransferRenameFileEvent;
import com.elrorio.filetransfer.FileTransferResponseEvent;
import com.elrorio.filetransfer.FileTransferSslHandshakeEvent;
import com.elrorio.filetransfer.FileTransferUploadEvent;
import com.elrorio.filetransfer.SftpTransfer;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class FileTransferWorker extends BaseTransferThread implements FileTransferListener
{
  // class reference
  ConnectionSettings session = null;
  /**
   * Root local directory; download targets are built under it and isInsideLocalDir checks them
   * against it.
   */
  File localFile = null;

  // thread attributes
  int index = -1;

  // thread attributes
  TransferGroup group = null;
  /**
   * TransferGroup assigns a freshly created and configured connection to this field right after
   * construction, so the one built in the constructor is replaced.
   */
  FileTransfer transfer = null;
  /**
   * Tries per file in run(); TransferMonitor also reads it as its reconnect limit.
   */
  int maxAttempts;
  /**
   * 1 means download and any other value takes the upload branch; the event code below handles
   * only 0 and 1, matching TransferItem.TYPE_UPLOAD and TYPE_DOWNLOAD.
   */
  private int mode;
  /**
   * 0 selects automatic mode, 1 ASCII, 2 binary, and any other value falls back to binary.
   */
  int transferType = -1;
  /**
   * When set, files matching this suffix always go ASCII, whatever transferType says.
   */
  String asciiExtension = null;
  /**
   * Only 0 has an effect: the remote timestamp is copied onto the local file after each transfer.
   */
  int timestampMode;
  TransferManager settings = null;
  /**
   * Written by the upload and download callbacks and read when the TransferItem is built, so each
   * item reports the last callback's values; both stay 0 if no callback fired.
   */
  long transferredSize = 0;
  long transferredTime = 0;

  // class attributes
  private static final String[] strings = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
  };

	/**
	 * Constructor
	 */
  public FileTransferWorker(TransferGroup group, int index,
      int mode, TransferManager settings,
      ConnectionSettings session, File localFile)
    throws FileTransferException
  {
    // Thread names use a fixed prefix plus the one-based index, so worker 0 gets the suffix 1.
    super(group, strings[0] + (index + 1));
    boolean z = BaseTransferThread.breakFlag;

    // set attributes
    this.group = group;
    this.index = index;
    this.mode = mode;
    this.session = session;
    this.localFile = localFile;

    // setup transfer
    transfer = session.createTransfer();
    // Passive mode follows settings.getEnabled().
    transfer.setPassive(settings.getEnabled());
    transfer.addFileTransferListener(this);

    // set settings
    transferType = settings.getTransferMode();
    maxAttempts = settings.getRetryCount();
    // A null or blank label leaves asciiExtension null, so only transferType picks the mode.
    if (settings.getLabel() != null && settings.getLabel().trim().length() > 0) {
      asciiExtension = settings.getLabel();
    }
    timestampMode = settings.getSyncMode();
    this.settings = settings;

    if (z)
        AbstractEvent.breakRequested++;
  }

	/**
	 * Called by Thread object
	 */
  public void run()
  {
    try
    {
        RemoteFile file = null;
    	// With no connection the item loop is skipped and the worker is marked finished at once.
    	if (transfer != null) {
      // get next file
	      while ((file = (RemoteFile)group.nextItem()) != null)
	      {
	        checkStatus();

	        // setup remote and local filenames
	        String name = file.getPath();
	        // Both full paths are the root plus the item path before normalizing, e.g. remote root
	        // "/pub" and item "/a/b.txt" give "/pub/a/b.txt".
	        String remoteName = PathUtil.normalize(session.getRemotePath() + name);
	        String localName = PathUtil.normalize(localFile + name);

	        // downloaded files must stay below the local directory
	        if (mode == 1 && !isInsideLocalDir(localName)) {
	          // A rejected item, e.g. one whose path resolves through ".." to outside localFile,
	          // is dropped without any attempt or event.
	          continue;
	        }

	        // process current file
	        int count = 1;
	        boolean success = false;
        // Ends on success, when count passes maxAttempts, or when the thread is interrupted; a
        // maxAttempts of 0 or less means no attempt is made.
        while (!success && count <= maxAttempts
            && !Thread.currentThread().isInterrupted())
        {
	            try
	            {
                // check connection
	              checkStatus();
                // Needed because every failed attempt disconnects, so each retry starts here with
                // a new connection.
                if (!transfer.isConnected())
                {
                    transfer.connect();
                }

                // handle ascii/binary
	              if (asciiExtension != null && file.matchesSuffix(asciiExtension)) {
	                transfer.setAscii();
                }
	              else {
                  // Automatic mode is switched off first so that only case 0 turns it back on.
                  transfer.setAuto(false);
                  switch (transferType)
	                {
	                  case 1:
                        transfer.setAscii();
                        break;

	                  case 2:
                        transfer.setBinary();
                        break;

	                  case 0:
                        transfer.setAuto(true);
                        break;

	                  default:
                        // unknown or unresolved transfer type
                        transfer.setBinary();
	                    break;
                }
	              }

                // perform transfer
	              checkStatus();
	              if (mode == 1)
	              {
	                File f = null;
                  try
                  {
                      f = new File(localName);
                      // Missing local parent directories are created before the download writes
                      // into them.
                      f.getParentFile().mkdirs();
                  }
                  catch(Exception ex)
                  {
                      ex.printStackTrace();
                  }
                  
                  // The connection writes into the local directory under the bare file name, so it
                  // gets the parent directory and only the name.
                  transfer.setLocalDir(f.getParentFile());
	                transfer.download(f.getName(), remoteName);
	              }
	              else
	              {
	                // upload operation
	                // make remote directory, if needed
	                String dirName =
                  PathUtil.normalize(session.getRemotePath() + "" + file.getDirectory());
	                // For SFTP the remote directory is checked with isValidPath and created only
	                // if absent; other connections try setDir first and create the directory when
	                // that throws.
	                if (transfer instanceof SftpTransfer)
	                {
	                  try
	                  {
	                    if (!((SftpTransfer)transfer).isValidPath(dirName))
	                    {
	                      // Log lines are prefixed with the zero-based worker index.
	                      settings.log(index + strings[5] + dirName);
                        transfer.makeDirRecursive(dirName);
	                    }
	                    settings.log(index + strings[2] +
                            PathUtil.normalize(session.getRemotePath() + "" + file.getDirectory()));
	                    transfer.setDir(dirName);
	                    File f = new File(localName);

                    transfer.setLocalDir(f.getParentFile());
	                    transfer.upload(f.getName(), file.getName());
	                  }
	                  catch (FileTransferException ex)
	                  {
	                    ex.printStackTrace();
		                  // Rethrown so the outer handler counts it as a failed attempt.
		                  throw ex;
	                  }
                    finally
                    {
                        // Restores the session's remote root as working directory, whether or not
                        // the upload succeeded.
                        transfer.setDir(session.getRemotePath());
                    }
	                }
	                else
                {
                    try
                    {
                        transfer.setDir(dirName);
                    }
                    catch(FileTransferException ex)
                    {
                        // If creating the directory throws, the finally block still runs the
                        // upload, and an exception from that block replaces the earlier one.
                        transfer.makeDirRecursive(dirName);
                        transfer.setDir(dirName);
                    }
                    finally
                    {
                        File f = new File(localName);
                        transfer.setLocalDir(f.getParentFile());
                        transfer.upload(f.getName(), file.getName());
                        transfer.setDir(session.getRemotePath());
                    }
                  }
                }

                // process timestamp
                checkStatus();
                // This runs for uploads as well, where the local file is stamped with the remote
                // file's time; a null timestamp leaves the file unchanged.
                if (timestampMode == 0)
                {
                  Date timestamp = transfer.getFileTimestamp(remoteName);
                  if (timestamp != null) {
                    (new File(localName)).setLastModified(
                                             timestamp.getTime());
                  }
                }
                // Set before notification so that a FileTransferException raised later still ends
                // the loop instead of transferring the file again.
                success = true;

                // notify listeners that the file was transferred
                checkStatus();
                if (mode == 1)
                {
                    // For downloads the remote name goes first and the absolute local path second;
                    // the upload branch below passes the local name first.
                    settings.fireFileEvent(new TransferItem(remoteName,
                        (new File(localName)).getAbsolutePath(),
                        mode,
                        index,
                        transfer.getMode(),
                        transferredSize, transferredTime, transfer));
                }
                if (mode == 0)
	                {
                    settings.fireFileEvent(new TransferItem(localName,
                        remoteName,
                        mode,
                        index,
                        transfer.getMode(),
                        transferredSize, transferredTime, transfer));
                }
	            }

              // handle transfer exceptions
	            catch (FileTransferException ex)
	            {
                // treat these errors as success
	              if ((mode == 1 && ex.getMessage().trim().startsWith(""))
                || (mode == 0 &&
                    ex.getMessage().toLowerCase().indexOf(
                    strings[3]) >= 0))
	              {
	                success = true;
                  checkStatus();
	                continue;
	              }

                checkStatus();
	              // With maxAttempts 3, failures at counts 1 and 2 raise count to 2 and 3; a
	              // failure at count 3 reports the error and sets count to 4, ending the loop.
	              if (count < maxAttempts)
	              {
	                count++;
                }
	              else
	              {
	                // report error to the thread group
	                TransferException tex = new TransferException
	                    (strings[4] +  count + strings[1] + name, ex);
	                // TransferGroup records the error and interrupts its monitors and threads, and
	                // that interrupt ends the retry loop through the isInterrupted check.
	                getThreadGroup().uncaughtException(this, tex);
	                count++;
	              }

              // disconnect from server
	              try
	              {
	                // Disconnect errors are ignored, since the next attempt reconnects anyway.
	                transfer.disconnect();
	              }
	              catch (Exception ignore) { }
	            }
        }
	      }
	    }
      // Reached only if no TransferException escaped; otherwise the handler below reports the
      // exception to the group and finished stays false.
      finished = true;
	  }

      catch (TransferException ex)
      {
          ex.printStackTrace();
          getThreadGroup().uncaughtException(this, ex);
      }

	  // disconnect from server
	  try
	  {
	    // Runs on every exit path.
	    transfer.disconnect();
	  }
	  catch (Exception ignore)
	  {
	  }
	}

  /**
   * Both paths are made canonical before comparing, so ".." segments are resolved. With base
   * "/data/in", "/data/in/x" passes, but "/data/inbox/x" fails because the prefix carries a
   * trailing separator.
   */
  private boolean isInsideLocalDir(String path)
  {
    // Without a local root there is nothing to check against, so every path is accepted.
    if (localFile == null) {
      return true;
    }
    try {
      String base = localFile.getCanonicalPath();
      String target = new File(path).getCanonicalPath();
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return target.equals(base) || target.startsWith(prefix);
    }
    catch (IOException ex) {
      // A path that cannot be resolved counts as outside, so the item is skipped.
      return false;
    }
  }

  /**
   * A TransferException thrown by the superclass check ends run() through its TransferException
   * handler.
   */
  protected void checkStatus()
    throws TransferException
  {
    if (finished) {
      if (transfer != null)
      {
      }
	  }
    super.checkStatus();
  }

  public void interrupt()
  {
    super.interrupt();
    // The check runs on the caller's thread, and any TransferException is discarded.
    try {
      checkStatus();
    }
    catch (TransferException ignore) {
    }
  }

  public void connected(FileTransferConnectedEvent evt) { }

  public void disconnected(FileTransferDisconnectedEvent evt) { }

  /**
   * Size and time of the finished upload, copied for the next TransferItem.
   */
  public void upload(FileTransferUploadEvent evt)
  {
    transferredSize = evt.getSize();
    transferredTime = evt.getTime();
  }

  public void download(FileTransferDownloadEvent evt)
  {
    transferredSize = evt.getSize();
    transferredTime = evt.getTime();
  }

  /**
   * Mode 1 events are logged with the file name in the path slot and the absolute path in the name
   * slot; other modes swap the order. When breakFlag is set, a mode 1 event is logged both ways.
   */
  public void progress(FileTransferProgressEvent evt)
  {
    if (evt.getMode() == 1) {
      TransferProgress presenter = new TransferProgress(evt.getFilename(),
          evt.getAbsolutePath(), evt.getBytes(), evt.getTotalBytes(),
          evt.getMode());
      settings.logProgress(presenter);
      if (!BaseTransferThread.breakFlag) {
        return;
      }
    }
    TransferProgress presenter = new TransferProgress(evt.getAbsolutePath(),
        evt.getFilename(), evt.getBytes(), evt.getTotalBytes(),
        evt.getMode());
    settings.logProgress(presenter);
  }

  /**
   * The remaining listener callbacks do nothing.
   */
  public void commandSent(FileTransferCommandEvent evt) { }

  public void responseReceived(FileTransferResponseEvent evt) { }

  public void deleteDir(FileTransferDeleteDirEvent evt) { }

  public void deleteFile(FileTransferDeleteFileEvent evt) { }

  public void renameFile(FileTransferRenameFileEvent evt) { }

  public void createDir(FileTransferCreateDirEvent evt) { }

  public void changeDir(FileTransferChangeDirEvent evt) { }

  public void sslHandshakeCompleted(FileTransferSslHandshakeEvent evt) { }

    /**
     * Convert string into character array for decoding
     */
    private static char[] decodeChars(String s)
    {
        // Only a one-character input has its first character masked here.
        char[] out = s.toCharArray();

        if (out.length < 2) {
            char c = out[0];

            out[0] = (char)(c ^ 0x67);
        }

        return out;
    }

    /**
     * Decode char to string
     */
    private static String decodeString(char[] in)
    {
        int len = in.length;
        char[] out = in;
        int mask;

        // Each character is XORed in place with a mask chosen by its position modulo 5, e.g.
        // position 7 uses the case 2 mask.
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    mask = 0x06;
                    break;

                case 1:
                    mask = 0x74;
                    break;

                case 2:
                    mask = 0x0f;
                    break;
                
                case 3:
                    mask = 0x16;
                    break;
                default:
                    mask = 0x67;
            }

            out[i] = (char)(in[i] ^ mask);
        }

        // Interning makes equal results share one instance.
        return new String(out).intern();
    }
}
