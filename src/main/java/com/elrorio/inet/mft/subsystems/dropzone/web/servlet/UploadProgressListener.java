/*
 * Relays DropZone upload callbacks into an UploadSession. Byte counts update progress and
 * completion marks it complete. An error stores the exception on the session and sets a fixed
 * error key. DropZoneController.upload creates one listener per file and rethrows the stored
 * exception after the zone returns.
 */
package com.elrorio.inet.mft.subsystems.dropzone.web.servlet;

import com.elrorio.inet.mft.DropZone;
import com.elrorio.inet.mft.transport.web.multipart.UploadSession;

class UploadProgressListener implements DropZone.UploadListener {
    /**
     * Fixed progress key set by every onError call.
     */
    private static final String uploadErrorKey = decodeXorStrings(toXorChars(""));
    
    private UploadSession uploadSession;

    private UploadProgressListener(DropZoneController controller, UploadSession uploadSession) {
        this.uploadSession = uploadSession;
    }

    /**
     * Package-private entry point. The tag argument is ignored, and the only caller shown passes
     * null.
     */
    UploadProgressListener(DropZoneController controller, UploadSession uploadSession, ConstructorAccessTag tag) {
        this(controller, uploadSession);
    }

    public void onProgress(DropZone zone, long progress) {
        uploadSession.progress.setBytesCopied(progress);
    }

    /**
     * Records the final byte count before marking complete, so the progress view sees the full
     * total.
     */
    public void onCompleted(DropZone zone, long progress) {
        uploadSession.progress.setBytesCopied(progress);
        uploadSession.progress.setComplete();
    }

    /**
     * Stores the exception so DropZoneController.upload can rethrow it after zone.upload returns.
     */
    public void onError(DropZone zone, Exception e) {
        uploadSession.setError(e);
        uploadSession.progress.setErrorKey(uploadErrorKey);
    }

    // Decodes an XOR-obfuscated string constant.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    /**
     * XORs each char in place with the key for its index modulo 5 (98, 46, 44, 26, 30), then
     * interns the result.
     */
    private static String decodeXorStrings(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
