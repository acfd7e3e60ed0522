package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.transfer.TransferException;
import com.elrorio.inet.ftp.transfer.TransferListener;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Copies text from a reader to a writer as it is, reporting the progress to a listener in steps of a given count
 * of characters (the counterpart of {@link StreamReplacer} where no line separator needs replacing).
 */
public class StreamCopier {
    private final TextTransfer      owner;
    private final Reader            reader;
    private final Writer            writer;
    private final TransferListener  listener;
    private final char[]            buffer;

    public StreamCopier(TextTransfer owner, Reader reader, Writer writer, TransferListener listener, int reportInterval) {
        this.owner = owner;
        this.reader = reader;
        this.writer = writer;
        this.listener = listener;
        this.buffer = new char[reportInterval];
    }

    /**
     * @return the count of characters copied.
     */
    public long copy() throws IOException, TransferException {
        long total = 0;
        int count;
        while ((count = reader.read(buffer)) != -1) {
            writer.write(buffer, 0, count);
            total += count;
            listener.dataTransferred(owner, count, total);
        }
        writer.flush();
        return total;
    }
}
