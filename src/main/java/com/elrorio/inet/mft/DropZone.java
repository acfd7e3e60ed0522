/*
 * Declares the contract for a drop zone. upload sends data to a named destination and reports
 * through a listener, and purge can fail with its own checked exception, just as upload can fail
 * with UploadException. UploadParameters bundles the input stream, the destination file name, both
 * connection endpoints and event attributes. Its second constructor can take those endpoints from
 * a Connection.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.util.connection.Connection;

import java.io.InputStream;
import java.util.Map;

public interface DropZone {
	
    /**
     * Failures may surface either as a thrown UploadException or through the listener's onError;
     * this contract does not fix which one.
     */
    void upload(UploadListener uploadListener, UploadParameters uploadParameters) throws UploadException;
	
    void purge() throws PurgeException;

    /**
     * onProgress and onCompleted carry the running total of uploaded bytes. Every callback names
     * the DropZone that raised it, so one listener can serve several zones.
     */
    public static interface UploadListener {
		
        void onProgress(DropZone dropZone, long totalNumberOfUploadedBytes);
			
        void onCompleted(DropZone dropZone, long totalNumberOfUploadedBytes);
			
        void onError(DropZone dropZone, Exception exception);
		
    }
	
    /**
     * All fields are public and final, but the stream and the attribute map are stored as given,
     * not copied, so their contents can still change.
     */
    public static class UploadParameters {
		
        public final InputStream in;
        public final String destinationFilename;
        public final String serverHost;
        public final int serverPort;
        public final String clientHost;
        public final int clientPort;
        public final Map<String, Object> eventAttributes;
        
        public UploadParameters(
                InputStream in, 
                String destinationFilename, 
                String serverHost, 
                int serverPort, 
                String clientHost, 
                int clientPort,
                Map<String, Object> eventAttributes) {
            this.in = in;
            this.destinationFilename = destinationFilename;
            this.serverHost = serverHost;
            this.serverPort = serverPort;
            this.clientHost = clientHost;
            this.clientPort = clientPort;
            this.eventAttributes = eventAttributes;
        }
        
        /**
         * The connection's local side fills the server fields and its remote side fills the client
         * fields. The connection must be non-null, because its getters are called before anything
         * is stored.
         */
        public UploadParameters(InputStream in, String destinationFilename, Connection connection, Map<String, Object> eventAttributes) {
            this(
                    in, 
                    destinationFilename, 
                    connection.getLocalAddress(), 
                    connection.getLocalPort(), 
                    connection.getRemoteAddress(), 
                    connection.getRemotePort(),
                    eventAttributes);
        }

        /**
         * String fields are followed by a closing quote. eventAttributes is not included in the
         * output.
         */
        @Override
        public String toString() {
          StringBuilder sb = new StringBuilder();
          sb.append(labels[4]);
          sb.append(in);
          sb.append(labels[3]);
          sb.append(destinationFilename).append('\'');
          sb.append(labels[2]);
          sb.append(serverHost).append('\'');
          sb.append(labels[5]);
          sb.append(serverPort);
          sb.append(labels[0]);
          sb.append(clientHost).append('\'');
          sb.append(labels[1]);
          sb.append(clientPort);
          sb.append('}');
          return sb.toString();
        }
        /**
         * Built once when the class initialises; toString uses entries 0 through 5 by index.
         */
        private static final String[] labels = {
                xorCharsToString(stringToXorChars("")),
                xorCharsToString(stringToXorChars("")),
                xorCharsToString(stringToXorChars("")),
                xorCharsToString(stringToXorChars("")),
                xorCharsToString(stringToXorChars("")),
                xorCharsToString(stringToXorChars(""))};

        // First decoding step for the encoded labels
        private static char[] stringToXorChars(String source) {
            char[] chars = source.toCharArray();
            if(chars.length < 2) 
              chars[0] ^= 0x49;
            return chars;
        }

        // Second decoding step: XOR with a repeating five-value key
        private static String xorCharsToString(char[] chars) {
            char keys[] = {
                    0x6D,
                    0x41,
                    0x05,
                    0x6F,
                    0x49
            };
            for(int i = 0, l = chars.length; i < l; ++i) {
              // Each char is XORed in place with keys[i % 5], so the sixth char is XORed with
              // keys[0] again.
              chars[i] ^= keys[i % keys.length];
            }
            return new String(chars).intern();
        }
    }
	
    public static class UploadException extends Exception {
		
        public UploadException() {
            super();
        }

        public UploadException(String message) {
            super(message);
        }

        public UploadException(String message, Throwable cause) {
            super(message, cause);
        }
		
        public UploadException(Throwable cause) {
            super(cause);
        }
		
    }
	
    public static class PurgeException extends Exception {
		
        public PurgeException() {
            super();
        }

        public PurgeException(String message) {
            super(message);
        }

        public PurgeException(String message, Throwable cause) {
            super(message, cause);
        }
		
        public PurgeException(Throwable cause) {
            super(cause);
        }
		
    }

}
