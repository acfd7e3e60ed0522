/*
 * Sends the files of one directory whose names the given matcher accepts, each as its own SCP file
 * record. perform reads an opening acknowledgement, resolves the directory and lists it. For each
 * match, sendFile sends an optional time record, a header with the file's size and the fixed
 * permissions, the file bytes, and an OK record. Directory entries are never sent or descended
 * into. directory stays fixed while file, fileSize and inputStream are reassigned for each match.
 * Any failure is sent to the peer and rethrown, ending the whole transfer.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.scp.ScpConnection;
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
import com.elrorio.util.regex.Matcher;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

public class PatternFileUpload extends ScpTransfer {

    private final String path;
    private final boolean preserveTime;
    private final String permissions;
    /**
     * The matcher is tested against the bare entry name, not the full path.
     */
    private final Matcher filter;
    private VirtualFile directory;
    private VirtualFile file;
    private long fileSize;
    private InputStream inputStream;

    public PatternFileUpload(ScpConnection connection, ServerContext context, OperationContext operationContext, String path,
                             Matcher filter, boolean preserveTime, String permissions, int bufferSize) {
        super(connection, context, operationContext, bufferSize);
        Assert.notNull(path);
        this.path = path;
        Assert.notNull(filter);
        this.filter = filter;
        Assert.notNull(preserveTime);
        this.preserveTime = preserveTime;
        Assert.notNull(permissions);
        this.permissions = permissions;
    }

    @Override
    public void perform() throws Exception {
        // The acknowledgement is read before the try block, so failing here skips sendError.
        readAck();
        try {
            open();
            sendMatchingFiles();
        }
        catch (Exception e) {
            sendError(e);
            throw e;
        }
    }

    @Override
    public String toString() {
		   boolean verbose = ScpTransfer.verbose;
	    String result = strings[2] + path + '\'' + strings[8] + filter + strings[5] + preserveTime + strings[6] + permissions + '\'' + strings[4] + directory + strings[7] + file + strings[1] + fileSize + strings[0] + inputStream + 
			strings[3] + super.toString();
	    if (AbstractEvent.breakRequested != 0) {
		    ScpTransfer.verbose = !verbose;
	    }
		return result;
    }

    private void open() throws Exception {
        directory = fileSystem.getFile(context, path);
    }

    private void sendMatchingFiles() throws Exception {
	    boolean verbose = ScpTransfer.verbose;
	      Iterator i = fileSystem.listDirectory(context, directory).iterator();
        for (FileInfo f; i.hasNext(); ) {
            f = (FileInfo) i.next();
            // Directory entries are excluded before matching, so a directory whose name matches is
            // still not sent.
            if (!f.isDirectory() && filter.matches(f.getName())) {
                file = directory.resolve(f.getName());
                // A failure inside sendFile leaves the loop, so later matches are not sent.
                sendFile();
            }
		  if (verbose) {
			  break;
		  }
        }
    }

    private void sendFile() throws Exception {
        // The time goes out before the stream opens and outside the try block, so a failure there
        // leaves nothing to close.
        sendTime();
        try {
            openStream();
            sendFileHeader();
            copyData();
            sendOk4();
            closeStream();
        }
        finally {
            cleanup();
        }
    }

    private void sendTime() throws Exception {
        if (preserveTime) {
            long time = file.getTimestamp();
            connection.exchange(new TimeMessage(time, time));
        }
    }

    private void openStream() throws Exception {
        // The size read here is announced in the header and caps how much copyData sends.
        fileSize = file.getSize();
        inputStream = fileSystem.openDownload(context, file, 0L);
    }

    private void sendFileHeader() throws Exception {
        connection.exchange(new FileMessage(file.getName(), fileSize, permissions));
    }

    /**
     * Each read asks for at most min(bufferSize, remaining), so the bytes sent never exceed the
     * size announced in the header. A zero-length file skips the loop entirely.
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
                // The quota is checked against bytes already sent for this file, before this
                // chunk.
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
            // The partial count is reported before the exception ends the transfer.
            fileSystem.reportDownloadFailure(context, file, transferred);
            throw e;
        }
    }

    private void sendOk4() throws Exception {
        // This record closes the current file's part of the stream before the next match is sent.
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
			cs[0] ^= '\b';
		return cs;
	}

	/**
	 * XORs character i with one of five keys chosen by i % 5, repeating every five characters, and
	 * interns the result.
	 */
	private static String decodeText(char[] cs) {
		for (int i = 0, n = cs.length; i < n; i++)
			cs[i] ^= i % 5 == 0 ? 60 : i % 5 == 1 ? 32 : i % 5 == 2 ? 60 : i % 5 == 3 ? 18 : 8;
		return new String(cs).intern();
	}
}
