/*
 * Enforces a byte quota on uploads only. Upload events add their bytes to the inherited quota and
 * fire a FileUploadQuotaExceededEvent whenever the quota then reports exceeded. While the quota is
 * exceeded, access requests are refused. Unlike the transfer variant, downloads and account
 * requests are not handled. Both handlers are synchronized on the instance, so counting and
 * checking the shared quota do not interleave.
 */
package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.vfs.AccessRequest;
import com.elrorio.inet.vfs.AccessRequestHandler;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class MaxUploadsService 
	extends AbstractBandwidthService 
	implements AccessRequestHandler, FileUploadEvent.Handler {
	
	/**
	 * Read by index: 0 is the access refusal message, 1 the service name given to the base and 2
	 * the reason carried in the exceeded event.
	 */
	private static final String[] encodedStrings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
	};

	public MaxUploadsService(long value, long resetPeriod, long transferredBytes, long nextResetTime) {
		// The saved count and reset time pass to the base, so a rebuilt service continues from
		// where it stopped.
		super(encodedStrings[1], value, resetPeriod, transferredBytes, nextResetTime);
		logServiceCreated();
	}

    public synchronized void handle(AccessRequest request, EventContext context) throws Request.RequestException {
        // Only the current quota state is checked, and a request adds no bytes.
        if (quota.isExceeded()) {
            throw new Request.RequestException(request, encodedStrings[0]);
        }
    }

    public synchronized void handle(FileUploadEvent event) {
    	// Bytes are added before the check, so the upload that crosses the limit triggers the
    	// event.
    	quota.onBytesTransferred(event.getBytes());
        if (quota.isExceeded()) {
            new FileUploadQuotaExceededEvent(context, quota.getValue(), encodedStrings[2], event.getSessionid(), event.getAccount().getLogin()).fire();
        }
    }
       
    @Override
    protected void attach() {
    	// The base registers first, and detach reverses the order.
    	super.attach();
    	context.attach(this, AccessRequest.class);
        context.bind(FileUploadEvent.class, this);
    }

    @Override
    protected void detach() {
        context.detach(this, AccessRequest.class);
        context.unbind(FileUploadEvent.class,this);
        super.detach();
    }
   
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u0014';
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String xorDecode(char[] chars) {
        int length = chars.length;
        // The characters are rewritten in place in the caller's array.
        char[] buffer = chars;

        for (int i = 0; i < length; ++i) {
            char[] target = buffer;
            int index = i;
            char current = buffer[i];
            char key;
            switch (i % 5) {
                case 0:
                    key = '\u001d';
                    break;
                case 1:
                    key = 'z';
                    break;
                case 2:
                    key = 'k';
                    break;
                case 3:
                    key = '`';
                    break;
                default:
                    key = '\u0014';
            }

            target[index] = (char)(current ^ key);
        }

        // Interning makes equal results share one pooled String.
        return (new String(buffer)).intern();
    }
}
