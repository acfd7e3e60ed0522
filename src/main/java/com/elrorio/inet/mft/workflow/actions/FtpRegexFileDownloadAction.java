/*
 * Downloads every non-directory file in a remote FTP directory whose name matches a Java regular
 * expression or a wildcard, placing each in a local directory. execute builds the client and the
 * matcher, then downloadFiles connects, lists the directory into a queue of matches and runs a
 * DownloadOperation through Attemptable. The operation drains that shared queue from the head. It
 * removes a file only after its download and optional checksum finish, so a retried attempt
 * restarts at the file that failed and skips completed ones. The action is also the operation's
 * FileDownloadListener and forwards each finished local file as an external download event.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Ftp;
import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.util.Assert;
import com.elrorio.util.Attemptable;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.regex.ExpressionType;
import com.elrorio.util.regex.Matcher;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Callable;

public class FtpRegexFileDownloadAction extends AbstractFtpAction implements FileDownloadListener {

    /**
     * Read back through getDescription.
     */
    protected static final String DESCRIPTION = decodeString(toXorChars(""));
    /**
     * Includes a choice entry that offers only the Java regular expression and wildcard names,
     * matching the two branches in initMatcher.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = { HOSTNAME_DESCRIPTOR,
            PORT_DESCRIPTOR,
            TIMEOUT_DESCRIPTOR,
            USERNAME_DESCRIPTOR,
            PASSWORD_DESCRIPTOR,
            POSTLOGIN_COMMAND_DESCRIPTOR,
            PASSIVE_MODE_DESCRIPTOR,
            new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),
            new PropertyDescriptor(decodeString(toXorChars("")),
                    new ChoiceField(new String[] { ExpressionType.JAVA_REGULAR_EXPRESSION.getName(), ExpressionType.WILDCARD.getName() }, false), false, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new DirectoryField(), true, false),
            TRANSFER_MODE_DESCRIPTOR,
            new PropertyDescriptor(decodeString(toXorChars("")), new BooleanField(false), false, false),
            RETRY_LIMIT_DESCRIPTOR,
            RETRY_INTERVAL_DESCRIPTOR,
            THREADS_DESCRIPTOR,
            DEBUG_FILE_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };
	/**
	 * Index 0 goes to the superclass constructor and index 1 is the result pattern filled with
	 * regularExpression.
	 */
	private static final String[] strings;
    
    protected String regularExpression;
    protected String expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();
    protected String remoteDirectory;
    protected String localDirectory;
    protected boolean performChecksum;
    
    /**
     * Built by initMatcher from regularExpression and expressionType, then used by initFileList to
     * filter the listing.
     */
    protected Matcher matcher;
    /**
     * Built by initFileList and handed to DownloadOperation, which removes entries as they
     * complete; both sides see the same queue instance.
     */
    protected Queue<FtpFile> files;
    
    public FtpRegexFileDownloadAction() {
        super(strings[0]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }
    
    public void setRegularExpression(String regularExpression) {
        this.regularExpression = regularExpression;
    }
    
    public void setExpressionType(String expressionType) {
        // Rejects null here so initMatcher never compares against a missing type.
        Assert.notNull(expressionType);
        this.expressionType = expressionType;
    }
    
    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public void setLocalDirectory(String localDirectory) {
        this.localDirectory = localDirectory;
    }
    
    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }
    
    /**
     * Called by DownloadOperation once per completed file, after that file has left the queue.
     */
    public void onFileDownloaded(File file) {
        fireExternalFileDownloaded(file);
    }

    @Override
    protected void execute() throws Exception {
        init();
        downloadFiles();
        // Reached only when downloadFiles returns normally, so a failed run leaves the result
        // message unchanged.
        setResultMessage();
    }
    
    protected void init() throws Exception {
        initClient();
        initMatcher();
    }
    
    protected void downloadFiles() throws Exception {
        try {
            connect();
            
            initFileList();
            
            DownloadOperation operation = new DownloadOperation(client,
                                                                postLoginCommand,
                                                                remoteDirectory,
                                                                new File(localDirectory),
                                                                passive,
                                                                transferMode,
                                                                performChecksum,
                                                                files,
                                                                this
                                                               );
            // Passing the same operation, and therefore the same queue, on every attempt is what
            // lets a retry skip files already done.
            new Attemptable<Void>(operation, retryInterval, retryLimit + 1).call();
        } finally {
            // Disconnects even when listing or every attempt fails.
            cleanup();
        }
    }
    
    protected void setResultMessage() {
        resultMessage = String.format(strings[1], regularExpression);
    }
    
    protected void initMatcher() throws Exception {
        // Any expressionType other than the wildcard name, including an unrecognised one, falls
        // back to a Java regular expression.
        matcher = ExpressionType.WILDCARD.getName().equals(expressionType) ? 
                         ExpressionType.WILDCARD.createMatcher(regularExpression) :
                         ExpressionType.JAVA_REGULAR_EXPRESSION.createMatcher(regularExpression);
    }
    
    /**
     * Rebuilds the queue from scratch in listing order. An entry is queued only when its name
     * matches and it is not a directory. When transferFlag is nonzero the loop returns after the
     * first entry.
     */
    protected void initFileList() throws Exception {
		boolean transferCond1 = AbstractRemoteAction.transferFlag != 0;
        client.setDir(remoteDirectory);
        // Passive mode is set before listing because the listing goes over an FTP data connection.
        client.setPassive(passive);
        files = new LinkedList<FtpFile>();
        Enumeration list = client.getDirListing();
        while (list.hasMoreElements()) {
            FtpFile file = (FtpFile) list.nextElement();
            if (matcher.matches(file.getFilename()) && !file.isDirectory()) {
                files.offer(file);
            }
            if (transferCond1) return;
        }
    }
    
    /**
     * One call is one attempt that downloads queued files until the queue is empty or an error
     * escapes.
     */
    public static class DownloadOperation implements Callable<Void> {
        
        private final Ftp client;
        private final String postLoginCommand;
        private final String remoteDirectory;
        private final File localDirectory;
        private final boolean passive;
        private final String transferMode;
        private final boolean performChecksum;
        
        private final Queue<FtpFile> files;
        private final FileDownloadListener listener;
        
        /**
         * Per-file state set by downloadCurrentFile and read by checkIntegrity and the listener
         * call for the same file.
         */
        private FtpFile currentFile;
        private File localFile;
        
		private static final String[] strings;
        
        public DownloadOperation(Ftp client, String postLoginCommand, String remoteDirectory, File localDirectory, boolean passive, String transferMode, boolean performChecksum, Queue<FtpFile> files, FileDownloadListener listener) {
            this.client = client;
            this.postLoginCommand = postLoginCommand;
            this.remoteDirectory = remoteDirectory;
            this.localDirectory = localDirectory;
            this.passive = passive;
            this.transferMode = transferMode;
            this.performChecksum = performChecksum;
            this.files = files;
            this.listener = listener;    
        }

        public Void call() throws Exception {
            try {
                connect();
                
                prepareOperation();
                
                downloadFiles();
                
                return null;
            } finally {
                // Each attempt ends disconnected, so the next one reconnects, sends the post-login
                // command and reapplies directories and modes.
                cleanup();
            }
        }
        
        private void connect() throws Exception {
            if (!client.isConnected()) {
                client.connect();
                issuePostLoginCommand();
            }
        }
        
        private void issuePostLoginCommand() throws Exception {
            if (StringTools.isValidString(postLoginCommand)) client.issueCommand(postLoginCommand);
        }
        
        private void prepareOperation() throws Exception {
            // Both directories are set on every attempt because each attempt may run on a new
            // connection.
            client.setLocalDir(localDirectory);
            client.setDir(remoteDirectory);
            client.setPassive(passive);
            initTransferMode();
        }
        
        private void initTransferMode() throws Exception {
			boolean transferCond1 = AbstractRemoteAction.transferFlag == 0;
            
            // strings[1] selects binary, strings[2] ASCII, and anything else auto. When
            // transferFlag is nonzero a match falls through to setAuto(true).
            if (strings[1].equals(transferMode)) {
                client.setBinary();
                if (transferCond1) return;
            }
            if (strings[2].equals(transferMode)) {
                client.setAscii();
                if (transferCond1) return;
            }
            client.setAuto(true);
        }
        
        /**
         * peek and then remove means a file that throws during download or checksum stays at the
         * head for the next attempt. With a, b, c queued and b failing, a is gone and the retry
         * begins with b.
         */
        private void downloadFiles() throws Exception {
			boolean transferCond1 = AbstractRemoteAction.transferFlag != 0;
            
            while (!files.isEmpty()) {
                currentFile = files.peek();
                downloadCurrentFile();
                
                checkIntegrity();
                
                files.remove();
                
                listener.onFileDownloaded(localFile);
                
                // When transferFlag is nonzero only one file is handled per call.
                if (transferCond1) return;
            }
        }
        
        private void cleanup() throws Exception {
            client.disconnect();
        }
        
        private void downloadCurrentFile() throws Exception {
            String filename = currentFile.getFilename();
            // A listed name is never trusted as a local path: a name that would land outside
            // localDirectory aborts this attempt with an IOException.
            if (!isInsideLocalDirectory(filename)) {
                throw new IOException("Invalid file name: " + filename);
            }
            // The remote name is reused as the local name, relative to the local directory set in
            // prepareOperation.
            localFile = client.download(filename, filename);
        }

        /**
         * Absolute and null names are rejected first. The rest are canonicalised, which resolves
         * "..", "." and existing symlinks, and must lie strictly below the base. With base
         * /data/in, "../etc/x" becomes /data/etc/x and fails, "sub/f" becomes /data/in/sub/f and
         * passes, and "." equals the base and fails.
         */
        private boolean isInsideLocalDirectory(String filename) throws IOException {
            if (filename == null || new File(filename).isAbsolute()) return false;
            Path base = localDirectory.getCanonicalFile().toPath();
            Path path = new File(localDirectory, filename).getCanonicalFile().toPath();
            return path.startsWith(base) && !path.equals(base);
        }
        
        private void checkIntegrity() throws Exception {
            // Runs only when enabled and the server reports the feature named by strings[0]; the
            // downloaded file is compared against the remote name.
            if (performChecksum && client.isFeatureSupported(strings[0])) { 
                client.checksum(localFile, currentFile.getFilename());
            }
        }
	    static {
	        // Fills the nested lookup table once when the class loads.
	        String[] result = new String[3];
	        result[0] = decodeString(toScrambledChars(""));
	        result[1] = decodeString(toScrambledChars(""));
	        result[2] = decodeString(toScrambledChars(""));
	        strings = result;
		}
	
		private static char[] toScrambledChars(String string) {
		        char[] result = string.toCharArray();
		        if (result.length < 2) {
		                result[0] = (char) (result[0] ^ 88); 
		        }
		        return result;
		}

		/**
		 * In-place positional XOR by index modulo 5 with this class's own keys, returning an
		 * interned String.
		 */
		private static String decodeString(char[] array) {
	        for (int i = 0, len = array.length; i < len; i++) {
	            int index$str =  i % 5;
	            array[i] = (char) (array[i] ^ (
	                    index$str == 0 ? 45 :
	                    index$str == 1 ? 115 :
	                    index$str == 2 ? 56 :
	                    index$str == 3 ? 53 :
	                    88
	                ));
	        }
	        return new String(array).intern();
		}
    }
    
	static {
	    // Runs when the outer class loads, before the constructor reads strings[0].
	    String[] result = new String[2];
	    result[0] = decodeString(toXorChars(""));
	    result[1] = decodeString(toXorChars(""));
	    strings = result;
	}

	private static char[] toXorChars(String string) {
	        char[] result = string.toCharArray();
	        if (result.length < 2) {
	                result[0] = (char) (result[0] ^ 94); 
	        }
	        return result;
	}

	/**
	 * Same in-place positional XOR as the nested decoder, with the outer class's keys.
	 */
	private static String decodeString(char[] array) {
	        for (int i = 0, len = array.length; i < len; i++) {
	            int index$str =  i % 5;
	            array[i] = (char) (array[i] ^ (
	                    index$str == 0 ? 35 :
	                    index$str == 1 ? 72 :
	                    index$str == 2 ? 82 :
	                    index$str == 3 ? 31 :
	                    94
	                ));
	        }
	        return new String(array).intern();
	}
}
