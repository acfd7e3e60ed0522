/*
 * Writes an in-memory byte array to the response, with an optional last-modified date and entity
 * tag. The value -1 for lastModified and null for eTag mean the value is not set, and the
 * one-argument constructor passes exactly those. render adds each of these headers only when its
 * value is set, and adds the cache headers only when both are set. If writing fails, the response
 * is reset to a bare 500 status, and the output stream is closed in every case.
 */
package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ImageView extends AbstractView {

	/**
	 * Stored as given with no copy, so later changes the caller makes to the array show up in the
	 * rendered body.
	 */
	private final byte[] data;
	private final long lastModified;
	private final String eTag;

    private static final String[] encodedStrings = {
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars(""))
    };

    public ImageView(byte[] data) {
        this(data, -1L, null);
    }

	public ImageView(byte[] data, long lastModified, String eTag) {
		Assert.notNull(data);
		this.data = data;
		this.lastModified = lastModified;
		this.eTag = eTag;
        setContentType(encodedStrings[3]);
	}

	public void render(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
		// resetBuffer drops buffered body content but keeps headers and status that were already
		// set.
		httpServletResponse.resetBuffer();
		httpServletResponse.setContentType(getContentType()); //set the content stype before the last modified set
		setLastModified(lastModified, httpServletResponse);
		setEntityTag(eTag, httpServletResponse);

		if (lastModified != -1 && eTag != null) {
			setCacheHeaders(httpServletResponse);
		}

		OutputStream out = null;

		try {
			out = httpServletResponse.getOutputStream();
			out.write(data);
			// Status and length are set only after the bytes are written; if the write already
			// committed the response, the container may ignore these calls.
			httpServletResponse.setStatus(HttpServletResponse.SC_OK);
			httpServletResponse.setContentLength(data.length);
		} catch (IOException e) {
            logger.log(Level.WARNING, encodedStrings[1], e);
			httpServletResponse.reset();
			httpServletResponse.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			IOTools.close(out);
		}
	}

	private void setEntityTag(String eTag, HttpServletResponse resp) {
		if (eTag != null) {
			resp.setHeader(encodedStrings[2], eTag);
		}
	}

	private void setLastModified(long lastModified, HttpServletResponse resp) {
		if (lastModified != -1) {
			resp.setDateHeader(encodedStrings[0], lastModified);
		}
	}

	/**
	 * Sets two date headers to the current time and one header to a fixed value; render calls it
	 * only when both lastModified and eTag are set.
	 */
	private void setCacheHeaders(HttpServletResponse resp) {
		long now = System.currentTimeMillis();

		resp.setDateHeader(encodedStrings[5], now);
		resp.setDateHeader(encodedStrings[4], now);
		resp.setHeader(encodedStrings[7], encodedStrings[6]);
	}

    /**
     * A string shorter than two characters has its first character XORed with a fixed mask; longer
     * strings are returned unchanged.
     */
    private static char[] toXorChars(String str){
        char[] nativeChars = str.toCharArray();

        if(nativeChars.length < 2){
            int chVal = (int) nativeChars[0];
            chVal ^= 0x5D;
            nativeChars[0] = (char) chVal;
        }

        return nativeChars;
    }

    /**
     * XORs each character in place with a mask chosen by index modulo 5 and returns the interned
     * string.
     */
    private static String xorDecodeString(char[] encodedChars){
        int count = encodedChars.length;
        char[] decoded = encodedChars;

        for(int i = 0; i < count; i++){

            char ch = decoded[i];
            int bitMask;

            switch(i % 5){
                case 0: bitMask = 4; break;
                case 1: bitMask = 65; break;
                case 2: bitMask = 63; break;
                case 3: bitMask = 29; break;
                default: bitMask = 93; break;
            }

            ch ^= bitMask;
            decoded[i] = ch;
        }

        return new String(decoded).intern();
    }
}
