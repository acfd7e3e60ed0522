/*
 * Builds an email from the configured addresses, subject, body and up to three file attachments,
 * can wrap it in PGP encryption and/or a PGP signature, and sends it over SMTP with retries. The
 * setters fill fields, then execute runs init, sendMessage and setResultMessage in that order.
 * init builds the EmailMessage and the SmtpClient, and sendMessage hands both to a SendOperation
 * that Attemptable calls. Each attempt connects, logs in when credentials are given, sends and
 * disconnects. After a successful send an upload event is fired per attachment, and the debug
 * stream is closed whether or not sending succeeded.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.email.HtmlEmailMessage;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeHeaderAttr;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.inet.smtp.SmtpClient;
import com.elrorio.inet.smtp.SmtpException;
import com.elrorio.inet.smtps.SslClient;
import com.elrorio.util.Attemptable;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.Time;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.MemoField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.operator.PBESecretKeyDecryptor;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;

public class SendEmailAction extends PGPEmailAction {

	/**
	 * The plain, SSL and STARTTLS type constants are also the choices offered by one of the
	 * descriptors; initClient and createSslClient compare connectionType against them with equals.
	 */
	protected static final String DESCRIPTION = decodeString(toXorChars(""
			+ ""));
	protected static final String TYPE_PLAIN = decodeString(toXorChars(""
			+ ""));
	protected static final String TYPE_SSL = decodeString(toXorChars(""
			+ ""));
	protected static final String TYPE_START_TLS = decodeString(toXorChars(""
			+ ""));
	protected static final String HEADER_NOTIFICATION = decodeString(toXorChars(""
			+ ""));
	protected static final String ENCODING = decodeString(toXorChars(""
			+ ""));

	protected static final long TIMEOUT_FACTOR = 1000L;
	protected static final Time DEFAULT_RETRY_INTERVAL = Time.seconds(5L);
	/**
	 * Returned by getPropertyDescriptors and ending with the two inherited descriptors for error
	 * triggering and action logging; ChoiceField.createRangeChoice(0, 9) offers the values 0 to 9.
	 */
	protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
			new PropertyDescriptor(decodeString(toXorChars(""
					+ "")), new StringField(), true, false),
			new PropertyDescriptor(decodeString(toXorChars(""
					+ "")),
					new IntegerField(25, 1, 65535, 1), true, false),
			new PropertyDescriptor(decodeString(toXorChars(""
					+ "")),
					new ChoiceField(new String[] { TYPE_PLAIN, TYPE_SSL,
							TYPE_START_TLS }), true, false),
			new PropertyDescriptor(decodeString(toXorChars(""
					+ "")),
					new StringField(), false, false),
			new PropertyDescriptor(decodeString(toXorChars(""
					+ "")),
					new PasswordField(), false, false),
			new PropertyDescriptor(decodeString(toXorChars(""
					+ "")),
					new StringField(), true, false),
			new PropertyDescriptor(decodeString(toXorChars(""
					+ "")),
					new StringField(), true, false),
			new PropertyDescriptor(decodeString(toXorChars(""
					+ "")),
					new StringField(), false, false),
			new PropertyDescriptor(decodeString(toXorChars(""
					+ "")),
					new StringField(), false, false),
			new PropertyDescriptor(decodeString(toXorChars(""
					+ "")),
					new StringField(), true, false),
			new PropertyDescriptor(decodeString(toXorChars(""
					+ "")),
					new StringField(), false, false),
			new PropertyDescriptor(decodeString(toXorChars(""
					+ "")),
					new MemoField(), true, false),
			new PropertyDescriptor(decodeString(toXorChars(""
					+ "")), new FileField(), false, false),
			new PropertyDescriptor(decodeString(toXorChars(""
					+ "")), new FileField(), false, false),
			new PropertyDescriptor(decodeString(toXorChars(""
					+ "")), new FileField(), false, false),
			new PropertyDescriptor(decodeString(toXorChars(""
					+ "")),
					new PGPAction.PgpPublicKeyField(), false, false),
			new PropertyDescriptor(decodeString(toXorChars(""
					+ "")),
					new PGPAction.PgpSecretKeyField(), false, false),
			new PropertyDescriptor(decodeString(toXorChars(""
					+ "")),
					ChoiceField.createRangeChoice(0, 9), true, false),
			new PropertyDescriptor(decodeString(toXorChars(""
					+ "")), decodeString(toXorChars(""
							+ "")), new IntegerField(30), true, false),
			new PropertyDescriptor(decodeString(toXorChars(""
					+ "")), new FileField(), false, false),
			TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR };

	protected String hostname;
	protected int port;
	protected String connectionType;
	protected String username;
	protected String password;
	protected String from;
	protected String to;
	protected String cc;
	protected String bcc;
	protected String subject;
	protected String receiptNotificationEmail;
	protected String body;
	protected String attachment1;
	protected String attachment2;
	protected String attachment3;
	protected String publicEncryptionKey;
	protected String privateSigningKey;
	protected int retryLimit;
	/**
	 * Stays null unless setRetryInterval is called, in which case initRetryParameters substitutes
	 * the 5 second default.
	 */
	protected Time retryInterval;
	protected String debugFile;
	/**
	 * message and client are created by init and are only usable after it has run; sendMessage and
	 * cleanup rely on both being non-null.
	 */
	protected EmailMessage message;
	protected SmtpClient client;
	/**
	 * Lookup table filled once by the static initializer and read by index for content types,
	 * header names, a provider name, an encoding, the result message and the superclass argument.
	 */
	private static final String[] strings;


	static {
		String[] tmp;
		tmp = new String[13];
		strings = tmp;
		tmp[0] = decodeString(toXorChars("")); //$NON-NLS-1$
		tmp[1] = decodeString(toXorChars(""));
		tmp[2] = decodeString(toXorChars(""));
		tmp[3] = decodeString(toXorChars(""));
		tmp[4] = decodeString(toXorChars(""));
		tmp[5] = decodeString(toXorChars(""));
		tmp[6] = decodeString(toXorChars(""));
		tmp[7] = decodeString(toXorChars(""));
		tmp[8] = decodeString(toXorChars(""));
		tmp[9] = decodeString(toXorChars(""));
		tmp[10] = decodeString(toXorChars(""));
		tmp[11] = decodeString(toXorChars(""));
		tmp[12] = decodeString(toXorChars(""));
	}


	/**
	 * Passes entry 3 of the string table to the PGPEmailAction constructor.
	 */
	public SendEmailAction() {
		super(strings[3]);
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setConnectionType(String connectionType) {
		this.connectionType = connectionType;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public void setBcc(String bcc) {
		this.bcc = bcc;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setReceiptNotificationEmail(String receiptNotificationEmail) {
		this.receiptNotificationEmail = receiptNotificationEmail;
	}

	public void setAttachment1(String attachment1) {
		this.attachment1 = attachment1;
	}

	public void setAttachment2(String attachment2) {
		this.attachment2 = attachment2;
	}

	public void setAttachment3(String attachment3) {
		this.attachment3 = attachment3;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setPublicEncryptionKey(String publicEncryptionKey) {
		this.publicEncryptionKey = publicEncryptionKey;
	}

	public void setPrivateSigningKey(String privateSigningKey) {
		this.privateSigningKey = privateSigningKey;
	}

	public void setRetryLimit(int retryLimit) {
		this.retryLimit = retryLimit;
	}

	/**
	 * Takes whole seconds and stores them as a Time, so 30 becomes Time.seconds(30) and later
	 * 30000 ms in sendMessage.
	 */
	public void setRetryInterval(int retryInterval) {
		this.retryInterval = Time.seconds(retryInterval);
	}

	public void setDebugFile(String debugFile) {
		this.debugFile = debugFile;
	}

	/**
	 * The order matters: sendMessage needs the message and client built by init, and the result
	 * message is set only when sending did not throw.
	 */
	@Override
	protected void execute() throws Exception {
		init();
		sendMessage();
		setResultMessage();
	}

	/**
	 * Retry defaults come first so sendMessage always sees a non-null interval; the message is
	 * built before the client, so an exception while building it is thrown before any debug file
	 * is opened.
	 */
	protected void init() throws Exception {
		initRetryParameters();
		initMessage();
		initClient();
	}

	protected void sendMessage() throws Exception {
		try {
			SendOperation operation = new SendOperation(this, client, username,
					password, message);
			// The count passed is retryLimit + 1 and the pause is the interval in milliseconds;
			// with retryLimit 2 and the default interval this gives a count of 3 and 5000 ms.
			Attemptable<Void> attempts = new Attemptable<Void>(operation,
					retryInterval.toMillis(), retryLimit + 1);
			attempts.call();
			// Upload events are fired only after Attemptable returns without throwing, so a failed
			// send reports no attachments.
			fireAttachmentsSent();
		} finally {
			// Runs whether or not sending succeeded, closing the debug file that initClient may
			// have opened.
			cleanup();
		}
	}

	protected void setResultMessage() {
		resultMessage = strings[9];
	}

	private void initRetryParameters() {
		if (retryInterval == null) {
			retryInterval = DEFAULT_RETRY_INTERVAL;
		}
	}

	/**
	 * Headers and attachments are added before applyPGP because encryption and signing replace the
	 * assembled parts with PGP parts built from that content.
	 */
	protected void initMessage() throws Exception {
		message = new EmailMessage(to, from);
		message.setSubject(subject, ENCODING);
		message.setBody(body, ENCODING);
		setCc();
		setBcc();
		setReceiptNotification();
		addAttachments();
		applyPGP();
	}

	/**
	 * Any connectionType other than TYPE_PLAIN, TYPE_START_TLS included, produces an SslClient.
	 */
	protected void initClient() throws Exception {
		client = connectionType.equals(TYPE_PLAIN) ? new SmtpClient(hostname)
				: createSslClient();
		client.setPort(port);
		initLogging();
	}

	/**
	 * cc, bcc and the receipt header are applied only when StringTools.isValidString accepts the
	 * value; otherwise the message is left unchanged.
	 */
	protected void setCc() throws MimeException {
		if (StringTools.isValidString(cc)) {
			message.setCc(cc);
		}
	}

	protected void setBcc() throws MimeException {
		if (StringTools.isValidString(bcc)) {
			message.setBcc(bcc);
		}
	}

	/**
	 * Adds a header named by HEADER_NOTIFICATION whose value is the receipt address.
	 */
	protected void setReceiptNotification() throws MimeException {
		if (StringTools.isValidString(receiptNotificationEmail)) {
			MimeHeader header = new MimeHeader(HEADER_NOTIFICATION,
					receiptNotificationEmail);
			message.addHeader(header);
		}
	}

	protected void addAttachments() throws Exception {
		addAttachment(attachment1);
		addAttachment(attachment2);
		addAttachment(attachment3);
	}

	/**
	 * A relative path resolves against the process's working directory through File.
	 */
	protected void addAttachment(String path) throws Exception {
		if (StringTools.isValidString(path)) {
			File file = new File(path);
			message.addAttachment(new Attachment(file));
		}
	}

	/**
	 * Both keys are looked up from their settings first; when a public key is found, encryption
	 * also receives the signing key.
	 */
	protected void applyPGP() throws Exception {
		PGPPublicKey encryptionKey = findEncryptionKey(publicEncryptionKey);
		PGPSecretKey signingKey = findSigningKey(privateSigningKey);

		if (message instanceof HtmlEmailMessage) {
			message.getMessage();
		}

		if (encryptionKey != null) {
			encryptMessage(encryptionKey, signingKey);
			// When AbstractRemoteAction.transferFlag is 0 the method stops after encrypting, so a
			// signing key is used only inside the encryption; otherwise signMessage also runs on
			// the already encrypted message.
			if (AbstractRemoteAction.transferFlag == 0)
				return;
		}

		// Without an encryption key, a found signing key gives a signed but unencrypted message;
		// with neither key the message is sent as built.
		if (signingKey != null) {
			signMessage(signingKey);
		}

	}

	/**
	 * The text to encrypt is captured before removeParts and setBody clear the message, which then
	 * becomes a container holding a version part followed by the encrypted part.
	 */
	protected void encryptMessage(PGPPublicKey encryptionKey,
			PGPSecretKey signingKey) throws Exception {
		String pgpProcessData = getPGPProcessData(getContentTypeHeader());
		message.removeParts();
		message.setBody(""); //$NON-NLS-1$
		message.setContentType(strings[5]);
		MimeMessage versionPart = createEncryptionVersionPart();
		message.addPart(versionPart);
		MimeMessage encryptedPart = createEncryptedDataPart(pgpProcessData,
				encryptionKey, signingKey);
		message.addPart(encryptedPart);
	}

	/**
	 * Uses the same capture-then-clear order as encryptMessage; the signed part carries the
	 * captured content and the signature is computed over the same pgpProcessData string.
	 */
	protected void signMessage(PGPSecretKey signingKey) throws Exception {
		MimeHeader contentTypeHeader = getContentTypeHeader();
		String pgpProcessData = getPGPProcessData(contentTypeHeader);
		message.removeParts();
		message.setBody(""); //$NON-NLS-1$
		message.setContentType(strings[12]);
		MimeMessage signedPart = createSignedDataPart(contentTypeHeader,
				pgpProcessData);
		message.addPart(signedPart);
		MimeMessage signaturePart = createSignaturePart(pgpProcessData,
				signingKey);
		message.addPart(signaturePart);
	}

	/**
	 * For a message with parts, returns the header stored under table entry 10 with an attribute
	 * holding the current boundary added, so the captured content keeps its boundary once moved
	 * into a new part; a message without parts yields null.
	 */
	protected MimeHeader getContentTypeHeader() throws Exception {
		if (message.getParts().hasMoreElements()) {
			MimeHeader header = message.getHeader(strings[10]);
			String boundary = message.getBoundary();
			header.addAttribute(new MimeHeaderAttr(strings[11], boundary));
			return header;
		}

		return null;
	}

	/**
	 * Takes element 1 of splitMessageData's result and, when a header is given, prefixes the
	 * header and table entry 4 to it; with a null header only element 1 is returned.
	 */
	protected String getPGPProcessData(MimeHeader header) throws Exception {
		String[] messageData = splitMessageData(message);
		return header != null ?

		header + strings[4] + messageData[1] : messageData[1];
	}

	protected MimeMessage createEncryptionVersionPart() throws Exception {
		MimeMessage part = new MimeMessage();
		part.setContentType(strings[8]);
		part.setBody(strings[7]);
		return part;
	}

	/**
	 * Without a signing key, userId is empty and privateKey is null, so the encrypter receives no
	 * private key.
	 */
	protected MimeMessage createEncryptedDataPart(String data,
			PGPPublicKey encryptionKey, PGPSecretKey signingKey)
			throws Exception {
		String userId = signingKey != null ? getUserId(signingKey
				.getPublicKey()) : ""; //$NON-NLS-1$

		// The decryptor unlocks the secret key with the inherited PASSWORD constant, using the
		// provider named in table entry 1.
		PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(
				new JcaPGPDigestCalculatorProviderBuilder().setProvider(
						strings[1]).build())
				.setProvider(strings[1]).build(PASSWORD);

		PGPPrivateKey privateKey = signingKey != null ? signingKey
				.extractPrivateKey(decryptor) : null;

		// The data is turned into bytes with the encoding named in table entry 2 before
		// encrypting.
		byte[] encrypted = FACTORY.createEncrypter(encryptionKey, privateKey,
				userId, false, true, true).encrypt(
				StringTools.encode(data, strings[2]));

		MimeMessage part = new MimeMessage();
		part.setContentType(strings[0]);
		part.setBody(encrypted);
		return part;
	}

	/**
	 * Copies the header onto the new part when it is present and uses element 1 of the split data
	 * as the body.
	 */
	protected MimeMessage createSignedDataPart(MimeHeader header, String data)
			throws Exception {
		MimeMessage part = new MimeMessage();

		if (header != null)
			part.addHeader(header);

		part.setBody(splitMessageData(data)[1]);
		return part;
	}

	/**
	 * Requires a non-null signingKey; it extracts the private key the same way
	 * createEncryptedDataPart does and signs bytes encoded with table entry 2.
	 */
	protected MimeMessage createSignaturePart(String data,
			PGPSecretKey signingKey) throws Exception {
		PGPPublicKey publicKey = signingKey.getPublicKey();
		PGPPrivateKey privateKey = signingKey
				.extractPrivateKey(new JcePBESecretKeyDecryptorBuilder(
						new JcaPGPDigestCalculatorProviderBuilder()
								.setProvider(strings[1]).build()).setProvider(
						strings[1]).build(PASSWORD));
		String userId = getUserId(publicKey);
		byte[] signature = FACTORY.createSigner(privateKey, userId).process(
				StringTools.encode(data, strings[2]), true);
		MimeMessage part = new MimeMessage();
		part.setContentType(strings[6]);
		part.setBody(signature);
		return part;
	}

	protected SslClient createSslClient() {
		// initClient already excludes TYPE_PLAIN, so here any value other than TYPE_SSL, normally
		// TYPE_START_TLS, gets mode 1.
		SslClient sslClient = new SslClient(hostname);
		// 0 for implicit SSL, 1 for STARTTLS
		sslClient.setConnectionType(connectionType.equals(TYPE_SSL) ? 0 : 1);
		return sslClient;
	}

	/**
	 * Debug output is switched on only when a stream was opened; without a debug file the client
	 * keeps its default setting.
	 */
	protected void initLogging() throws Exception {
		PrintStream stream = openDebugStream();
		if (stream != null) {
			client.setDebug(true);
			client.setDebugStream(stream);
		}
	}

	/**
	 * Opens the debug file in append mode, so output from successive runs accumulates; returns
	 * null when debugFile is not a valid string.
	 */
	protected PrintStream openDebugStream() throws Exception {
		return StringTools.isValidString(debugFile) ? new PrintStream(
				new FileOutputStream(debugFile, true)) : null;
	}

	/**
	 * Fires one upload event per configured attachment, carrying domain, host, port, file name,
	 * absolute path and size; File.length gives 0 for a path that no longer exists.
	 */
	protected void fireAttachmentsSent() throws Exception {
		int flag = AbstractRemoteAction.transferFlag;
		String[] attachments = new String[] { attachment1, attachment2,
				attachment3 };

		for (String path : attachments) {
			if (StringTools.isValidString(path)) {
				File file = new File(path);
				new ExternalFileUploadEvent(domain, hostname, port,
						file.getName(), file.getAbsolutePath(), file.length(),
						true).fire();
			}

			// When AbstractRemoteAction.transferFlag is nonzero, the loop ends after its first
			// element, whether or not that element held a path.
			if (flag != 0)
				break;
		}
	}

	/**
	 * Only the logging stream is released here, because SendOperation disconnects after each
	 * attempt.
	 */
	protected void cleanup() {
		cleanupLogging();
	}

	protected void cleanupLogging() {
		IOTools.close(client.getDebugStream());
	}

	/**
	 * For a one-character input, the first character is XORed with 0x70 before decodeString runs;
	 * 0x70 is 112, the key decodeString applies at index 0, so that character comes back
	 * unchanged.
	 */
	private static char[] toXorChars(String s) {
		char[] charArray = s.toCharArray();
		if (charArray.length < 2)
			charArray[0] ^= 0x70;
		return charArray;
	}

	/**
	 * XORs every character with a key chosen by its index modulo 5, cycling 112, 19, 13, 126, 112;
	 * index 7, for example, uses 7 % 5 = 2 and so key 13. The array is changed in place and the
	 * result is interned, so equal constants share one String instance.
	 */
	private static String decodeString(char[] charArray) {
		int i = 0;
		int cipher = 0;
		// The bound is re-read from cipher, which holds the array length, so the loop visits each
		// index once.
		for (int m = (cipher=charArray.length); m > i; m = cipher) {
			int key;
			switch (i % 5) {
			case 0:
				key = 112;
				break;
			case 1:
				key = 19;
				break;
			case 2:
				key = 13;
				break;
			case 3:
				key = 126;
				break;
			default:
				key = 112;
				break;
			}
			charArray[i] = (char) (charArray[i] ^ key);
			i++;
		}
		return new String(charArray).intern();
	}

	/**
	 * Thrown by SendOperation in place of the SmtpException when login fails.
	 */
	public static class InvalidCredentialsException extends
			Action.ActionException {
		public InvalidCredentialsException(Action action) {
			super(action);
		}
	}

	/**
	 * Thrown by SendOperation in place of the SmtpException when connecting fails.
	 */
	public static class InvalidConnectionParametersException extends
			Action.ActionException {
		public InvalidConnectionParametersException(Action action) {
			super(action);
		}
	}

	/**
	 * One send attempt that Attemptable can call repeatedly; it keeps no state between calls, so
	 * every call opens its own connection and disconnects afterwards.
	 */
	public static class SendOperation implements Callable<Void> {
		private final Action action;
		private final SmtpClient client;
		private final String username;
		private final String password;
		private final EmailMessage message;

		public SendOperation(Action action, SmtpClient client,
				String username, String password, EmailMessage message) {
			this.action = action;
			this.client = client;
			this.username = username;
			this.password = password;
			this.message = message;
		}

		public Void call() throws Exception {
			try {
				openConnection();
				login();
				client.sendEmailMessage(message);
				return null;
			} finally {
				cleanup();
			}
		}

		private void openConnection() throws Exception {
			try {
				client.connect();
			} catch (SmtpException e) {
				throw new InvalidConnectionParametersException(action);
			}
		}

		/**
		 * Login is skipped unless both username and password pass isValidString, so a missing
		 * password means sending without logging in.
		 */
		private void login() throws Exception {
			if (StringTools.isValidString(username)
					&& StringTools.isValidString(password)) {
				try {
					client.login(username, password);
				} catch (SmtpException e) {
					throw new InvalidCredentialsException(action);
				}
			}
		}

		/**
		 * Disconnect failures are swallowed so they cannot replace an exception thrown while
		 * connecting, logging in or sending.
		 */
		private void cleanup() {
			try {
				client.disconnect();
			} catch (Exception ignored) {
			}
		}
	}
}
