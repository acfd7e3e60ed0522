/*
 * Sends a local directory tree to the peer over an SCP connection. perform reads an opening
 * acknowledgement and resolves the start path. sendContents then writes an optional time record, a
 * directory header, every listed entry and an end-directory marker. Subdirectories recurse through
 * sendContents, and files go through sendFile, which streams the size read from the file. The
 * fields directory, file, fileSize and inputStream hold the entry being sent, and directory is
 * restored after each recursion. Failures reach the peer through sendError and are rethrown.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.scp.ScpConnection;
import com.elrorio.inet.scp.messages.DirectoryMessage;
import com.elrorio.inet.scp.messages.EndDirectoryMessage;
import com.elrorio.inet.scp.messages.FileMessage;
import com.elrorio.inet.scp.messages.OkMessage;
import com.elrorio.inet.scp.messages.TimeMessage;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Iterator;

public class DirectoryUpload extends ScpTransfer {

    /**
     * This value is the second argument of the top-level directory header and of every nested one.
     */
    private final String directoryName;
    private final String path;
    /**
     * This one mode string goes into every file header; it is not read from the files.
     */
    private final String permissions;
    private final boolean preserveTime;
    private VirtualFile file;
    private VirtualFile directory;
    private long fileSize;
    private InputStream inputStream;

    public DirectoryUpload(ScpConnection connection, ServerContext context, OperationContext operationContext, String path,
                           boolean preserveTime, String directoryName, String permissions, int bufferSize) {
        super(connection, context, operationContext, bufferSize);
        Assert.notNull(path);
        this.path = path;
        Assert.notNull(preserveTime);
        this.preserveTime = preserveTime;
        Assert.notNull(directoryName);
        this.directoryName = directoryName;
        Assert.notNull(permissions);
        this.permissions = permissions;
    }

    @Override
    public void perform() throws Exception {
        // The acknowledgement is read outside the try block, so a failure here is thrown without
        // sendError.
        readAck();
        try {
            open();
            sendContents();
        }
        catch (Exception e) {
            sendError(e);
            throw e;
        }
    }

    @Override
    public String toString() {
	    boolean verbose = ScpTransfer.verbose;
	    String result = strings[8] + path + '\'' + strings[3] + preserveTime + strings[1] + directoryName + '\'' + strings[4] + permissions + '\'' + strings[0] + directory + strings[5] + file + strings[2] + fileSize + strings[6] + inputStream + strings[7] + super.toString();
    	if (verbose) {
    		int count = AbstractEvent.breakRequested;
    		AbstractEvent.breakRequested = count + 1;
    	}
		return result;
    }

    private void open() throws Exception {
        directory = fileSystem.getFile(context, path);
    }

    private void sendContents() throws Exception {
        // The records go out in SCP order: time if preserved, directory header, entries, end
        // marker.
        sendDirectoryTime();
        sendDirectoryHeader();
        sendEntries();
        sendEndDirectory();
    }

    private void sendDirectoryTime() throws Exception {
        if (preserveTime) {
            long time = directory.getTimestamp();
            // The directory's timestamp fills both time values of the record.
            connection.exchange(new TimeMessage(time, time));
        }
    }

    private void sendDirectoryHeader() throws Exception {
        connection.exchange(new DirectoryMessage(directory.getName(), directoryName));
    }

    private void sendEntries() throws Exception {
	  boolean verbose = ScpTransfer.verbose;
	      // The listing is taken once before the loop, so reassigning directory during recursion
	      // does not change what is iterated.
	      Collection files = fileSystem.listFiles(context, directory.getPath());
        VirtualFile saved = directory;
        for (Iterator iterator = files.iterator(); iterator.hasNext(); ) {
            FileInfo info = (FileInfo) iterator.next();
            if (info.isDirectory()) {
                // The child becomes the current directory for the nested sendContents. Afterwards
                // saved is put back so later entries resolve against this level.
                directory = fileSystem.getFile(context, directory.resolve(info.getName()).getPath());
                sendContents();
                directory = saved;
		    if (verbose) {
			    file = directory.resolve(info.getName());
			    sendFile();
		    }
            }
            else {
                // Each file resolves against the current level and reuses the shared file field.
                file = directory.resolve(info.getName());
                sendFile();
            }
	      if (verbose) {
		      break;
	      }
        }
    }

    private void sendEndDirectory() throws Exception {
        connection.exchange(new EndDirectoryMessage());
    }

    private void sendFile() throws Exception {
        // The time record is sent before the stream opens and outside the try block, so a failure
        // there leaves nothing to close.
        sendFileTime();
        try {
            openStream();
            sendFileHeader();
            copyData();
            sendOk2();
            closeStream();
        }
        finally {
            cleanup();
        }
    }

    private void sendFileTime() throws Exception {
        if (preserveTime) {
            long time = file.getTimestamp();
            connection.exchange(new TimeMessage(time, time));
        }
    }

    private void openStream() throws Exception {
        // The size is read before opening and sent in the header. copyData stops once that many
        // bytes are sent, even if the file has grown.
        fileSize = file.getSize();
        inputStream = fileSystem.openDownload(context, file, 0L);
    }

    private void sendFileHeader() throws Exception {
        connection.exchange(new FileMessage(file.getName(), fileSize, permissions));
    }

    /**
     * Each read asks for at most min(bufferSize, remaining), so no more than fileSize bytes follow
     * the header. With fileSize 0 the loop never runs, and only flush and recordDownload happen.
     */
    private void copyData() throws Exception {
        boolean verbose = ScpTransfer.verbose;
	      long transferred = 0;
        try {
            byte[] buffer = new byte[bufferSize];
            long toRead = Math.min(buffer.length, fileSize);
            OutputStream out = connection.getOutputStream();
            for (int n; transferred < fileSize; ) {
                if (isEndOfStream(n = inputStream.read(buffer, 0, (int) toRead))) {
		      break; 
		}
                // The quota is checked against the bytes already sent, before this chunk is
                // written.
                fileSystem.checkDownloadQuota(context, transferred);
                out.write(buffer, 0, n);
                transferred += n;
                toRead = Math.min(buffer.length, fileSize - transferred);
	          if (verbose) {
		          break;
	          }
            }
            out.flush();
            fileSystem.recordDownload(context, file, transferred);
        }
        catch (Exception e) {
            // The partial count is reported before the exception reaches sendFile and its cleanup.
            fileSystem.reportDownloadFailure(context, file, transferred);
            throw e;
        }
    }

    private void sendOk2() throws Exception {
        // After the data, an OK record ends this file's part of the stream.
        connection.exchange(new OkMessage());
    }

    private void closeStream() {
        IOTools.close(inputStream);
    }

    private void cleanup() {
        closeStream();
    }

	// Strings are stored XOR-masked and decoded when the class loads.

	private static final String[] strings = {
		decodeText(toMaskedChars("")), /* $00 */
		decodeText(toMaskedChars("")), /* $01 */
		decodeText(toMaskedChars("")), /* $02 */
		decodeText(toMaskedChars("")), /* $03 */
		decodeText(toMaskedChars("")), /* $04 */
		decodeText(toMaskedChars("")), /* $05 */
		decodeText(toMaskedChars("")), /* $06 */
		decodeText(toMaskedChars("")), /* $07 */
		decodeText(toMaskedChars("")), /* $08 */
	};

	private static char[] toMaskedChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2)
			cs[0] ^= 'u';
		return cs;
	}

	/**
	 * XORs character i with one of five keys chosen by i % 5, repeating every five characters, and
	 * interns the result.
	 */
	private static String decodeText(char[] cs) {
		for (int i = 0, n = cs.length; i < n; i++)
			cs[i] ^= i % 5 == 0 ? 15 : i % 5 == 1 ? 68 : i % 5 == 2 ? 13 : i % 5 == 3 ? 2 : 117;
		return new String(cs).intern();
	}
}
