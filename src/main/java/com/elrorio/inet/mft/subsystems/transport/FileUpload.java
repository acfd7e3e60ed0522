/*
 * Sends one file from the virtual file system to the peer over an SCP connection. perform reads an
 * opening acknowledgement and resolves the path. It then sends an optional time record and a file
 * header holding the name, the size read before opening, and the configured permissions. It
 * streams that many bytes and finishes with an OK record. The fields file, fileSize and
 * inputStream pass state between these steps, so their order in perform must be kept. Failures go
 * out through sendError and are rethrown, and the stream is closed in finally.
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
import com.elrorio.util.IOTools;

import java.io.InputStream;
import java.io.OutputStream;

public class FileUpload extends ScpTransfer {

    private final String path;
    private final String permissions;
    private final boolean preserveTime;
    private VirtualFile file;
    private long fileSize;
    private InputStream inputStream;

    public FileUpload(ScpConnection connection, ServerContext context, OperationContext operationContext, String path, boolean preserveTime,
                      String permissions, int bufferSize) {
        super(connection, context, operationContext, bufferSize);
        Assert.notNull(path);
        this.path = path;
        Assert.notNull(permissions);
        this.permissions = permissions;
        this.preserveTime = preserveTime;
    }

    @Override
    public void perform() throws Exception {
        // This read sits outside the try block, so failing here skips sendError.
        readAck();
        try {
            open();
            sendTime();
            openStream();
            sendFileHeader();
            copyData();
            sendOk3();
            closeStream();
        }
        catch (Exception e) {
            sendError(e);
            throw e;
        }
        finally {
            cleanup();
        }
    }

    @Override
    public String toString() {
        return strings[5] + path + '\'' + strings[1] + preserveTime + strings[4] + permissions + '\'' + strings[3] + file + strings[6] + fileSize + strings[0] + inputStream + strings[2] + super.toString();
    }

    private void open() throws Exception {
        file = fileSystem.getFile(context, path);
    }

    private void sendTime() throws Exception {
        if (preserveTime) {
            long time = file.getTimestamp();
            // The file's timestamp fills both time values of the record.
            connection.exchange(new TimeMessage(time, time));
        }
    }

    private void openStream() throws Exception {
        // The size is captured before opening and announced in the header. copyData sends no more
        // than this, even if the file changes.
        fileSize = file.getSize();
        inputStream = fileSystem.openDownload(context, file, 0L);
    }

    private void sendFileHeader() throws Exception {
        connection.exchange(new FileMessage(file.getName(), fileSize, permissions));
    }

    /**
     * Each read asks for at most min(bufferSize, remaining). With fileSize 10000 and bufferSize
     * 4096, the reads ask for 4096, 4096 and 1808 bytes.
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
                // The quota is checked against bytes already sent, before this chunk.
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
            // The partial count is reported before the exception reaches perform.
            fileSystem.reportDownloadFailure(context, file, transferred);
            throw e;
        }
    }

    private void sendOk3() throws Exception {
        // This record follows the flush and the download record, marking the end of the file data.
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
	};

	private static char[] toMaskedChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2)
			cs[0] ^= 'a';
		return cs;
	}

	/**
	 * XORs character i with one of five keys chosen by i % 5, repeating every five characters, and
	 * interns the result.
	 */
	private static String decodeText(char[] cs) {
		for (int i = 0, n = cs.length; i < n; i++)
			cs[i] ^= i % 5 == 0 ? 53 : i % 5 == 1 ? 82 : i % 5 == 2 ? 12 : i % 5 == 3 ? 12 : 97;
		return new String(cs).intern();
	}
}
