/*
 * Builds ZIP archives from a single file, a directory tree or a list of files, and extracts
 * archives into a directory, reporting byte progress and per-file completion to registered
 * ArchiveListener objects. Directory compression recurses through addToArchive, which keeps the
 * current entry prefix in the shared relativePath field and pops one segment after each
 * subdirectory, so one instance should not run two compressions at once. The cancelled flag is
 * read only by compressFiles. Events go through synchronized fire methods that notify a snapshot
 * of the listener list.
 */
package com.elrorio;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipArchiver implements ArchiveEventSource {

  public static final char FORWARD_SLASH = '/';
  public static final char BACKSLASH = '\\';

  public static final int BUFFER_SIZE = 16384;


  private String relativePath = "";

  private final transient Vector listeners = new Vector();

  private boolean cancelled = false;

  /**
   * Construction fails with a RuntimeException carrying the guard's message whenever Guard.isValid
   * returns false.
   */
  public ZipArchiver() {
    com.elrorio.util.Guard guard = new com.elrorio.util.Guard();
    if (!guard.isValid()) throw new RuntimeException(guard.getMessage());
  }

  public void compress(File file) throws ArchiveException {
    try {
      // A directory gets its archive inside itself, named after it plus stringTable[2]; a file
      // gets one beside it with that suffix on its absolute path. Any exception, even an
      // ArchiveException from compressTo, is wrapped again.
      compressTo(file, file.isDirectory() ? new File(file, file.getName() + stringTable[2]) : new File(file.getAbsolutePath() + stringTable[2]));
    } catch (Exception e) {
      throw new ArchiveException(e.getMessage(), e);
    }
  }

  public void compressTo(File file, File archiveFile) throws ArchiveException {
    ZipOutputStream out = null;
    try {
      // If archiveFile is a directory, the archive goes inside it under the source name plus
      // stringTable[2].
      archiveFile = archiveFileFor(archiveFile, file.getName());
      out = new ZipOutputStream(new FileOutputStream(archiveFile));
      // An empty path starts the walk at top level, so a directory's own name becomes the first
      // segment of every entry.
      addToArchive(out, file, "", archiveFile);
    } catch (Exception e) {
      throw new ArchiveException(e.getMessage(), e);
    } finally {
      try {
        // Closing a ZipOutputStream also finishes the archive; failures here are ignored.
        if (out != null)
          out.close();
      } catch (Exception e) {
      }
    }
  }

  private void addToArchive(ZipOutputStream zipOut, File file, String path, File destinationFile) throws ArchiveException {
    File[] files;
    // Example: compressing docs holding a.txt and img/b.png sets relativePath to docs, stores
    // docs/a.txt, recurses with docs/img for img/b.png, then strips back to docs.
    if (file.isDirectory()) {
      if ((path.length() == 0))
        relativePath = file.getName();
      else
        relativePath = path + File.separator + file.getName();
      files = file.listFiles();
    } else {
      files = new File[1];
      files[0] = file;
    }
    byte[] buf = new byte[BUFFER_SIZE];
    // Progress is relative to this call only: total sums just this level's entries, and each
    // recursive call starts current again at zero.
    long total = totalLength(files);
    double current = 0;
    FileInputStream in = null;

    // An empty directory still gets an entry named relativePath plus the separator, so it is
    // recreated on extraction.
    if (files.length == 0) {
      try {
        String pathName;
        if (relativePath.length() == 0)
          pathName = "";
        else
          pathName = relativePath + File.separator;
        ZipEntry thisEntry = new ZipEntry(pathName);
        zipOut.putNextEntry(thisEntry);
      } catch (IOException e) {
        throw new ArchiveException(e.getMessage(), e);
      }
    } else {
      for (int f = 0; f < files.length; f++) {
        try {
          File currentFile = files[f];
          // don't archive the zip archive
          if (currentFile.getAbsolutePath().equals(destinationFile.getAbsolutePath())) {
            continue;
          }
          if (currentFile.isDirectory()) {
            addToArchive(zipOut, currentFile, relativePath, destinationFile);
            // The recursive call left relativePath pointing at the child; cutting at the last
            // separator restores this directory's prefix for the remaining siblings.
            int idx = relativePath.lastIndexOf(File.separator);
            relativePath = relativePath.substring(0, idx);
            continue;
          }
          in = new FileInputStream(currentFile);
          String entryPath;
          // A lone file argument is stored under its bare name, with no directory prefix.
          if (file.isFile() && files.length == 1) {
            ZipEntry thisEntry = new ZipEntry(currentFile.getName());
            zipOut.putNextEntry(thisEntry);
          } else {
            if (relativePath.length() == 0) {
              entryPath = currentFile.getName();
            } else {
              entryPath = relativePath + File.separator + currentFile.getName();
            }
            ZipEntry thisEntry = new ZipEntry(entryPath);
            zipOut.putNextEntry(thisEntry);
          }
          int len;
          // Example: files of 10000 and 30000 bytes give total 40000; events report current as
          // 10000, then 26384, then 40000.
          while ((len = in.read(buf)) > 0) {
            zipOut.write(buf, 0, len);
            current = current + len;
            fireCompressionProgress(new CompressionProgressEvent(this, current, total, ArchiveOperation.Compression));
          }
          fireFileCompressed(new FileCompressedEvent(this, currentFile));
          zipOut.closeEntry();
          in.close();
        } catch (Exception e) {
          throw new ArchiveException(e.getMessage(), e);
        } finally {
          // the archive itself is finished by whoever closes the stream
          try {
            // No entry is open after the normal path, so closing again does nothing; errors here
            // are ignored so one from the try block is what propagates.
            zipOut.closeEntry();
            zipOut.flush();
            in.close();
          } catch (Exception e) {
          }
        }
      }
    }
  }

  private long totalLength(File[] files) {
    long total = 0;
    for (int i = 0; i < files.length; i++) {
      total += files[i].length();
    }
    return total;
  }

  /**
   * Each element is cast to File, so any other element type throws ClassCastException.
   */
  private long totalLengthOf(Vector dstFiles) {
    long total = 0;
    for (Enumeration e = dstFiles.elements(); e.hasMoreElements(); ) {
      total += ((File) e.nextElement()).length();
    }
    return total;
  }

  /**
   * Only compressFiles checks this flag; resume clears it so a later compressFiles runs fully.
   */
  public void cancel() {
    cancelled = true;
  }

  public void resume() {
    cancelled = false;
  }

  public boolean isCancelled() {
    return cancelled;
  }


  /**
   * Plain files are stored under their bare names; a directory restarts relativePath at empty, so
   * its entries begin with its own name. If cancelled, each remaining file reads one chunk, which
   * is discarded, and still gets an entry and a fileCompressed event; directories ignore the flag.
   */
  public void compressFiles(File dstFile, Vector dstFiles) throws ArchiveException {
    FileInputStream in = null;
    ZipOutputStream zipOut = null;
    try {
      zipOut = new ZipOutputStream(new FileOutputStream(dstFile));
    } catch (Exception e) {
      throw new ArchiveException(e.getMessage(), e);
    }
    byte[] buf = new byte[BUFFER_SIZE];
    // Only top-level plain files add to current, so this total and the progress from nested
    // directories are counted separately.
    long total = totalLengthOf(dstFiles);
    double current = 0;
    for (int i = 0; i < dstFiles.size(); i++) {
      try {
        File currentFile = (File) dstFiles.get(i);

        // don't archive the zip archive
        if (currentFile.getAbsolutePath().equals(dstFile.getAbsolutePath()))
          continue;
        else
          // reset the relative path
          relativePath = "";

        if (currentFile.isDirectory()) {
          addToArchive(zipOut, currentFile, relativePath, dstFile);
          continue;
        }
        in = new FileInputStream(currentFile);
        String entryPath;
        if (relativePath.length() == 0) {
          entryPath = currentFile.getName();
        } else {
          entryPath = relativePath + File.separator + currentFile.getName();
        }
        ZipEntry thisEntry = new ZipEntry(entryPath);
        zipOut.putNextEntry(thisEntry);
        int len = 0;
        while (((len = in.read(buf)) > 0) && !isCancelled()) {
          zipOut.write(buf, 0, len);
          current = current + len;
          fireCompressionProgress(new CompressionProgressEvent(this, current, total, ArchiveOperation.Compression));
        }
        fireFileCompressed(new FileCompressedEvent(this, currentFile));
        zipOut.closeEntry();
        in.close();
      } catch (Exception e) {
        throw new ArchiveException(e.getMessage(), e);
      }
    }
    if (zipOut != null) {
      try {
        zipOut.flush();
        // finish writes the central directory; close failures are ignored.
        zipOut.finish();
        zipOut.close();
      } catch (Exception e) {
      }
    }
    if (in != null) {
      try {
        in.close();
      } catch (Exception e) {
      }
    }
  }

  public void extract(File srcFile) throws ArchiveException {
    // Extracts next to the archive, into its parent directory.
    extractTo(srcFile, new File(srcFile.getParent()));
  }

  private boolean isFileEntry(ZipEntry thisEntry) {
    if (thisEntry.getName().endsWith(String.valueOf(FORWARD_SLASH)) && thisEntry.getName().endsWith(String.valueOf(BACKSLASH)))
      return false;
    else
      return true;
  }

  public void extractTo(File srcFile, File directory) throws ArchiveException {
    ZipInputStream zipIn = null;
    try {

      FileInputStream fis = null;
      fis = new FileInputStream(srcFile);
      zipIn = new ZipInputStream(new BufferedInputStream(fis));

      int count;
      byte[] data = new byte[BUFFER_SIZE];

      ZipEntry thisEntry = null;
      while ((thisEntry = zipIn.getNextEntry()) != null) {
        if (!isFileEntry(thisEntry))
          continue;
        String entryName = "";
        // Both paths use forward slashes, so a directory of C:\out and an entry docs\a.txt join to
        // C:/out/docs/a.txt.
        String dstDirName = directory.getAbsolutePath().replace(BACKSLASH, FORWARD_SLASH);
        String zipEntryName = thisEntry.getName().replace(BACKSLASH, FORWARD_SLASH);

        if (directory.isDirectory()) {
          entryName = dstDirName + FORWARD_SLASH + zipEntryName;
        } else {
          // The check runs per entry, so an archive with no entries completes without error even
          // when directory is not a directory.
          throw new ArchiveException(stringTable[0] + directory.getName() + stringTable[1]);
        }
        // skip entries that would be written outside the target directory
        if (!new File(entryName).getCanonicalPath().startsWith(directory.getCanonicalPath() + File.separator))
          continue;
        int slashIndex = entryName.lastIndexOf(FORWARD_SLASH);
        String dirName = entryName.substring(0, slashIndex);
        // Parent directories are created before each write; a directory entry such as docs/ ends
        // at its slash, so only its directory is made, yet a fileExtracted event still fires for
        // it.
        ensureDirectory(dirName);
        // if current zip entry is not a directory, extract it
        if (!(slashIndex == entryName.length() - 1)) {
          FileOutputStream fos = new FileOutputStream(entryName);
          BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER_SIZE);
          // ZipInputStream returns -1 at the end of the current entry, so this copies one entry;
          // each event carries that chunk's byte count, not a running sum.
          while ((count = zipIn.read(data, 0, BUFFER_SIZE)) != -1) {
            dest.write(data, 0, count);
            fireDecompressionProgress(new ProgressEvent(this, count, ArchiveOperation.Decompression));
          }
          dest.flush();
          dest.close();
          fos.flush();
          fos.close();
        }
        fireFileExtracted(new FileExtractedEvent(this, new File(entryName)));
      }
    } catch (Exception e) {
      throw new ArchiveException(e.getMessage(), e);
    } finally {
      try {
        // A failure here, including when the stream was never opened, is ignored so the original
        // exception propagates.
        zipIn.close();
      } catch (Exception e) {
      }
    }
  }

  private void ensureDirectory(String dirName) {
    File file = new File(dirName);
    if (!file.exists()) {
      // The mkdirs result is not checked; a directory that could not be made surfaces as a
      // FileOutputStream failure.
      file.mkdirs();
    }
  }

  public void addListener(ArchiveListener l) {
    // Duplicates are kept, so a listener added twice is notified twice; removeElement drops only
    // the first match.
    listeners.addElement(l);
  }

  public void removeListener(ArchiveListener l) {
    listeners.removeElement(l);
  }

  protected synchronized void fireDecompressionProgress(ProgressEvent event) {
    if (listeners.size() > 0) {
      // Notifying a clone lets listeners add or remove listeners mid-event; changes apply from the
      // next event. A listener's exception propagates to the caller.
      Vector listenersCopy = (Vector) listeners.clone();
      for (Enumeration e = listenersCopy.elements(); e.hasMoreElements(); ) {
        ((ArchiveListener) e.nextElement()).decompressionProgress(event);
      }
    }
  }

  protected synchronized void fireCompressionProgress(CompressionProgressEvent event) {
    if (listeners.size() > 0) {
      Vector listenersCopy = (Vector) listeners.clone();
      for (Enumeration e = listenersCopy.elements(); e.hasMoreElements(); ) {
        ((ArchiveListener) e.nextElement()).compressionProgress(event);
      }
    }
  }

  protected synchronized void fireFileCompressed(FileCompressedEvent event) {
    if (listeners.size() > 0) {
      Vector listenersCopy = (Vector) listeners.clone();
      for (Enumeration e = listenersCopy.elements(); e.hasMoreElements(); ) {
        ((ArchiveListener) e.nextElement()).fileCompressed(event);
      }
    }
  }

  protected synchronized void fireFileExtracted(FileExtractedEvent event) {
    if (listeners.size() > 0) {
      Vector listenersCopy = (Vector) listeners.clone();
      for (Enumeration e = listenersCopy.elements(); e.hasMoreElements(); ) {
        ((ArchiveListener) e.nextElement()).fileExtracted(event);
      }
    }
  }

  private File archiveFileFor(File archiveFile, String file) {
    return archiveFile.isDirectory() ? new File(archiveFile, file + stringTable[2]) : archiveFile;
  }


  public static int guardCounter; // = 0

  /**
   * Indexes 0 and 1 frame the directory name in extractTo's error message; index 2 is appended to
   * names to form archive file names.
   */
  private static final String[] stringTable =
          new String[]
                  {
                          xorDecode(toXorChars("")),
                          xorDecode(toXorChars("")),
                          xorDecode(toXorChars("")),
                  };


  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) chars[0] ^= 'g';
    return chars;
  }

  /**
   * Each char is XORed with a key cycling every five positions, and the result is interned.
   */
  private static String xorDecode(char[] chars) {
    int len = chars.length;
    for (int i = 0; i < len; i++)
      chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 'E' : (i % 5 == 1 ? '_' : (i % 5 == 2 ? 16 : (i % 5 == 3 ? 'n' : 'g')))));
    return new String(chars).intern();
  }
}
