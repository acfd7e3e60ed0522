/*
 * Pulls every message from a POP or IMAP mailbox, optionally checks PGP signatures and decrypts
 * PGP content, and writes each message and its attachments to local directories. execute drives
 * the work: it opens a debug stream, builds a repository for the chosen protocol, and opens it. It
 * then pulls entries one at a time through storeEntry, which passes each message through applyPGP,
 * storeMessage and storeAttachments in that order. The fields currentEntry and currentMessage
 * carry the message between those steps, and decryption replaces currentMessage so that later
 * steps write the decrypted form. The repository is always closed, and the result message reports
 * how many messages were handled.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.imap.Imap;
import com.elrorio.inet.imapssl.ImapSsl;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.inet.pop.Pop;
import com.elrorio.inet.popssl.PopSsl;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Queue;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

/**
 * Configuration arrives through the setters, whose names match the property descriptors below. The
 * protected fields after them hold per-run state, so one instance handles one run at a time.
 */
public class CheckEmailAction extends PGPEmailAction {

    protected static final String DESCRIPTION;
    protected static final String POP;
    protected static final String IMAP;
    protected static final String PLAIN;
    protected static final String SSL;
    protected static final String START_TLS;
    protected static final String FILENAME_FORMAT;

    /**
     * Fourteen descriptors: twelve for this action's own settings in setter order, then the shared
     * error-trigger and logging descriptors from the superclass.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS;

    protected String hostname;
    protected int port;
    protected String protocol;
    /**
     * Compared against PLAIN, SSL and START_TLS inside the repositories; the choice field offers
     * exactly those three values.
     */
    protected String connectionType;
    protected String username;
    protected String password;
    protected String privateDecryptionKey;
    protected String verificationKey;
    protected String messageDirectory;
    protected String attachmentsDirectory;
    protected boolean deleteMessages;
    protected String debugFile;

    /**
     * Both are rebuilt by each call to processMessages and released in cleanup.
     */
    protected PrintStream debugStream;
    protected MessageRepository repository;

    /**
     * Reset to zero at the start of each run and raised once per message after it has been fully
     * stored.
     */
    protected int messageCount;
    /**
     * Describe the message now being handled; storeEntry sets both before any PGP or storage step
     * reads them.
     */
    protected MessageEntry currentEntry;
    protected EmailMessage currentMessage;
    private static final String[] strings;

