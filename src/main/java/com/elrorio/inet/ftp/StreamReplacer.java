/*
 * Copies characters from a reader to a writer, replacing each complete occurrence of a delimiter
 * with a replacement string. Progress goes to a TransferListener once reportInterval or more
 * characters have been read. replace drives the loop, tryMatch consumes look-ahead characters into
 * pending, and readChar keeps the counters used by both the progress report and the return value.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.transfer.TransferException;
import com.elrorio.inet.ftp.transfer.TransferListener;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

public class StreamReplacer {
    private final Reader            reader;
    private final Writer            writer;
    private final TransferListener  listener;
    private final String            delimiter;
    private final String            replacement;
    private final int               reportInterval;
    private final StringBuffer      pending;

    /**
     * Counts characters returned by the reader, not bytes; replace returns this total.
     */
    private long                    bytesRead;
    private int                     chunkCount;

	final TextTransfer              owner;

    public StreamReplacer(TextTransfer owner, Reader reader, Writer writer, TransferListener listener, String delimiter, String replacement, int reportInterval) {
    	this.owner = owner;
        this.reader = reader;
        this.writer = writer;
        this.listener = listener;
        this.delimiter = delimiter;
        this.replacement = replacement;
        this.reportInterval = reportInterval;
        this.pending = new StringBuffer(this.delimiter.length());
    }


    /**
     * Example with delimiter ab: input xaby writes x, then the replacement, then y, while input ac
     * writes ac unchanged from pending. pending is cleared after each write so the next match
     * starts empty, and the writer is flushed but not closed.
     */
    public long replace() throws IOException, TransferException {
        int c = -1;
        while ((c = readChar()) != -1) {
            if (tryMatch(c))
                writer.write(replacement);
            else if(pending.length() > 0)
                writer.write(pending.toString());
            else
                writer.write(c);

            pending.setLength(0);
            reportProgress();
        }
        writer.flush();
        return bytesRead;
    }


    /**
     * Checked once per outer loop, so after a multi-character match chunkCount can exceed the
     * interval; the actual count is reported and then reset.
     */
    private void reportProgress() throws TransferException {
        if (chunkCount >= reportInterval) {
            listener.dataTransferred(owner, chunkCount, bytesRead);
            chunkCount = 0;
        }
    }

    /**
     * Returns true only after every delimiter character has matched. On a mismatch or at end of
     * input it returns false, leaving the characters already read in pending for replace to write.
     */
    private boolean tryMatch(int c) throws IOException {

        if(!charMatches(c, 0))
            return false;
        else
            pending.append((char) c);

        int i = 1;

        do {
            if(i == delimiter.length())
                return true;

            if((c = readChar()) == -1)
                return false;

			pending.append((char) c);

        } while(charMatches(c, i++));

        return false;
    }

    private int readChar() throws IOException {
        int c = reader.read();

        if(c != -1) {
            bytesRead++;
            chunkCount++;
        }

        return c;

    }

    /**
     * The mask keeps the comparison within char range, so the -1 end marker from read never
     * matches.
     */
    private boolean charMatches(int c, int index) {
        return c == (delimiter.charAt(index) & 0xFFFF);
    }
}
