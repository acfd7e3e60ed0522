package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>Implements {@link FtpFileParser} interface for parsing MLSD listings.</p> 
 */
public final class MLSDParser implements FtpFileParser {

	private static final MLSEntryAssembler assembler = new MLSEntryAssembler();

	//Permissions to be returned by the parser.
	private static final String readOnlyPermissions = decode(prepareBuffer(""));
	private static final String writeOnlyPermissions = decode(prepareBuffer(""));
	private static final String readWritePermissions = decode(prepareBuffer(""));
	private static final String noPermissions = decode(prepareBuffer(""));

	//Date formats for parsing modification date.
	private static final String dateFormat = decode(prepareBuffer(""));
	private static final String timeFormat = decode(prepareBuffer(""));
	private static final String dateTimeFormat = decode(prepareBuffer(""));

	//Name of the directory type.
	private static final String directoryTypeName = decode(prepareBuffer(""));

	/**
	 * <p>Parses given MLSD listing and returns formatted listing as <code>FtpFile</code>.</p>
	 * @param line MLSD line.
	 * @return FtpFile representation of MLSD file.
	 */
	public FtpFile parse(String line) {
		
		line = line.trim();

		MLSEntry entry = assembler.restoreEntry(line);

		//Creating FtpFile instance.
		FtpFile ftpFile = new FtpFile(entry.getPathname(), line, this);
		
		//Filling size.
		if (entry.getSize() != null) {
			ftpFile.setFilesize(entry.getSize().toString());
		}
		
		//Filling type.
		if (entry.getType() != null) {
			if (entry.getType().getName().indexOf(directoryTypeName) != -1) {
				ftpFile.setDirectory(true);
			}
		}

		//Filling permissions.
		if (entry.getPermissions() != null) {
			String permissionsString = buildPermissions(entry);
			ftpFile.setPermission(permissionsString);
		}

		if (entry.getLastModificationDate() != null) {
			Date modificationDate = entry.getLastModificationDate();
			//Filling date.
			ftpFile.setDate(new SimpleDateFormat(dateFormat).format(modificationDate));
			//Filling time.
			ftpFile.setTime(new SimpleDateFormat(timeFormat).format(modificationDate));
		}

		return ftpFile;
	}

	/**
	 * <p>Parses given MLSD directory listing and returns formatted listing as <code>Enumeration</code> of
	 * <code>FtpFile</code>s.</p>
	 * @param reader BufferedReader corresponding to the FTP socket.
	 * @return Enumeration of <code>FtpFile</code> entries.
	 * @throws IOException If file listing cannot be read.
	 */
	public Enumeration parse(BufferedReader reader) throws IOException {
		
		Vector files = new Vector();
		String line; 

		//Filling the vector of FTP files.
	
		while ( (line = reader.readLine()) != null) {
			files.add(parse(line));
		}

		return files.elements();		
	}
	
	private String buildPermissions(MLSEntry entry) {
		
		MLSEntry.Permissions permissions = entry.getPermissions();
		StringBuffer builder = new StringBuffer();
		boolean readPermit;
		boolean writePermit;
		
		if(isDirectoryEntry(entry)) {			
			//Type character for directories.
			builder.append('d');
			
			readPermit = permissions.isDirectoryEnteringAllowed() &&
					permissions.isListingAllowed();

			writePermit =  permissions.isDirectoryEnteringAllowed() &&
						   permissions.isDirectoryCreationAllowed() &&
						   permissions.isFileCreationAllowed() &&
						   permissions.isDirectoryPurgingAllowed() &&
						   permissions.isDeletionAllowed();
		} else {			
			//Type character for files.
			builder.append('c');
			
			readPermit = permissions.isFileReadingAllowed();

			writePermit = permissions.isFileWritingAllowed() &&
						  permissions.isFileAppendingAllowed() &&
						  permissions.isDeletionAllowed() &&
						  permissions.isRenamingAllowed();
		}
		
		if(readPermit && writePermit) {
			builder.append(readWritePermissions);
		} else if(readPermit) {
			builder.append(readOnlyPermissions);
		} else if(writePermit) {
			builder.append(writeOnlyPermissions);
		} else {
			builder.append(noPermissions);
		}
		
		return builder.toString();
	}
	
	private boolean isDirectoryEntry(MLSEntry entry) {
		
		MLSEntry.Type type = entry.getType();
		
		if(MLSEntry.Type.CURRENT_DIRECTORY == type ||
		   MLSEntry.Type.PARENT_DIRECTORY == type ||
		   MLSEntry.Type.DIRECTORY == type) {
			return true;
		}
		
		return false;
	}

	public java.util.Date getFileDate(String dateTime) {
		try {
			return new SimpleDateFormat(dateTimeFormat).parse(dateTime);
		} catch (ParseException e) {
			return null;
		}
	}

	public java.util.Date getDateTime(FtpFile file) throws ParseException {
		try {
			return new SimpleDateFormat(dateTimeFormat).parse(file.getDate() + " " + file.getTime());
		} catch (ParseException e) {
			return null;
		}
	}

	private static char[] prepareBuffer(String shortBuffer) {
		char[] buffer = shortBuffer.toCharArray();
		if (buffer.length < 2) {
			buffer[0] ^= 0x10;
		}

		return buffer;
	}

	private static String decode(char[] buffer) {
		for (int i = 0, n = buffer.length; i < n; i++) {
			buffer[i] ^= i % 5 == 0 ? 0x3f : i % 5 == 1 ? 0x7 : i % 5 == 2 ? 0x79 : i % 5 == 3 ? 0x1d : 0x10;
		}
		return new String(buffer).intern();
	}
}
