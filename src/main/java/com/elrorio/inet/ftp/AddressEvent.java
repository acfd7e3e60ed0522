/*
 * A command that carries one transport address for a connection. The constructor rejects a null
 * address. getName and getParametersString give its text form, and accept hands the event to the
 * handler. The parameter text is a fixed prefix followed by the address as TransportAddressCodec
 * formats it.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

public final class AddressEvent extends Command {

    private final TransportAddress address;
    /**
     * Both constants are built once when the class loads. Index 0 is the command name and index 1
     * is the prefix put in front of the parameters.
     */
    private static final String[] strings = new String[]{
        unscramble(toScrambledChars("")),  //0
        unscramble(toScrambledChars("")) //1
    };

    public AddressEvent(ConnectionContext connection, TransportAddress address) {
        super(connection);
        Assert.notNull(address);
        this.address = address;
    }

    public TransportAddress getAddress() {
        return address;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        try {
            return strings[1] + new TransportAddressCodec().format(address);
        } catch (AddressException e) {
            return strings[1] + address.toString();
        }
    }

    /**
     * The handler is cast to NameInputPresenter, so a handler of any other type throws
     * ClassCastException here.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((NameInputPresenter) eventHandler).handleAddressEvent(this);
    }
    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) chars[0] = (char)(chars[0] ^ 0x68);
        return chars;
    }
    
    // XOR-decodes an obfuscated string constant
    private static String unscramble(char[] chars) {
        // Each char is XORed with one of five keys, chosen by its index modulo 5, so the keys
        // repeat every five characters.
        for (int i =0;i<chars.length;i++) {
            chars[i] = (char)(chars[i] ^ 
                    (i%5==0?81:(i%5==1?49:(i%5==2?13:(i%5==3?23:0x68)))));
        }
        return new String(chars).intern();
    }

}
