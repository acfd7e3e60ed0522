/*
 * Encodes Endpoint messages as a single type byte followed by the body, with no length prefix.
 * write picks a binding by the message's exact runtime class and throws an IOException if that
 * class is not registered. read picks a binding by the unsigned type byte and falls back to the
 * BytesMessage binding for any id that is not registered. The two lookup maps are filled only in
 * the constructor and only read after that.
 */
package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class MessageTypeCodec implements DataCodec<Endpoint> {
    private static final CodecBinding[] DEFAULT_TYPES =
            new CodecBinding[] {
                    new CodecBinding(0, DataMessage.class, new DataMessageCodec()),
                    new CodecBinding(1, RangeMessage.class, new RangeMessageCodec()),
                    new CodecBinding(2, PortRangeEndpoint.class, new PortRangeEndpointCodec()),
                    new CodecBinding(3, IntArrayMessage.class, new IntArrayMessageCodec()),
                    new CodecBinding(4, TimedMessage.class, new TimedMessageCodec()),
                    new CodecBinding(5, TimedMessageReply.class, new TimedMessageReplyCodec()),
                    new CodecBinding(6, AckMessage.class, new AckMessageCodec()),
                    new CodecBinding(7, CloseMessage.class, new SecondaryEndpointCodec()),
                    new CodecBinding(8, FinishMessage.class, new EndpointCodec()),
                    new CodecBinding(9, AbortMessage.class, new AbortMessageCodec())
            };
    // Used for any type id that has no registered binding.
    private static final CodecBinding UNKNOWN_TYPE = new CodecBinding(-1, BytesMessage.class, new BytesMessageCodec());
    /**
     * Registers ids 0 to 9 from DEFAULT_TYPES. A peer must use the same id-to-class pairs to
     * decode what this side writes.
     */
    public static MessageTypeCodec createDefault() {
        return new MessageTypeCodec(DEFAULT_TYPES);
    }

    /**
     * Later bindings with the same id or class replace earlier ones here. UNKNOWN_TYPE is not in
     * these maps, so its id of -1 is never matched on read.
     */
    private final Map<Integer, CodecBinding> byId = new HashMap<Integer, CodecBinding>();
    private final Map<Class, CodecBinding> byClass = new HashMap<Class, CodecBinding>();

    public MessageTypeCodec(CodecBinding... bindings) {
        register(bindings);
    }

    public Endpoint read(InputStream inputStream) throws IOException {
        // The & 0xff mask turns the signed byte into a value from 0 to 255. For example, the byte
        // -1 becomes id 255, which has no default binding and so goes to UNKNOWN_TYPE.
        int id = ByteCodec.readValue(inputStream) & 0xff;
        return findById(id).codec.read(inputStream);
    }

    public void write(Endpoint endpoint, OutputStream outputStream) throws IOException {
        // The lookup happens before anything is written, so an unregistered class fails without
        // putting a partial type byte on the stream.
        CodecBinding binding = findByClass(endpoint.getClass());
        ByteCodec.writeValue((byte) binding.type, outputStream);
        binding.codec.write(endpoint, outputStream);
    }

    private void register(CodecBinding[] bindings) {
        for (CodecBinding binding : bindings) {
            byId.put(binding.type, binding);
            byClass.put(binding.handlerClass, binding);
        }
    }

    private CodecBinding findById(int type) throws IOException {
        CodecBinding result = byId.get(type);
        // A missing id never produces null here. It is mapped to UNKNOWN_TYPE, so read always
        // hands the stream to some codec.
        return result != null ? result : UNKNOWN_TYPE;
    }

    private CodecBinding findByClass(Class handlerClass) throws IOException {
        CodecBinding result = byClass.get(handlerClass);
        if (result == null) {
            // The exception message is a fixed prefix followed by the class, so the class that has
            // no binding appears in the error.
            throw new IOException(text + handlerClass);
        } else {
            return result;
        }
    }

    public static int counter;
    private static final String text = xorDecode(toXorChars(""));
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 60;
        }
        return chars;
    }
    /**
     * XORs each char with one of five keys, chosen by index mod 5, then interns the result. It
     * runs once, when the class loads, to build text.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 55;
                    break;
                case 1:
                    chars[i] ^= 115;
                    break;
                case 2:
                    chars[i] ^= 111;
                    break;
                case 3:
                    chars[i] ^= 127;
                    break;
                default:
                    chars[i] ^= 60;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
