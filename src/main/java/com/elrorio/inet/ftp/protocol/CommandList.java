package com.elrorio.inet.ftp.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * The codecs of the commands a session understands.
 */
public class CommandList {

    private final List<CommandCodec> codecs = new ArrayList<CommandCodec>();

    /**
     * Adds a codec; a codec for a command name already known replaces the earlier one.
     */
    public synchronized void add(CommandCodec codec) {
        for (int i = 0; i < codecs.size(); i++) {
            if (codecs.get(i).getName().equalsIgnoreCase(codec.getName())) {
                codecs.set(i, codec);
                return;
            }
        }
        codecs.add(codec);
    }

    /**
     * @return the codecs in the order they were added.
     */
    public synchronized CommandCodec[] getCodecs() {
        return codecs.toArray(new CommandCodec[codecs.size()]);
    }
}
