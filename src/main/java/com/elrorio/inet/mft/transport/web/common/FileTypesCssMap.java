package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.util.IOTools;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Logger;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

public class FileTypesCssMap {

	private MimetypesFileTypeMap fileTypeMap = new MimetypesFileTypeMap();
	private Collection<FileTypesCssMap.Entry> entries = new ArrayList<FileTypesCssMap.Entry>();
	private Logger log = Logger.getLogger(FileTypesCssMap.decodedStrings[2]);
	public static final String DEFAULT_CSS_CLASS = decryptString(stringToChars(""));

	private static final String[] decodedStrings = {
		decryptString(stringToChars("")),
		decryptString(stringToChars("")),
		decryptString(stringToChars("")),
		decryptString(stringToChars("")),
		decryptString(stringToChars(""))
	};


	public FileTypesCssMap() {
        loadResource(decodedStrings[4]);
        loadResource(decodedStrings[3]);
        loadResource(decodedStrings[1]);
	}

	public synchronized void addEntry(String cssClass, MimeType fileType) {
		entries.add(new Entry(fileType, cssClass));
	}

	private void addEntries(Properties properties) {
		for (Enumeration<?> names = properties.propertyNames(); names.hasMoreElements();) {
			String cssClass = (String) names.nextElement();
			String mimeType = properties.getProperty(cssClass);
			try {
				MimeType type = new MimeType(mimeType);
				addEntry(cssClass, type);
			} catch (MimeTypeParseException e) {
				// invalid mime type in resource mapping? Nothing to do, can't associate css class with this mime type
				log.warning(e.getMessage());
			}
		}
	}

	/**
	 * Determine appropriate css class for filename.
	 * @param filename filename to examine
	 * @param defaultCssClass css class to return if cannot found appropriate one
	 * @return css class for file extension or default css class if can't find appropriate one
	 */
	public String getCssClassForName(String filename, String defaultCssClass) {
		try {
			String mime = fileTypeMap.getContentType(filename);
			MimeType mimeType = new MimeType(mime);
			return getCssClassFor(mimeType, defaultCssClass);
		} catch (MimeTypeParseException e) {
			return defaultCssClass;
		}
	}

	public String getCssClassForMime(String mime, String defaultCssClass) {
		try {
			MimeType mimeType = new MimeType(mime);
			return getCssClassFor(mimeType, defaultCssClass);
		} catch (MimeTypeParseException e) {
			return defaultCssClass;
		}
	}

	/**
	 * Get css class which is associated with mime type. Default css class is returned if map does not have
	 * css class with the same mime type. The first matching entry in adding order wins.
	 * @param type mime type to search css class for
	 * @param defaultCssClass css class to return is failed to determine css class for mime type
	 * @return css class or default css class if failed to determine css class for mime type
	 */
	public String getCssClassFor(MimeType type, String defaultCssClass) {
		String cssClass = defaultCssClass;
		for (Entry entry : entries) {
			if (entry.fileType.match(type) && !entry.generalType) {
				cssClass = entry.cssClass;
                break;
			}
		}
		return cssClass;
	}

	private void loadResource(String resourceName) {
		InputStream in = null;
		try {
			in = getClass().getResourceAsStream(resourceName);
			if (in == null) {
				// fall back to the context class loader
				in = Thread.currentThread().getContextClassLoader().getResourceAsStream(resourceName);
			}
			if (in == null) {
				throw new IllegalArgumentException(resourceName);
			}
			Properties properties = new Properties();
			properties.load(in);
			addEntries(properties);
		} catch (Exception e) {
			log.config(FileTypesCssMap.decodedStrings[0] + e.getMessage());
		} finally {
			IOTools.close(in);
		}
	}


	public static class Entry {

		private static String GENERAL_SUBTYPE = "";

		public final MimeType fileType;
		public final String cssClass;
		public final boolean generalType;

		private Entry(MimeType fileType, String cssClass) {
			this.fileType = fileType;
			this.cssClass = cssClass;
			generalType = GENERAL_SUBTYPE.equals(fileType.getSubType());
		}
	}


	private static char[] stringToChars(String str){
		char[] key = str.toCharArray();
		if(key.length < 2){
			key[0] = (char)(key[0] ^ (char)50);
		}
		return key;
	}

	private static String decryptString(char[] k)
	{

		for(int i = 0, m = k.length; i < m; i++)
		{
			int key = 0;
			switch(i%5){
				case 0:
					key = (int)'Z';
					break;
				case 1:
					key = (int)'\u001f';
					break;
				case 2:
					key = (int)'n';
					break;
				case 3:
					key = (int)'R';
					break;
				default:
					key = (int)'2';
					break;
			}
			k[i] = (char)(k[i] ^ key);
		}
		return new String(k).intern();
	}

}
