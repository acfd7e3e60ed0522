/*
 * Encodes and decodes file-server messages as length-prefixed frames. To write, it puts a one-byte
 * type id and then the body into payloadBuffer, using the codec registered for the message's exact
 * runtime class. It then writes that payload as a big-endian length-prefixed byte array through
 * frameBuffer and flushes. To read, it reverses this: it reads the whole prefixed array, reads the
 * type byte from it, and lets the codec registered for that id decode the rest. Both buffers are
 * instance state reused by every write call, so write calls on one instance must not run at the
 * same time.
 */
package com.elrorio.inet;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Each id and each class maps to exactly one CodecSpec. If two specs share an id or a class, the
 * one registered later replaces the earlier one in that map.
 */
public class FileServerMessageCodec implements DataCodec<Message> {
    /**
     * Uses the fixed table of ids 0 to 26. Both ends of a connection must use the same table,
     * because the ids are the bytes sent on the wire.
     */
    public static FileServerMessageCodec createDefault() {
        return new FileServerMessageCodec(DEFAULT_ENTRIES);
    }

    private final Map<Integer, CodecSpec> byId = CollectionTools.newMap();
    private final Map<Class, CodecSpec> byClass = CollectionTools.newMap();
    /**
     * Reset before each message and never shrunk, so its backing array can grow past 2048 to fit
     * the largest payload seen so far.
     */
    private final ByteArrayOutputStream payloadBuffer = new ByteArrayOutputStream(2048);
    private final ByteArrayOutputStream frameBuffer = new ByteArrayOutputStream(2048);

    public FileServerMessageCodec(CodecSpec... codecs) {
        register(codecs);
    }

    public Message read(InputStream in) throws IOException {
        // The whole frame is read into memory first, so the message codec only sees the bytes of
        // this one message and cannot read into the next frame.
        return decodeMessage(readPayload(in));
    }

    public void write(Message message, OutputStream out) throws IOException {
        // The payload must be fully encoded before the frame is built, because writeFrame takes
        // the length from payloadBuffer's position.
        encodePayload(message);
        writeFrame(out);
    }

    private void register(CodecSpec[] entries) {
        for (CodecSpec entry : entries) {
            byId.put(entry.type, entry);
            byClass.put(entry.handlerClass, entry);
        }
    }

    private ByteArrayInputStream readPayload(InputStream in) throws IOException {
        // Reads the big-endian length prefix and then that many bytes, which is the inverse of
        // writeFrame.
        byte[] data = IntByteArrayCodec.readBigEndianValue(in);
        return new ByteArrayInputStream(data);
    }

    private Message decodeMessage(ByteArrayInputStream in) throws IOException {
        // Masks the byte to 0..255 so that ids above 127 are read back correctly. For example, id
        // 200 is written as the byte -56, and -56 & 0xff gives 200 again. An id with no entry
        // makes byId.get return null, so decoding fails at the codec call.
        int id = ByteCodec.readValue(in) & 0xff;
        return byId.get(id).codec.read(in);
    }

    // Payload layout: one type byte followed by the message body.
    private void encodePayload(Message message) throws IOException {
        payloadBuffer.reset();
        // Looks up the exact class, so a subclass of a registered message class has no spec of its
        // own. In that case spec is null, and encoding fails before anything is written to out.
        CodecSpec spec = byClass.get(message.getClass());
        // The cast keeps only the low eight bits, so only ids from 0 to 255 survive a round trip
        // through decodeMessage.
        ByteCodec.writeValue((byte) spec.type, payloadBuffer);
        spec.codec.write(message, payloadBuffer);
    }

    // Writes the buffered payload as a length-prefixed frame.
    private void writeFrame(OutputStream out) throws IOException {
        frameBuffer.reset();
        // Passes only the first getPosition() bytes of the backing array, so unused capacity and
        // bytes left over from older, longer messages are never sent.
        IntByteArrayCodec.writeBigEndianValue(payloadBuffer.getBuffer(), 0, payloadBuffer.getPosition(), frameBuffer);
        // The frame is fully assembled before out receives it, so the prefix and the payload reach
        // out in a single writeTo call, followed by the flush.
        frameBuffer.writeTo(out);
        out.flush();
    }

    private final static CodecSpec[] DEFAULT_ENTRIES = {
            CodecSpec.create(0, IntMessage.class, new IntMessageCodec3()),
            CodecSpec.create(1, HandshakeReply.class, new IntPairCodec()),
            CodecSpec.create(2, NamedValue.class, new SecurityModeCodec()),
            CodecSpec.create(3, ObjectMessage.class, new ServiceConfig()),
            CodecSpec.create(4, ProbeMessage.class, new ProbeMessageCodec()),
            CodecSpec.create(5, RemoteRequest.class, new RemoteRequestCodec()),
            CodecSpec.create(6, VisitorMessage.class, new EmptyCodec()),
            CodecSpec.create(7, KeyValueRequest.class, new StringPairCodec()),
            CodecSpec.create(8, FileInfoRequest.class, new ShortStringMessageCodec()),
            CodecSpec.create(9, ServerConfigMessage.class, new PacketCodec()),
            CodecSpec.create(10, ResponseMessage.class, new ResponseMessageCodec()),
            CodecSpec.create(11, ByteArrayMessage.class, new ByteArrayMessageCodec()),
            CodecSpec.create(12, ResourceEntry.class, new ResourceEntryCodec()),
            CodecSpec.create(13, ItemListMessage.class, new ItemListMessageCodec()),
            CodecSpec.create(14, TextRequest.class, new StringMessageCodec()),
            CodecSpec.create(15, CreateFileRequest.class, new TwoStringMessageCodec()),
            CodecSpec.create(16, StringMessage.class, new StringMessageValueCodec()),
            CodecSpec.create(17, QeNode.class, new NamedFlagCodec()),
            CodecSpec.create(18, MoveRequest.class, new MoveRequestCodec()),
            CodecSpec.create(19, SetLastModifiedRequest.class, new LastModifiedRequestCodec()),
            CodecSpec.create(20, TransferSettingsMessage.class, new PeerInfoCodec()),
            CodecSpec.create(21, IntegerMessage.class, new IntegerMessageCodec()),
            CodecSpec.create(22, ConnectRequest.class, new NamedValueCodec()),
            CodecSpec.create(23, IndexMessage.class, new IntMessageCodec()),
            CodecSpec.create(24, RequestMessage.class, new KeyExchangeRequestCodec()),
            CodecSpec.create(25, PayloadMessage.class, new PayloadMessageCodec()),
            CodecSpec.create(26, NoArgRequest.class, new EmptyMessageCodec())
    };

}
