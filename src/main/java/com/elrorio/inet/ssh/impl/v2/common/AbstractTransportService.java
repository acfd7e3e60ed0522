/*
 * Runs the SSH protocol version 2 transport layer for any number of connections. All
 * per-connection state lives in ConnectionContext attributes, and the context object is the lock.
 * Outgoing messages go through handle(TargetNotification) and incoming ones through
 * handle(TargetEvent), both via the context's MessageChannel. A key exchange runs in this order:
 * the peer's KEXINIT marks the context as exchanging and binds the chosen host-key and kex
 * services; KeyExchangeFinishedEvent stores the secret and hashes; the peer's NEWKEYS switches
 * both directions to new algorithms and flushes messages queued meanwhile. Subclasses choose the
 * algorithms and build the per-direction cipher, MAC and compression objects.
 */
package com.elrorio.inet.ssh.impl.v2.common;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.TargetEvent;
import com.elrorio.inet.TargetNotification;
import com.elrorio.inet.TargetEventHandler;
import com.elrorio.inet.ProtocolEventHandler;
import com.elrorio.inet.Bindable;
import com.elrorio.inet.ssh.impl.common.AlgorithmMap;
import com.elrorio.inet.ssh.impl.common.Cipher;
import com.elrorio.inet.ssh.impl.common.CipherFactory;
import com.elrorio.inet.ssh.impl.common.Compression;
import com.elrorio.inet.ssh.impl.common.CompressionFactory;
import com.elrorio.inet.ssh.impl.common.Hash;
import com.elrorio.inet.ssh.impl.common.Mac;
import com.elrorio.inet.ssh.impl.common.MacFactory;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.common.StartKeyExchangeRequest;
import com.elrorio.inet.ssh.impl.common.StartProtocolVersionRequest;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgDebugAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgDisconnectAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgIgnoreAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgKexinitAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgNewkeysAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUnimplementedAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelData;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgDebug;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgDisconnect;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgIgnore;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexinit;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgNewkeys;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUnimplemented;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUnknown;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.ProtocolMessage;
import com.elrorio.util.Buffer;
import com.elrorio.util.BufferOutputStream;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractTransportService extends AbstractService implements StartProtocolVersionRequest.Handler,
		StartKeyExchangeRequest.Handler, SshMsgKexinit.Handler, SshMsgNewkeys.Handler,
		KeyExchangeFinishedEvent.Handler, ProtocolEventHandler, TargetEventHandler, SshMsgDebug.Handler,
		SshMsgDisconnect.Handler, SshMsgIgnore.Handler, SshMsgUnknown.Handler, InvalidMacEvent.Handler {

	protected static final int MAJOR_VERSION = 2;
	protected static final int MINOR_VERSION = 0;
	/**
	 * Names of the context attributes that hold each connection's state; every handler reads and
	 * writes that state only under these names, so one service instance can serve many
	 * connections.
	 */
	protected static final String MESSAGE_CHANNEL = decodeString(toXorChars(""));
	protected static final String KEX_INPROGRESS = decodeString(toXorChars(""));
	protected static final String LOCAL_KEXINIT_MESSAGE = decodeString(toXorChars(""));
	protected static final String REMOTE_KEXINIT_MESSAGE = decodeString(toXorChars(""));
	protected static final String KEX = decodeString(toXorChars(""));
	protected static final String SERVER_HOST_KEY_ALGORITHM = decodeString(toXorChars(""));
	protected static final String CLIENT_SERVER_ENCRYPTION = decodeString(toXorChars(""));
	protected static final String SERVER_CLIENT_ENCRYPTION = decodeString(toXorChars(""));
	protected static final String CLIENT_SERVER_MAC = decodeString(toXorChars(""));
	protected static final String SERVER_CLIENT_MAC = decodeString(toXorChars(""));
	protected static final String CLIENT_SERVER_COMPRESSION = decodeString(toXorChars(""));
	protected static final String SERVER_CLIENT_COMPRESSION = decodeString(toXorChars(""));
	protected static final String CLIENT_SERVER_LANGUAGE = decodeString(toXorChars(""));
	protected static final String SERVER_CLIENT_LANGUAGE = decodeString(toXorChars(""));
	protected static final String SHARED_SECRET = decodeString(toXorChars(""));
	protected static final String EXCHANGE_HASH = decodeString(toXorChars(""));
	protected static final String SESSION_ID = decodeString(toXorChars(""));
	protected static final String HASH = decodeString(toXorChars(""));
	protected static final String BUFFERED_MESSAGES = decodeString(toXorChars(""));

	/**
	 * Single-byte labels that createKey mixes into the hash to derive each of the six keys; they
	 * are the ASCII codes of "A" to "F", so passing CLIENT_SERVER_EK (67) derives HASH(K || H ||
	 * "C" || session_id).
	 */
	protected static final char CLIENT_SERVER_IV = 65;
	protected static final char SERVER_CLIENT_IV = 66;
	protected static final char CLIENT_SERVER_EK = 67;
	protected static final char SERVER_CLIENT_EK = 68;
	protected static final char CLIENT_SERVER_IK = 69;
	protected static final char SERVER_CLIENT_IK = 70;

	/**
	 * One assembler for each transport-level message type this class handles; the array is static,
	 * so all instances and connections share it.
	 */
	protected static final SshMsgAssembler[] ASSEMBLERS = { new SshMsgKexinitAssembler(), new SshMsgNewkeysAssembler(),
			new SshMsgDisconnectAssembler(), new SshMsgDebugAssembler(), new SshMsgIgnoreAssembler(),
			new SshMsgUnimplementedAssembler() };

	/**
	 * Named algorithm tables. Their key order, set through the set...Sequence methods and read
	 * back through getKeys, is the preference list that createKexinitMessage advertises.
	 */
	protected final AlgorithmMap kexServices = new AlgorithmMap();
	protected final AlgorithmMap keyServices = new AlgorithmMap();
	protected final AlgorithmMap ciphers = new AlgorithmMap();
	protected final AlgorithmMap compressions = new AlgorithmMap();
	protected final AlgorithmMap macs = new AlgorithmMap();
	/**
	 * Language tags are plain strings, so they are kept in an ordered list rather than in an
	 * AlgorithmMap.
	 */
	protected final List languages = new ArrayList();

	/**
	 * Message classes that may still be written while a key exchange runs.
	 * handle(TargetNotification) compares the exact runtime class against this list, so a subclass
	 * of a listed type is still queued.
	 */
	protected final List transportLevelMessages;

	protected final Logger logger;

	public AbstractTransportService(Class[] transportLevelMessageTypes) {
		// Arrays.asList gives a fixed-size view backed by the caller's array, so later writes to
		// that array change which messages may pass during an exchange.
		transportLevelMessages = Arrays.asList(transportLevelMessageTypes);
		logger = Logger.getLogger(stringTable[1]);
	}

	public String[] getKexSequence() {
		return kexServices.getKeys();
	}

	public void setKexSequence(String[] kexSequence) {
		kexServices.setKeysOrder(kexSequence);
	}

	public void addKexService(String name, Bindable kexService) {
		kexServices.put(name, kexService);
	}

	public void removeKexService(String name) {
		kexServices.remove(name);
	}

	public String[] getKeySequence() {
		return keyServices.getKeys();
	}

	public void setKeySequence(String[] keySequence) {
		keyServices.setKeysOrder(keySequence);
	}

	public void addKeyService(String name, Bindable keyService) {
		keyServices.put(name, keyService);
	}

	public void removeKeyService(String name) {
		keyServices.remove(name);
	}

	public String[] getCipherSequence() {
		return ciphers.getKeys();
	}

	public void setCipherSequence(String[] cipherSequence) {
		ciphers.setKeysOrder(cipherSequence);
	}

	public void addCipher(String name, CipherFactory cipherFactory) {
		ciphers.put(name, cipherFactory);
	}

	public void removeCipher(String name) {
		ciphers.remove(name);
	}

	public String[] getCompressionSequence() {
		return compressions.getKeys();
	}

	public void setCompressionSequence(String[] compressionSequence) {
		compressions.setKeysOrder(compressionSequence);
	}

	public void addCompression(String name, CompressionFactory compressionFactory) {
		compressions.put(name, compressionFactory);
	}

	public void removeCompression(String name) {
		compressions.remove(name);
	}

	public String[] getMacSequence() {
		return macs.getKeys();
	}

	public void setMacSequence(String[] macSequence) {
		macs.setKeysOrder(macSequence);
	}

	public void addMac(String name, MacFactory macFactory) {
		macs.put(name, macFactory);
	}

	public void removeMac(String name) {
		macs.remove(name);
	}

	public String[] getLanguageSequence() {
		// toArray into a new array, so callers cannot change the stored list through the result.
		return (String[]) languages.toArray(new String[languages.size()]);
	}

	public void setLanguageSequence(String[] languageSequence) {
		// The old tags are cleared before the new ones are added; the new array fully replaces the
		// previous order.
		languages.clear();
		languages.addAll(Arrays.asList(languageSequence));
	}

	/**
	 * Send path for one outgoing message. While KEX_INPROGRESS is set, any message whose class is
	 * not transport-level is queued in BUFFERED_MESSAGES and sent after NEWKEYS. Any failure logs
	 * and drops the connection. The finally block marks the event handled in every case: written,
	 * queued or failed.
	 */
	public void handle(TargetNotification event) {
		ConnectionContext context = event.getContext();
		try {
			// Checking the flag and queueing hold the same lock that handle(SshMsgNewkeys) takes
			// to clear the flag and flush the queue. Without it, a message could be queued after
			// the flush and never sent, or written ahead of older queued ones.
			synchronized (context) {
				if (context.getAttribute(KEX_INPROGRESS) != null
						&& !transportLevelMessages.contains(event.getTarget().getClass())) {
					bufferMessage(event.getTarget());
					return;
				}
				MessageChannel messageChannel = (MessageChannel) context.getAttribute(MESSAGE_CHANNEL);
				SshMsg message = (SshMsg) event.getTarget();
				messageChannel.writeMessage(message);
				// The event is fired only after writeMessage returns, so listeners see only
				// messages that reached the channel.
				fireOutgoingMessageEvent(message, context);
			}
		} catch (Throwable e) {
			logMessageHandlingFailure(e);
			context.disconnect();
		} finally {
			event.setHandled();
		}
	}

	private void fireOutgoingMessageEvent(ProtocolMessage message, ConnectionContext connectionContext) {
		// Channel data is the bulk traffic, so it is skipped to avoid one event per data packet;
		// the exact-class check does not skip its subclasses.
		if (message.getClass() == SshMsgChannelData.class)
			return;
		ConnectionEvent event = new ConnectionEvent(connectionContext, message);
		event.fire();
	}

	/**
	 * Receive path. It reads one message, announces it, then sets it as the event target so the
	 * handler bound for that message class gets it. Unlike the send path it takes no lock. On
	 * failure the connection is dropped and the event is not marked handled.
	 */
	public void handle(TargetEvent event) {
		ConnectionContext context = event.getContext();
		try {
			MessageChannel messageChannel = (MessageChannel) context.getAttribute(MESSAGE_CHANNEL);
			SshMsg message = messageChannel.readMessage(context);
			fireIncomingMessageEvent(message, context);
			event.setTarget(message);
		} catch (Throwable e) {
			logReceiveFailure(e);
			context.disconnect();
		}
	}

	private void fireIncomingMessageEvent(ProtocolMessage message, ConnectionContext connectionContext) {
		if (message.getClass() == SshMsgChannelData.class)
			return;
		PayloadEvent event = new PayloadEvent(connectionContext, message);
		event.fire();
	}

	public void handle(InvalidMacEvent event) {
		// A bad MAC ends the connection at once, without sending an SSH disconnect message to the
		// peer.
		ConnectionContext context = event.getConnectionContext();
		logInvalidMacEvent();
		context.disconnect();
	}

	public void handle(StartKeyExchangeRequest event) {
		ConnectionContext context = event.getContext();
		// A request made while an exchange is already flagged is dropped but still marked handled.
		if (context.getAttribute(KEX_INPROGRESS) == null)
			startKeyExchange(context);
		event.setHandled();
	}

	/**
	 * Starts or joins a key exchange when the peer's KEXINIT arrives.
	 */
	public void handle(SshMsgKexinit message) {
		ConnectionContext context = message.getContext();
		synchronized (context) {
			// A second KEXINIT during an exchange breaks the protocol; it is rejected with reason
			// code 2, which is protocol error in the SSH disconnect codes.
			if (context.getAttribute(KEX_INPROGRESS) != null) {
				disconnect(context, 2, stringTable[3]);
				message.setHandled();
				return;
			}
			context.setAttribute(KEX_INPROGRESS, Boolean.TRUE);
			// A fresh queue is created per exchange, so bufferMessage always finds a list while
			// the flag is set.
			context.setAttribute(BUFFERED_MESSAGES, new LinkedList());
			context.setAttribute(REMOTE_KEXINIT_MESSAGE, message);
			// Both KEXINIT payloads are kept as bytes because the exchange hash covers them. If
			// the peer started the exchange, the local KEXINIT has not been sent yet, so it is
			// sent here.
			TransportOptions.setRemoteKexinitMessage(context, getMessageBytes(message));
			if (context.getAttribute(LOCAL_KEXINIT_MESSAGE) == null)
				startKeyExchange(context);
		}
		// This runs outside the lock. computeAlgorithms must leave the chosen names in
		// SERVER_HOST_KEY_ALGORITHM and KEX; a name missing from keyServices or kexServices makes
		// get return a value that fails to bind. Any failure disconnects with code 3, key exchange
		// failed, and finally still marks the message handled.
		try {
			computeAlgorithms(context);
			((Bindable) keyServices.get((String) context.getAttribute(SERVER_HOST_KEY_ALGORITHM))).bind(context);
			((Bindable) kexServices.get((String) context.getAttribute(KEX))).bind(context);
		} catch (Exception e) {
			logKexInitFailure(e);
			disconnect(context, 3, stringTable[8]);
			return;
		} finally {
			message.setHandled();
		}
	}

	/**
	 * The peer's NEWKEYS means that all of its later packets use the new keys. So the incoming
	 * side switches first, and the outgoing side switches only after our own NEWKEYS is sent under
	 * the old outgoing keys.
	 */
	public void handle(SshMsgNewkeys message) {
		ConnectionContext context = message.getContext();
		// NEWKEYS outside an exchange is a protocol error (code 2), just as with a repeated
		// KEXINIT.
		if (context.getAttribute(KEX_INPROGRESS) == null) {
			disconnect(context, 2, stringTable[3]);
			message.setHandled();
			return;
		}
		try {
			Cipher newInCipher = createIncomingCipher(context);
			Mac newInMac = createIncomingMac(context);
			Compression newInCompression = createIncomingCompression(context);
			MessageChannel messageChannel = (MessageChannel) context.getAttribute(MESSAGE_CHANNEL);
			messageChannel.setIncomingCipher(newInCipher);
			messageChannel.setIncomingMac(newInMac);
			messageChannel.setIncomingCompression(newInCompression);

			// The outgoing objects are built before NEWKEYS is sent, so a factory failure
			// disconnects before the peer is told to expect new keys.
			Cipher newOutCipher = createOutgoingCipher(context);
			Mac newOutMac = createOutgoingMac(context);
			Compression newOutCompression = createOutgoingCompression(context);
			new SshMsgNewkeys(context).send();
			messageChannel.setOutgoingCipher(newOutCipher);
			messageChannel.setOutgoingMac(newOutMac);
			messageChannel.setOutgoingCompression(newOutCompression);

			// SESSION_ID is left in place on purpose: later re-keys must still mix in the first
			// exchange hash. The flag is cleared before the queue is flushed so the flushed
			// messages are not queued again.
			synchronized (context) {
				context.removeAttribute(KEX_INPROGRESS);
				context.removeAttribute(LOCAL_KEXINIT_MESSAGE);
				context.removeAttribute(REMOTE_KEXINIT_MESSAGE);
				context.removeAttribute(SHARED_SECRET);
				context.removeAttribute(EXCHANGE_HASH);
				context.removeAttribute(HASH);
				sendBufferedMessages(context);
			}
		} catch (Exception e) {
			logKeyExchangeFailure(e);
			// Code 11 is disconnect by application in the SSH disconnect codes.
			disconnect(context, 11, stringTable[2]);
			return;
		} finally {
			message.setHandled();
		}
	}

	/**
	 * Stores what the kex service produced. It must arrive before the peer's NEWKEYS, because the
	 * create... factories that call createKey read these attributes. The session id is set only by
	 * the first exchange on a connection; later exchanges only replace K, H and the hash object.
	 */
	public void handle(KeyExchangeFinishedEvent event) {
		ConnectionContext context = event.getConnectionContext();
		if (context.getAttribute(KEX_INPROGRESS) == null)
			return;
		try {
			if (context.getAttribute(SESSION_ID) == null) {
				context.setAttribute(SESSION_ID, event.getExchangeHash());
				TransportOptions.setSessionId(context, event.getExchangeHash());
			}
			context.setAttribute(SHARED_SECRET, event.getSharedSecret());
			context.setAttribute(EXCHANGE_HASH, event.getExchangeHash());
			context.setAttribute(HASH, event.getHash());
		} catch (Exception e) {
			logKeyExchangeFailure(e);
			disconnect(context, 11, stringTable[2]);
			return;
		}
	}

	public void handle(SshMsgDebug debug) {
		debug.setHandled();
	}

	/**
	 * The peer's disconnect closes the local side without sending a reply.
	 */
	public void handle(SshMsgDisconnect disconnect) {
		disconnect.getContext().disconnect();
		disconnect.setHandled();
	}

	public void handle(SshMsgIgnore ignore) {
		ignore.setHandled();
	}

	/**
	 * Any message type no handler recognises gets an UNIMPLEMENTED reply carrying the id that the
	 * unknown message reports.
	 */
	public void handle(SshMsgUnknown unknown) {
		ConnectionContext context = unknown.getContext();
		int messageId = unknown.getId();
		new SshMsgUnimplemented(context, messageId).send();
		unknown.setHandled();
	}

	/**
	 * Must store the negotiated algorithm names as context attributes, at least
	 * SERVER_HOST_KEY_ALGORITHM and KEX, which handle(SshMsgKexinit) reads right after this call.
	 */
	protected abstract void computeAlgorithms(ConnectionContext context);

	/**
	 * Must run before any message is sent or received: both I/O handlers cast the MESSAGE_CHANNEL
	 * attribute without a null check.
	 */
	protected void initMessageChannel(ConnectionContext context) {
		MessageChannel messageChannel = new MessageChannel();
		context.setAttribute(MESSAGE_CHANNEL, messageChannel);
	}

	/**
	 * Registers this one instance for every event and message type it handles on the context.
	 */
	protected void bindSessionEvents(ConnectionContext context) {
		context.bind(StartKeyExchangeRequest.class, this);
		context.bind(SshMsgKexinit.class, this);
		context.bind(SshMsgNewkeys.class, this);
		context.bind(KeyExchangeFinishedEvent.class, this);
		context.bind(TargetNotification.class, this);
		context.bind(TargetEvent.class, this);
		context.bind(SshMsgDebug.class, this);
		context.bind(SshMsgDisconnect.class, this);
		context.bind(SshMsgIgnore.class, this);
		context.bind(SshMsgUnknown.class, this);
		context.bind(InvalidMacEvent.class, this);
	}

	/**
	 * The KEXINIT is sent first and then recorded. KEX_INPROGRESS is not set here; only the peer's
	 * KEXINIT sets it, so outgoing messages are not queued until that reply arrives.
	 */
	protected void startKeyExchange(ConnectionContext context) {
		SshMsgKexinit message = createKexinitMessage(context);
		message.send();
		context.setAttribute(LOCAL_KEXINIT_MESSAGE, message);
		TransportOptions.setLocalKexinitMessage(context, getMessageBytes(message));
	}

	/**
	 * The same preference lists are offered for both directions. first_kex_packet_follows is false
	 * and the reserved field is 0.
	 */
	protected SshMsgKexinit createKexinitMessage(ConnectionContext context) {
		return new SshMsgKexinit(context, getKexSequence(), getKeySequence(), getCipherSequence(),
				getCipherSequence(), getMacSequence(), getMacSequence(), getCompressionSequence(),
				getCompressionSequence(), getLanguageSequence(), getLanguageSequence(), false, 0L);
	}

	/**
	 * The first client entry that the server also lists wins, so the client's order decides. For
	 * example, client {x, y} and server {y, x} give x. With no common entry it throws when
	 * allowed, and otherwise returns the empty string.
	 */
	protected String findCommonAlgorithm(String[] clientAlgorithms, String[] serverAlgorithms, boolean isExceptionAllowed) {
		List serverList = Arrays.asList(serverAlgorithms);
		for (int i = 0; i < clientAlgorithms.length; i++)
			if (serverList.contains(clientAlgorithms[i]))
				return clientAlgorithms[i];
		if (isExceptionAllowed)
			throw new IllegalArgumentException(stringTable[4]);
		return "";
	}

	protected abstract Cipher createIncomingCipher(ConnectionContext context);

	protected abstract Cipher createOutgoingCipher(ConnectionContext context);

	protected abstract Mac createIncomingMac(ConnectionContext context);

	protected abstract Mac createOutgoingMac(ConnectionContext context);

	protected abstract Compression createIncomingCompression(ConnectionContext context);

	protected abstract Compression createOutgoingCompression(ConnectionContext context);

	/**
	 * Computes the symmetric key for encryption/decryption. The special
	 * characters "A", "B", "C", "D", "E", and "F" mean the single ASCII
	 * character (Hex 41, 42, 43, 44, 45, and 46 respectively).
	 * <p>
	 * Key exchange will yield a shared secret K, and a hash H. The first
	 * session id is H. Encryption keys are computed as HASH, of a known value
	 * and K, as follows:
	 * <p>
	 * <ul>
	 * <li>Initial IV client to server: HASH(K || H || "A" || session_id)</li>
	 * <li>Initial IV server to client: HASH(K || H || "B" || session_id)</li>
	 * <li>Encryption key client to server: HASH(K || H || "C" || session_id)</li>
	 * <li>Encryption key server to client: HASH(K || H || "D" || session_id)</li>
	 * <li>Integrity key client to server: HASH(K || H || "E" || session_id)</li>
	 * <li>Integrity key server to client: HASH(K || H || "F" || session_id)</li>
	 * </ul>
	 * </p>
	 * <p>
	 * Key data is taken from the beginning of the hash output. As many bytes as
	 * needed are taken from the beginning of the hash value. If the key length
	 * needed is longer than the output of the HASH, the key is extended by
	 * computing HASH of the concatenation of K and H and the entire key so far,
	 * and appending the resulting bytes (as many as HASH generates) to the key.
	 * This process is repeated until enough key material is available; the key
	 * is taken from the beginning of this value. In other words:
	 * <p>
	 * <ul>
	 * <li>K1 = HASH(K || H || X || session_id) (X is e.g. "A")</li>
	 * <li>K2 = HASH(K || H || K1)</li>
	 * <li>K3 = HASH(K || H || K1 || K2)</li>
	 * <li>...</li>
	 * <li>key = K1 || K2 || K3 || ...</li>
	 * </ul>
	 * </p>
	 * </p>
	 */
	protected byte[] createKey(ConnectionContext context, int requiredLength, char type) {
		// The hash object is shared through the context and reused, so it is reset before each
		// derivation. The type char is cast to a single byte before hashing.
		Hash hash = (Hash) context.getAttribute(HASH);
		hash.reset();
		hash.update((byte[]) context.getAttribute(SHARED_SECRET));
		hash.update((byte[]) context.getAttribute(EXCHANGE_HASH));
		hash.update((byte) type);
		hash.update((byte[]) context.getAttribute(SESSION_ID));

		byte[] key = hash.digest();
		// Example: a 20-byte digest and a 16-byte key keep the first 16 bytes; a 32-byte key needs
		// enlargeKey first.
		if (key.length < requiredLength)
			key = enlargeKey(context, requiredLength, key);

		byte[] result = new byte[requiredLength];
		System.arraycopy(key, 0, result, 0, result.length);
		return result;
	}

	/**
	 * Expands the key until it's long enough. Ie. repeats the following as many
	 * times as necessary, until the key is long enough:
	 * <p>
	 * <ul>
	 * <li>K1 = HASH(K || H || X || session_id) (X is e.g. "A")</li>
	 * <li>K2 = HASH(K || H || K1)</li>
	 * <li>K3 = HASH(K || H || K1 || K2)</li>
	 * <li>...</li>
	 * <li>key = K1 || K2 || ...</li>
	 * </ul>
	 * </p>
	 */
	protected byte[] enlargeKey(ConnectionContext context, int requiredLength, byte[] key) {
		// Each round hashes K, H and all key bytes so far, then appends the whole digest. Example:
		// with a 20-byte digest and 32 bytes needed, one round gives 40 bytes, the loop stops, and
		// createKey keeps the first 32.
		Hash hash = (Hash) context.getAttribute(HASH);
		hash.reset();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(key);
			while (out.size() < requiredLength) {
				hash.reset();
				hash.update((byte[]) context.getAttribute(SHARED_SECRET));
				hash.update((byte[]) context.getAttribute(EXCHANGE_HASH));
				hash.update(out.toByteArray());
				out.write(hash.digest());
			}
			return out.toByteArray();
		} catch (Exception e) {
			// OutputStream.write(byte[]) declares IOException, so the checked exception is wrapped
			// to keep the signature unchecked.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Serializes a KEXINIT as its message-type byte followed by the body, the payload form that
	 * TransportOptions keeps for the exchange hash. A failure is logged and rethrown unchecked, so
	 * it escapes handle(SshMsgKexinit) and startKeyExchange.
	 */
	protected byte[] getMessageBytes(SshMsgKexinit messag) {
		Buffer buffer = new Buffer(100);
		BufferOutputStream out = new BufferOutputStream(buffer);
		SshMsgKexinitAssembler output = new SshMsgKexinitAssembler();
		try {
			SshByte.writeValue(output.getMessageType(), out);
			output.storeMessage(messag, out);
			return buffer.toByteArray();
		} catch (Exception e) {
			logSerializationFailure(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Called while handle(TargetNotification) already holds the context lock; the lock is
	 * reentrant, so taking it again here is allowed. BUFFERED_MESSAGES exists because
	 * handle(SshMsgKexinit) created it when it set the flag.
	 */
	protected void bufferMessage(ProtocolMessage message) {
		ConnectionContext context = message.getContext();
		synchronized (context) {
			List bufferedMessages = (List) context.getAttribute(BUFFERED_MESSAGES);
			bufferedMessages.add(message);
		}
	}

	protected void sendBufferedMessages(ConnectionContext context) {
		synchronized (context) {
			List messages = (List) context.getAttribute(BUFFERED_MESSAGES);
			// The list is detached before sending, and the caller has already cleared
			// KEX_INPROGRESS, so messages re-sent here go out in their original queue order
			// instead of being queued again.
			context.removeAttribute(BUFFERED_MESSAGES);

			for (int i = 0; i < messages.size(); i++)
				((SshMsg) messages.get(i)).send();
		}
	}

	/**
	 * Each failure logger writes only at FINE, and checks the level first so nothing is logged at
	 * coarser settings.
	 */
	private void logMessageHandlingFailure(Throwable e) {
		if (!logger.isLoggable(Level.FINE))
			return;
		logger.log(Level.FINE, stringTable[5], e);
	}

	private void logReceiveFailure(Throwable e) {
		if (!logger.isLoggable(Level.FINE))
			return;
		logger.log(Level.FINE, stringTable[10], e);
	}

	private void logSerializationFailure(Exception e) {
		if (!logger.isLoggable(Level.FINE))
			return;
		logger.log(Level.FINE, stringTable[0], e);
	}

	private void logInvalidMacEvent() {
		if (!logger.isLoggable(Level.FINE))
			return;
		logger.log(Level.FINE, stringTable[7]);
	}

	private void logKexInitFailure(Exception e) {
		if (!logger.isLoggable(Level.FINE))
			return;
		logger.log(Level.FINE, stringTable[9], e);
	}

	private void logKeyExchangeFailure(Exception e) {
		if (!logger.isLoggable(Level.FINE))
			return;
		logger.log(Level.FINE, stringTable[6], e);
	}

	private static String decodeString(char[] encoded) {
		int length = encoded.length;
		for (int i = 0; i < length; i++)
			encoded[i] ^= ((i % 5) != 1 ? (i % 5) != 2 ? (i % 5) != 3 ? (i % 5) != 0 ? 27 : 28 : 104 : 87 : 76);
		return new String(encoded).intern();
	}

	private static char[] toXorChars(String string) {
		char[] out = string.toCharArray();
		if (out.length < 2)
			out[0] ^= 27;
		return out;
	}

	private static final String[] stringTable = { decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };

}
