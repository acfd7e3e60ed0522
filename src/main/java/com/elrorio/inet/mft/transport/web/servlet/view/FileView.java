package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.util.IOTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Renders a file system file to the httpServletResponse.
 */
public class FileView extends AbstractView{

	private final File file;

    private static final String[] encodedStrings = {
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars(""))
    };

    /**
	 * Constructs a file view using the specified path to locate a file within the file system.
	 * @param filePath - actual file file system path to the file
	 */
	public FileView(String filePath) {
        this(new File(filePath));
	}

    /**
     * Constructs a file view using the specified file. When the file is null the view
     * renders a not found response.
     * @param file - file system file to be rendered to the stream
     */
    public FileView(File file) {
        this.file = file;
        setContentType(encodedStrings[2]);
    }

    /**
	 * Renders the file to the response, or a not found status when the file is missing.
	 */
    public void render(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
        FileInputStream input = null;

        try {
            if (file == null) {
                throw new FileNotFoundException();
            }

            input = new FileInputStream(file);
            render(input, httpServletResponse);
        } catch (FileNotFoundException e) {
            httpServletResponse.reset();
            httpServletResponse.setStatus(HttpServletResponse.SC_NOT_FOUND);
            httpServletResponse.setContentLength(0);
        }
    }

    /**
	 * Renders the file input stream
	 * @param input - input stream to a file system file
	 * @param httpServletResponse -the response object for the view being rendered
	 */
	protected void render(FileInputStream input, HttpServletResponse httpServletResponse) {
		FileChannel fileChannel = null;
		WritableByteChannel output = null;

		try {
			fileChannel = input.getChannel();
			output = Channels.newChannel(httpServletResponse.getOutputStream());

			long contentLength = fileChannel.size();
			//now we can start sending data back to the browser
			httpServletResponse.resetBuffer();

			setHeaders(httpServletResponse, contentLength);
			fileChannel.transferTo(0, contentLength, output);

		} catch (IOException e) {
            logger.log(Level.WARNING, encodedStrings[1], e);
			httpServletResponse.reset();
			httpServletResponse.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

		} finally {
			IOTools.close(fileChannel);
			IOTools.close(output);
		}
	}

	/**
	 * Sets the headers for the http servlet response
	 *
	 * @param response - the response instance for the view
	 * @param contentLength - the length of the content (in bytes)
	 */
	private void setHeaders(HttpServletResponse response, long contentLength) {
		response.setContentType(getContentType());
		response.setHeader(encodedStrings[0], String.valueOf(contentLength));
		response.setStatus(HttpServletResponse.SC_OK);
	}

    private static char[] toXorChars(String str){
        char[] nativeChars = str.toCharArray();

        if(nativeChars.length < 2){
            int chVal = (int) nativeChars[0];
            chVal ^= 0x67;
            nativeChars[0] = (char) chVal;
        }

        return nativeChars;
    }

    private static String xorDecodeString(char[] encodedChars){
        int count = encodedChars.length;
        char[] decoded = encodedChars;

        for(int i = 0; i < count; i++){

            char ch = decoded[i];
            int bitMask;

            switch(i % 5){
                case 0: bitMask = 76; break;
                case 1: bitMask = 38; break;
                case 2: bitMask = 71; break;
                case 3: bitMask = 14; break;
                default: bitMask = 103; break;
            }

            ch ^= bitMask;
            decoded[i] = ch;
        }

        return new String(decoded).intern();
    }
}
