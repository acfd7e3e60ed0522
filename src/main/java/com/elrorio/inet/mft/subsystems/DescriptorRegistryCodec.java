/*
 * Serializes a DescriptorRegistry as an int count followed by, for each entry, a UTF name, a long
 * length and a long last-modified time, and reads the same layout back.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.io.DataCodec;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes and reads the registry of the files a directory monitor has seen.
 */
public class DescriptorRegistryCodec implements DataCodec<DescriptorRegistry> {

    public void write(DescriptorRegistry registry, OutputStream stream) throws IOException {
        DataOutputStream out = new DataOutputStream(stream);
        // The count comes from size() and the entries from getAll(), so the two have to agree for
        // read to stay aligned with the stream.
        out.writeInt(registry.size());
        for (RegisteredDescriptor descriptor : registry.getAll()) {
            out.writeUTF(descriptor.getName());
            out.writeLong(descriptor.getLength());
            out.writeLong(descriptor.getLastModified());
        }
        // Flushes but does not close; closing the stream is left to the caller.
        out.flush();
    }

    public DescriptorRegistry read(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        DescriptorRegistry registry = new DescriptorRegistry();
        // A count of zero or less yields an empty registry.
        for (int i = in.readInt(); i > 0; i--) {
            // Java evaluates arguments left to right, so the two longs are read as length and then
            // last-modified time, matching the write order and the constructor order used in
            // DirectoryWatcher.
            registry.add(new RegisteredDescriptor(in.readUTF(), in.readLong(), in.readLong()));
        }
        return registry;
    }
}
