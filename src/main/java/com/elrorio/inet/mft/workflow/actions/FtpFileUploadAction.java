/*
 * Uploads one local file into a remote FTP directory as a workflow action, optionally refusing
 * when a file of the same name is already there and optionally verifying a checksum afterwards.
 * execute builds the client and the target File, then uploadFile connects, applies the overwrite
 * rule and hands an UploadOperation to Attemptable along with retryInterval and retryLimit + 1.
 * The operation reconnects when needed, sets directory, passive and transfer mode, uploads and
 * verifies. From its second call onward it tries to resume from the remote file's size. The action
 * then records a success or "already exists" message, and cleanup runs in every case.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Ftp;
import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.util.Attemptable;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.util.Enumeration;
import java.util.concurrent.Callable;

public class FtpFileUploadAction extends AbstractFtpAction {

    protected static final String DESCRIPTION = decodeString(toXorChars(""));
    /**
     * Property list shown for this action: the shared connection descriptors, a required file
     * entry and a required string entry, the transfer mode, two boolean entries defaulting to true
     * and false, then the shared retry, debug, error and logging descriptors.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = { HOSTNAME_DESCRIPTOR,
            PORT_DESCRIPTOR,
            TIMEOUT_DESCRIPTOR,
            USERNAME_DESCRIPTOR,
            PASSWORD_DESCRIPTOR,
            POSTLOGIN_COMMAND_DESCRIPTOR,
            PASSIVE_MODE_DESCRIPTOR,
            new PropertyDescriptor(decodeString(toXorChars("")), new FileField(), true, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),
            TRANSFER_MODE_DESCRIPTOR,
            new PropertyDescriptor(decodeString(toXorChars("")), new BooleanField(true), false, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new BooleanField(false), false, false),
            RETRY_LIMIT_DESCRIPTOR,
            RETRY_INTERVAL_DESCRIPTOR,
            DEBUG_FILE_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };
	/**
	 * Filled by the static block at the end of the class: index 0 goes to the superclass
	 * constructor, and indexes 1 and 2 are format patterns filled with localFile for the skipped
	 * and the successful outcome.
	 */
	private static final String[] strings;
    
    protected String localFile;
    protected String remoteDirectory;
    protected boolean performChecksum;
    /**
     * Defaults to true, so the remote listing in fileExists is only fetched when this is switched
     * off.
     */
    protected boolean overwriteIfFileExists = true;
    
    /**
     * Set by init from localFile and read by uploadFile and fileExists, so init must run before
     * either.
     */
    protected File target;
    
    public FtpFileUploadAction() {
        super(strings[0]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }
    
    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }
    
    public void setOverwriteIfFileExists(boolean overwriteIfFileExists) {
        this.overwriteIfFileExists = overwriteIfFileExists;
    }
    
    @Override
    protected void execute() throws Exception {
        // Order matters: init creates the client and target that uploadFile depends on.
        init();
        uploadFile();
    }
    
    protected void init() throws Exception {
        initClient();
        
        // Creating the File does not check that it exists; a missing local file only surfaces when
        // the upload runs.
        target = new File(localFile);
    }
    
    protected void uploadFile() throws Exception {
        try {
            // This connection is reused by the first attempt, because UploadOperation.connect
            // skips connecting while the client reports it is connected.
            connect();
            
            assertFileUploadAllowed();
            
            UploadOperation operation = new UploadOperation(client, postLoginCommand, target, remoteDirectory, passive, transferMode, performChecksum);
            // The operation object is reused across attempts, so its attempt counter tells later
            // calls to resume rather than start over.
            new Attemptable<Void>(operation, retryInterval, retryLimit + 1).call();
            
            // Listeners are notified only after an attempt has completed without throwing.
            fireExternalFileUploaded(target);
            
            resultMessage = String.format(strings[2], localFile);
        } catch (FileExistsException e) {
            resultMessage = String.format(strings[1], localFile);
        } finally {
            // Runs after success, after a refused overwrite and after a failure that escapes the
            // retries.
            cleanup();
        }
    }
    
    protected void assertFileUploadAllowed() throws Exception {
        // Short-circuit order keeps the directory listing from being fetched when overwriting is
        // allowed.
        if (!overwriteIfFileExists && fileExists()) {
            throw new FileExistsException();
        }
    }
    
    /**
     * Changes into remoteDirectory and compares the local file's bare name, exactly and
     * case-sensitively, with each listed entry; when transferFlag is nonzero the loop ends after
     * the first entry that does not match.
     */
    protected boolean fileExists() throws Exception {
		boolean transferCond1 = AbstractRemoteAction.transferFlag != 0;
		String fileName = target.getName();
        client.setDir(remoteDirectory);
        Enumeration list = client.getDirListing();
        while (list.hasMoreElements()) {
            FtpFile file = (FtpFile) list.nextElement();
            if (fileName.equals(file.getFilename())) return true;
            if (transferCond1) break;
        }
        return false;
    }
    
    /**
     * Private signal used only to jump from the overwrite check to the skip branch in uploadFile.
     */
    protected static class FileExistsException extends Exception {}
    
    /**
     * One call is one upload attempt; state that must survive between attempts lives in the
     * attempt field.
     */
    public static class UploadOperation implements Callable<Void> {
        
        private final Ftp client;
        private final String postLoginCommand;
        private final String remoteDirectory;
        private final boolean passive;
        private final String transferMode;
        private final boolean performChecksum;

        private final File localFile;
        
        /**
         * Counts finished calls, successful or not, and is incremented in cleanup; any value above
         * zero makes uploadFile resume.
         */
        private int attempt;
		private static final String[] strings;
        
        private UploadOperation(Ftp client, String postLoginCommand, File localFile, String remoteDirectory, boolean passive, String transferMode, boolean performChecksum) {
            this.client = client;
            this.postLoginCommand = postLoginCommand;
            this.localFile = localFile;
            this.remoteDirectory = remoteDirectory;
            this.passive = passive;
            this.transferMode = transferMode;
            this.performChecksum = performChecksum;
        }

        public Void call() throws Exception {
            try {
                connect();
                
                prepareOperation();
                
                uploadFile();
                
                checkIntegrity();
                
                return null;
            } finally {
                // Disconnecting after every attempt makes the next attempt open a fresh connection
                // and send the post-login command again.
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
            // The command is sent only when StringTools.isValidString accepts it.
            if (StringTools.isValidString(postLoginCommand)) client.issueCommand(postLoginCommand);
        }
        
        private void prepareOperation() throws Exception {
            // Directory, passive flag and transfer mode are applied again on each attempt because
            // each retry uses a new connection.
            client.setDir(remoteDirectory);
            client.setPassive(passive);
            initTransferMode();
        }
            
        private void uploadFile() throws Exception {
            // On a retry the upload first tries to resume; when transferFlag is nonzero a full
            // upload follows the resume as well.
            if (shouldResume()) {
                tryResume();
                if (AbstractRemoteAction.transferFlag == 0) return;
            }            
            client.upload(localFile);
        }
        
        private void checkIntegrity() throws Exception {
            // Verification runs only when it is enabled and the server reports the feature named
            // by strings[0]; the local file is compared with the remote file of the same name.
            if (performChecksum && client.isFeatureSupported(strings[0])) { 
                client.checksum(localFile, localFile.getName());
            }
        }
        
        private void cleanup() {
            client.disconnect();            
            attempt++;
        }

        private void initTransferMode() throws Exception {
			boolean transferCond1 = AbstractRemoteAction.transferFlag == 0;
        	
        	// strings[1] selects binary and strings[2] ASCII, and any other value ends in auto
        	// mode. When transferFlag is nonzero a match does not return, so it falls through to
        	// setAuto(true).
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
            
        private boolean shouldResume() {
            return attempt > 0;
        }
            
        /**
         * The remote file's current size is passed to resumeUpload. If that lookup or the resume
         * throws, for example because nothing reached the server yet, a full upload is done
         * instead.
         */
        private void tryResume() throws Exception {
            try {
                long fileSize = client.getFilesize(localFile.getName());
                client.resumeUpload(localFile, fileSize);
            } catch (Exception e) {
                client.upload(localFile);
            }
        }
        
	    static {
	        // Runs once when the nested class loads, so the lookups in call always find the table
	        // filled.
	        String[] result = new String[3];
	        result[0] = decodeString(toScrambledChars(""));
	        result[1] = decodeString(toScrambledChars(""));
	        result[2] = decodeString(toScrambledChars(""));
	        strings = result;
		}
	
		private static char[] toScrambledChars(String string) {
		        char[] result = string.toCharArray();
		        if (result.length < 2) {
		                result[0] = (char) (result[0] ^ 31); 
		        }
		        return result;
		}

		/**
		 * XORs each char with a key picked by its position modulo 5, overwriting the array in
		 * place, and returns the interned String.
		 */
		private static String decodeString(char[] array) {
	        for (int i = 0, len = array.length; i < len; i++) {
	            int index$str =  i % 5;
	            array[i] = (char) (array[i] ^ (
	                    index$str == 0 ? 40 :
	                    index$str == 1 ? 33 :
	                    index$str == 2 ? 48 :
	                    index$str == 3 ? 32 :
	                    31
	                ));
	        }
	        return new String(array).intern();
		}
    }
    
	static {
	    // Runs when the outer class loads, before any constructor reads strings[0].
	    String[] result = new String[3];
	    result[0] = decodeString(toXorChars(""));
	    result[1] = decodeString(toXorChars(""));
	    result[2] = decodeString(toXorChars(""));
	    strings = result;
	}

	private static char[] toXorChars(String string) {
	        char[] result = string.toCharArray();
	        if (result.length < 2) {
	                result[0] = (char) (result[0] ^ 119); 
	        }
	        return result;
	}

	/**
	 * Same in-place positional XOR as the nested decoder, but with its own keys.
	 */
	private static String decodeString(char[] array) {
	        for (int i = 0, len = array.length; i < len; i++) {
	            int index$str =  i % 5;
	            array[i] = (char) (array[i] ^ (
	                    index$str == 0 ? 66 :
	                    index$str == 1 ? 80 :
	                    index$str == 2 ? 124 :
	                    index$str == 3 ? 119 :
	                    119
	                ));
	        }
	        return new String(array).intern();
	}
}