    static {
        // Fills the constants and the private lookup table once, at class load, through
        // decodeString. The descriptor array is built after the constants so the two choice fields
        // can reuse POP, IMAP, PLAIN, SSL and START_TLS.
        String[] strings1 = new String[10];
        FILENAME_FORMAT = decodeString(toXorChars(""));
        PLAIN = decodeString(toXorChars(""));
        DESCRIPTION = decodeString(toXorChars(""));
        START_TLS = decodeString(toXorChars(""));
        SSL = decodeString(toXorChars(""));
        POP = decodeString(toXorChars(""));
        IMAP = decodeString(toXorChars(""));
        strings1[0] = decodeString(toXorChars(""));
        strings1[1] = decodeString(toXorChars(""));
        strings1[2] = decodeString(toXorChars(""));
        strings1[3] = decodeString(toXorChars(""));
        strings1[4] = decodeString(toXorChars(""));
        strings1[5] = decodeString(toXorChars(""));
        strings1[6] = decodeString(toXorChars(""));
        strings1[7] = decodeString(toXorChars(""));
        strings1[8] = decodeString(toXorChars(""));
        strings1[9] = decodeString(toXorChars(""));
        strings = strings1;

        // The two key fields and the delete and debug-file fields are optional (third argument
        // false); host, port, protocol, connection type, credentials and both directories are
        // required.
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),
                new PropertyDescriptor(decodeString(toXorChars("")), new IntegerField(110, 1, 65535, 1), true, false),
                new PropertyDescriptor(decodeString(toXorChars("")), new ChoiceField(new String[]{POP, IMAP}), true, false),
                new PropertyDescriptor(decodeString(toXorChars("")), new ChoiceField(new String[]{PLAIN, SSL, START_TLS}), true, false),
                new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),
                new PropertyDescriptor(decodeString(toXorChars("")), new PasswordField(), true, false),
                new PropertyDescriptor(decodeString(toXorChars("")), new PGPAction.PgpSecretKeyField(), false, false),
                new PropertyDescriptor(decodeString(toXorChars("")), new PGPAction.PgpPublicKeyField(), false, false),
                new PropertyDescriptor(decodeString(toXorChars("")), new DirectoryField(), true, false),
                new PropertyDescriptor(decodeString(toXorChars("")), new DirectoryField(), true, false),
                new PropertyDescriptor(decodeString(toXorChars("")), new BooleanField(false), false, false),
                new PropertyDescriptor(decodeString(toXorChars("")), new FileField(), false, true),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR};
    }

    public CheckEmailAction() {
        super(strings[3]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setHostname(String hostname) {
        // Assert.notNull rejects a missing host before it can reach the repository constructor.
        Assert.notNull(hostname);
        this.hostname = hostname;
    }

    public void setPort(int port) {
        // The port is validated here, so repositories never receive an out-of-range value through
        // this setter.
        Assert.isValidPort(port);
        this.port = port;
    }

    public void setProtocol(String protocol) {
        Assert.notNull(protocol);
        this.protocol = protocol;
    }

    public void setConnectionType(String connectionType) {
        Assert.notNull(connectionType);
        this.connectionType = connectionType;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPrivateDecryptionKey(String privateDecryptionKey) {
        this.privateDecryptionKey = privateDecryptionKey;
    }

    public void setVerificationKey(String verificationKey) {
        this.verificationKey = verificationKey;
    }

    public void setMessageDirectory(String messageDirectory) {
        this.messageDirectory = messageDirectory;
    }

    public void setAttachmentsDirectory(String attachmentsDirectory) {
        this.attachmentsDirectory = attachmentsDirectory;
    }

    public void setDeleteMessages(boolean deleteMessages) {
        this.deleteMessages = deleteMessages;
    }

    public void setDebugFile(String debugFile) {
        this.debugFile = debugFile;
    }


    @Override
    protected void execute() throws Exception {
        // The result message is set only when every message was processed without an exception,
        // because any failure propagates out of processMessages first.
        processMessages();
        setResultMessage();
    }


    protected void processMessages() throws Exception {
        // The debug stream is created first because both repository constructors take it. open
        // runs inside the try, so cleanup still closes the repository and the stream when
        // connecting fails.
        initDebugStream();
        initMessageRepository();

        try {
            repository.open();
            processRepositoryMessages();
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        // Formats the final count from processRepositoryMessages into the result text; for
        // example, three stored messages pass 3 to the format.
        resultMessage = String.format(strings[9], messageCount);
    }

    protected void initDebugStream() throws Exception {
        // The file is opened in append mode, so repeated runs add to one log. Without a valid name
        // the stream stays null, and the repositories then leave store debugging off.
        debugStream = StringTools.isValidString(debugFile) ? new PrintStream(new FileOutputStream(debugFile, true)) : null;
    }

    protected void initMessageRepository() {
        // Any protocol value other than IMAP, including null, selects the POP repository.
        repository = IMAP.equals(protocol) ?
                new IMAPRepository(hostname, port, username, password, connectionType, debugStream) :
                new POPRepository(hostname, port, username, password, connectionType, debugStream);
    }

    protected void processRepositoryMessages() throws Exception {
        // The flag is read once at entry. When it is zero the loop drains the repository; when it
        // is nonzero the loop stops after the first message.
        int transferFlag = AbstractRemoteAction.transferFlag;
        messageCount = 0;
        while (hasMoreMessages()) {
            processNextMessage();
            messageCount++;
            if (transferFlag != 0)
                break;
        }
    }

    protected boolean hasMoreMessages() {
        return repository.hasMoreEntries();
    }

    protected void processNextMessage() throws Exception {
        // The server copy is removed only after storeEntry returns. A failure while writing files
        // throws first, so that message stays on the server.
        currentEntry = repository.nextEntry();
        storeEntry();
        if (deleteMessages) {
            repository.deleteEntry(currentEntry);
        }
    }

    protected void cleanup() {
        // Repository close swallows its own errors, so the debug stream is still closed after a
        // failed disconnect.
        repository.close();
        IOTools.close(debugStream);
    }

    protected void storeEntry() throws Exception {
        // Order matters: applyPGP may swap currentMessage for a decrypted one, and only then are
        // the message file and attachments written from it.
        currentMessage = currentEntry.message;
        applyPGP();
        storeMessage();
        storeAttachments();
    }

    protected void applyPGP() throws Exception {
        String contentType = currentMessage.getContentType();
        // When the shared flag is zero, a signed message is only verified and returns before the
        // encryption test. Only unsigned messages reach decryption.
        if (messageSigned(contentType)) {
            verifyMessage();
            if (AbstractRemoteAction.transferFlag == 0) {
                return;
            }
        }
        if (messageEncrypted(contentType)) {
            decryptMessage();
        }
    }

    protected void storeMessage() throws Exception {
        // The UID goes into the file-name format and is then normalised with '_' as the
        // replacement character. A message whose UID was stored before overwrites the earlier
        // file.
        String fileName = String.format(FILENAME_FORMAT, currentEntry.uid);
        File file = new File(messageDirectory, FileTools.normalizeFilename(fileName, '_'));
        store(currentMessage.getMessage(), file);
    }

    protected void storeAttachments() throws Exception {
        // A message without attachments returns before any directory is made, so the attachments
        // directory gets one subdirectory per UID only when there is something to put in it.
        int transferFlag = AbstractRemoteAction.transferFlag;

        Enumeration attachments = currentMessage.getAttachments();

        if (!attachments.hasMoreElements()) {
            return;
        }

        // the unique ID is normalised like the message file name, and ".." is not taken, so it stays inside the directory
        String directoryName = FileTools.normalizeFilename(currentEntry.uid, '_');
        File outputDirectory = FileTools.createDirectory(new File(attachmentsDirectory, directoryName.equals("..") ? "__" : directoryName));

        while (attachments.hasMoreElements()) {
            Attachment attachment = (Attachment) attachments.nextElement();

            // Attachments with the same name inside one message land on the same path, and the
            // later one replaces the earlier file.
            File file = getAttachmentFile(outputDirectory, attachment.getFilename());
            store(attachment.getFileData(), file);
            raiseAttachmentReceivedEvent(file.getName(), file.getAbsolutePath(), attachment.getFileData().length);
            if (transferFlag != 0)
                break;
        }
    }

    protected boolean messageSigned(String contentType) {
        // A plain substring test on the content type; the matching text sits in the private lookup
        // table.
        return contentType.indexOf(strings[6]) != -1;
    }

    protected boolean messageEncrypted(String contentType) {
        return contentType.indexOf(strings[2]) != -1;
    }

    /**
     * When the attachment has no usable name, the file is named from the current time in
     * milliseconds plus a fixed suffix.
     */
    protected File getAttachmentFile(File directory, String fileName) {
        // only the last path element of the attachment name is used, so it stays inside the directory
        return StringTools.isValidString(fileName) ? new File(directory, new File(fileName).getName()) : new File(directory, System.currentTimeMillis() + strings[8]);
    }

    /**
     * FileOutputStream truncates an existing file, so this overwrites rather than appends; the
     * finally block closes the stream even when the write fails.
     */
    protected void store(byte[] data, File file) throws Exception {
        OutputStream stream = null;

        try {
            stream = new FileOutputStream(file);
            stream.write(data);
        } finally {
            IOTools.close(stream);
        }
    }

    protected void raiseAttachmentReceivedEvent(String fileName, String filePath, long length) {
        // Fires one event per stored attachment, carrying the action's domain, the mail host and
        // port, the file's name and absolute path, and the attachment's byte length.
        new ExternalFileDownloadEvent(domain, hostname, port, fileName, filePath, length, true).fire();
    }

    protected void verifyMessage() throws Exception {
        // Without a matching public key ring the message is kept unverified and no error is
        // raised. Otherwise the first MIME part's full bytes and the second part's body bytes go
        // to the verifier, so a signed message needs at least two parts.
        PGPPublicKeyRing publicKeys = findVerificationKeys(verificationKey);
        if (publicKeys == null) {
            return;
        }
        Enumeration parts = currentMessage.getParts();
        byte[] verificationSignature = ((MimeMessage) parts.nextElement()).getMessage();
        byte[] verificationData = ((MimeMessage) parts.nextElement()).getBodyData();
        FACTORY.createVerifier(publicKeys).process(verificationSignature, verificationData);
    }

    protected void decryptMessage() throws Exception {
        // Without a secret key ring the message is stored still encrypted. Otherwise the decrypted
        // bytes are read as text in the table's charset, the headers are merged, and
        // currentMessage is rebuilt from the result.
        PGPSecretKeyRing secretKeys = findDecryptionKeys(privateDecryptionKey);
        if (secretKeys == null) {
            return;
        }
        PGPPublicKeyRing publicKeys = findVerificationKeys(verificationKey);
        byte[] messageData = getMessageData();
        String contents = StringTools.decode(FACTORY.createDecrypter(secretKeys, PASSWORD, publicKeys).decrypt(messageData), strings[0]);
        String decryptedMessage = replaceHeaders(contents);
        currentMessage = createMessage(decryptedMessage);
    }

    protected byte[] getMessageData() throws Exception {
        // Returns the body of the first part whose content type starts with the table's prefix,
        // encoded in the same charset used for decoding; if no part matches, an empty array goes
        // to the decrypter.
        int transferFlag = AbstractRemoteAction.transferFlag;
        Enumeration parts = currentMessage.getParts();
        while (parts.hasMoreElements()) {
            MimeMessage nextElement = (MimeMessage) parts.nextElement();
            if (nextElement.getContentType().startsWith(strings[4])) {
                return StringTools.encode(nextElement.getBody(), strings[0]);
            }
            if (transferFlag != 0)
                break;
        }
        return new byte[0];
    }

    protected String replaceHeaders(String messageData) throws Exception {
        // The old parts are dropped first because the decrypted text becomes the new body. If the
        // decrypted text has a header section, those headers are applied and only the body after
        // it is returned. Otherwise the content type is set to a fixed value and the whole text is
        // returned as the body.
        currentMessage.removeParts();
        String[] messageParts = splitMessageData(messageData);
        if (StringTools.isValidString(messageParts[0])) {
            setHeaders(messageParts[0]);
            return messageParts[1];
        } else {
            currentMessage.setContentType(strings[5]);
            return messageData;
        }
    }

    protected void setHeaders(String headerData) throws Exception {
        int transferFlag = AbstractRemoteAction.transferFlag;
        // Splits the header text into lines and turns each into a MimeHeader. For example, with
        // lines "A", "B" and "C", where "A" alone is invalid but "AB" is valid, i moves to 1, "AB"
        // is added, and the loop resumes at "C". Joined lines lose the separator, and a run that
        // never becomes valid adds nothing.
        String[] headers = headerData.split(strings[7]);

        for (int i = 0; i < headers.length; i++) {
            String header = headers[i];
            MimeHeader mimeHeader = new MimeHeader(StringTools.encode(header, strings[0]));
            // append following lines until they form a valid header
            while (!mimeHeader.isValid()) {
                i++;
                if (i >= headers.length)
                    break;
                header = header + headers[i];
                mimeHeader = new MimeHeader(StringTools.encode(header, strings[0]));
                if (transferFlag != 0)
                    break;
            }
            if (mimeHeader.isValid()) {
                currentMessage.addReplaceHeader(mimeHeader);
            }
            if (transferFlag != 0)
                break;
        }
    }

    protected EmailMessage createMessage(String body) throws Exception {
        // Takes the header section of the now part-less current message, joins it to the decrypted
        // body with the table's separator, and parses the whole text as a new EmailMessage.
        String[] messageParts = splitMessageData(currentMessage);
        String messageData = messageParts[0] + strings[1] + body;
        return new EmailMessage(StringTools.encode(messageData, strings[0]));
    }

    private static char[] toXorChars(String encryptedString) {
        // For a single-character input, the first character gets one extra XOR before decodeString
        // runs.
        char[] chars = encryptedString.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 72;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        // XORs each character in place with one of five values chosen by its position modulo five,
        // then interns the result. The nested classes each carry their own copy with different
        // values.
        char[] tempBuffer = chars;
        int length = tempBuffer.length;
        for (int i = 0; length > i; i++) {
            tempBuffer[i] ^= (i % 5 == 0) ? 109 : (i % 5 == 1) ? 122 : (i % 5 == 2) ? 123 : (i % 5 == 3) ? 13 : 72;
        }
        return new String(tempBuffer).intern();
    }

    /**
     * POP messages are addressed by their 1-based position, counted from the message total read at
     * open time.
     */
    public static class POPRepository implements MessageRepository {
        private Pop store;
        private int totalMessages;
        private int messageIndex;
        private static final String[] strings;

        /**
         * The store is configured here but not connected; open must run before any entry is read.
         */
        public POPRepository(String hostname, int port, String username, String password, String connectionType, PrintStream debugStream) {
            createStore(hostname, port, username, password, connectionType);
            setupLogging(debugStream);
        }

        public void open() throws Exception {
            // The total is read once after connecting, so messages that arrive during the run are
            // not fetched.
            store.connect();
            initTotalMessages();
            messageIndex = 0;
        }

        public boolean hasMoreEntries() {
            return messageIndex < totalMessages;
        }

        public MessageEntry nextEntry() throws Exception {
            // The index is raised before use, so the first call fetches message 1 and the last
            // fetches message totalMessages. POP entries always carry id 0.
            messageIndex++;
            String uid = store.getUid(messageIndex);
            EmailMessage message = store.getMessage(messageIndex);
            return new MessageEntry(messageIndex, 0, uid, message);
        }

        public void deleteEntry(MessageEntry entry) throws Exception {
            // Deletion uses the position index, because POP entries have no separate id.
            store.deleteMessage(entry.index);
        }

        public void close() {
            // Disconnect failures are ignored so that cleanup can go on to close the debug stream.
            try {
                store.disconnect();
            } catch (Exception ignored) {
            }
        }

        @Override
        public String toString() {
            return strings[2] + store + strings[3] + totalMessages + strings[4] + messageIndex + '}';
        }

        private void createStore(String hostname, int port, String username, String password, String connectionType) {
            // A connection type equal to the table's plain entry builds a plain store. Any other
            // value builds an SSL store, and when the shared flag is nonzero the plain store is
            // built first and then replaced.
            if (strings[1].equals(connectionType)) {
                createPlainStore(hostname, port, username, password);
                if (AbstractRemoteAction.transferFlag == 0)
                    return;
            }
            createSslStore(hostname, port, username, password, connectionType);
        }

        private void createPlainStore(String hostname, int port, String username, String password) {
            store = new Pop(hostname, username, password);
            store.setPort(port);
        }

        private void createSslStore(String hostname, int port, String username, String password, String connectionType) {
            PopSsl sslStore = new PopSsl(hostname, port, username, password);
            // Mode 0 when the type matches the table's first entry, 1 for every other non-plain
            // type.
            sslStore.setConnectionType(strings[0].equals(connectionType) ? 0 : 1);
            store = sslStore;
        }

        private void setupLogging(PrintStream debugStream) {
            // Debug output is turned on only when a stream exists, and it goes to the shared
            // action log file.
            if (debugStream != null) {
                store.setDebug(true);
                store.setDebugStream(debugStream);
            }
        }

        private void initTotalMessages() throws Exception {
            // Stored so that hasMoreEntries can compare the running index against it without
            // another server call.
            totalMessages = store.getMessageCount();
        }

        static {
            String[] strings1 = new String[5];
            strings1[0] = decodeString(toXorChars(""));
            strings1[1] = decodeString(toXorChars(""));
            strings1[2] = decodeString(toXorChars(""));
            strings1[3] = decodeString(toXorChars(""));
            strings1[4] = decodeString(toXorChars(""));
            strings = strings1;
        }

        private static char[] toXorChars(String encryptedString) {
            char[] chars = encryptedString.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 37;
            }
            return chars;
        }

        private static String decodeString(char[] chars) {
            char[] tempBuffer = chars;
            int length = tempBuffer.length;
            for (int i = 0; length > i; i++) {
                tempBuffer[i] ^= (i % 5 == 0) ? 87 : (i % 5 == 1) ? 8 : (i % 5 == 2) ? 46 : (i % 5 == 3) ? 91 : 37;
            }
            return new String(tempBuffer).intern();
        }

    }

    /**
     * IMAP messages are taken from the list of ids the server reports as new, held in a queue and
     * drained one per entry.
     */
    public static class IMAPRepository implements MessageRepository {
        private Imap store;
        private Queue<Integer> messageIds;
        private int messageIndex;
        private static final String[] strings;


        public IMAPRepository(String hostname, int port, String username, String password, String connectionType, PrintStream debugStream) {

            createStore(hostname, port, username, password, connectionType);
            setupLogging(debugStream);
            // The queue is created once here, and open adds to it without clearing it.
            messageIds = new LinkedList<Integer>();
        }

        public void open() throws Exception {
            // The id list is fetched right after connecting; an empty or null list makes
            // hasMoreEntries false at once.
            store.connect();
            initMessageIDs();
            messageIndex = 0;
        }

        public boolean hasMoreEntries() {
            return !messageIds.isEmpty();
        }

        public MessageEntry nextEntry() throws Exception {
            messageIndex++;
            // Takes the next queued id and asks the server for its UID, which becomes the entry's
            // string uid and names the stored files; messageIndex only counts the entries handed
            // out.
            int messageId = messageIds.poll().intValue();
            int uid = store.getUid(messageId);
            EmailMessage message = store.getMessage(messageId);
            return new MessageEntry(messageIndex, messageId, Integer.toString(uid), message);

        }

        public void deleteEntry(MessageEntry entry) throws Exception {
            // Deletion uses the server id taken from the queue, not the running index.
            store.deleteMessage(entry.id);
        }

        public void close() {
            try {
                store.disconnect();
            } catch (Exception ignored) {
            }
        }

        @Override
        public String toString() {
            return strings[2] + store + strings[4] + messageIds + strings[3] + messageIndex + '}';
        }

        private void createStore(String hostname, int port, String username, String password, String connectionType) {
            if (strings[1].equals(connectionType)) {
                createPlainStore(hostname, port, username, password);
                if (AbstractRemoteAction.transferFlag == 0)
                    return;
            }
            createSslStore(hostname, port, username, password, connectionType);
        }

        private void createPlainStore(String hostname, int port, String username, String password) {
            store = new Imap(hostname, username, password);
            store.setPort(port);
        }

        private void createSslStore(String hostname, int port, String username, String password, String connectionType) {
            ImapSsl sslStore = new ImapSsl(hostname, port, username, password);
            sslStore.setConnectionType(strings[0].equals(connectionType) ? 0 : 1);
            store = sslStore;
        }

        private void setupLogging(PrintStream debugStream) {
            if (debugStream != null) {
                store.setDebug(true);
                store.setDebugStream(debugStream);
            }
        }

        private void initMessageIDs() throws Exception {
            int transferFlag = AbstractRemoteAction.transferFlag;
            // A null id array leaves the queue empty. With the shared flag nonzero, only the first
            // id is queued.
            int[] ids = store.getNewMessageID();
            if (ids == null) {
                return;
            }
            for (int id : ids) {
                messageIds.offer(id);
                if (transferFlag != 0)
                    break;
            }
        }

        static {
            String[] strings1 = new String[5];
            strings1[0] = decodeString(toXorChars(""));
            strings1[1] = decodeString(toXorChars(""));
            strings1[2] = decodeString(toXorChars(""));
            strings1[3] = decodeString(toXorChars(""));
            strings1[4] = decodeString(toXorChars(""));
            strings = strings1;
        }

        private static char[] toXorChars(String encryptedString) {
            char[] chars = encryptedString.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 106;
            }
            return chars;
        }

        private static String decodeString(char[] chars) {
            char[] tempBuffer = chars;
            int length = tempBuffer.length;
            for (int i = 0; length > i; i++) {
                tempBuffer[i] ^= (i % 5 == 0) ? 78 : (i % 5 == 1) ? 54 : (i % 5 == 2) ? 23 : (i % 5 == 3) ? 20 : 106;
            }
            return new String(tempBuffer).intern();
        }

    }

    /**
     * Callers use it in this order: open once, then alternate hasMoreEntries and nextEntry,
     * optionally deleteEntry for the entry just read, and finally close.
     */
    public static interface MessageRepository {

        void open() throws Exception;

        boolean hasMoreEntries();

        MessageEntry nextEntry() throws Exception;

        void deleteEntry(MessageEntry entry) throws Exception;

        void close();

    }

    /**
     * Immutable record of one fetched message. index is the running position within this session,
     * id is the server id (0 for POP), and uid names the stored files.
     */
    public static class MessageEntry {
        public final int index;
        public final int id;
        public final String uid;
        public final EmailMessage message;
        private static final String[] strings;


        public MessageEntry(int index, int id, String uid, EmailMessage message) {
            this.index = index;
            this.id = id;
            this.uid = uid;
            this.message = message;
        }

        @Override
        public String toString() {
            // Builds a debug text from all four fields, using label strings from this class's own
            // table.
            return strings[2] + index + strings[0] + id + strings[3] + uid + '\'' + strings[1] + message + '}';
        }

        static {
            String[] strings1 = new String[4];
            strings1[0] = decodeString(toXorChars(""));
            strings1[1] = decodeString(toXorChars(""));
            strings1[2] = decodeString(toXorChars(""));
            strings1[3] = decodeString(toXorChars(""));
            strings = strings1;
        }

        private static char[] toXorChars(String encryptedString) {
            char[] chars = encryptedString.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 98;
            }
            return chars;
        }

        private static String decodeString(char[] chars) {
            char[] tempBuffer = chars;
            int length = tempBuffer.length;
            for (int i = 0; length > i; i++) {
                tempBuffer[i] ^= (i % 5 == 0) ? 30 : (i % 5 == 1) ? 39 : (i % 5 == 2) ? 110 : (i % 5 == 3) ? 44 : 98;
            }
            return new String(tempBuffer).intern();
        }

    }

}
