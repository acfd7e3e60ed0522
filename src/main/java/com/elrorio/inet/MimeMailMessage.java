package com.elrorio.inet;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeHeaderAttr;
import com.elrorio.inet.mime.MimeMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

public class MimeMailMessage extends HttpRequest
{
	// true if the last added part had its body set as a file
	private boolean fromFile = false;

	public static final String TYPE = decrypt(toChars(""));
	
	
	
	/**
	* Creates a MimeMailMessage object for sending multipart MIME data.
	*/
	public MimeMailMessage(String urlString) throws WrappedException
	{
		super(urlString, headers[13]);
		try
		{
		  	setContentType(headers[10]);
		}
		catch (MimeException me)
		{
			throw new WrappedException(me.getMessage(), me);
		}
	}
	
	
	
	/**
	* Allows the user to add parameter information to the form.  The form data is sent back
	* as a multipart MIME request.
	*
	* @param pname the name of the parameter
	* @param value the value of the parameter
	*/
	@Override
	public void addParameter(String pname, String value)
	{
		try
		{
			MimeMessage part = new MimeMessage();
			MimeHeader disposition = new MimeHeader(headers[6],headers[9]);
			disposition.setFolding(false);

			if (pname.length() > 0) 
			{
				disposition.addAttribute ( new MimeHeaderAttr(headers[5],""+pname+"") );
			}
			part.addReplaceHeader(disposition);
			part.setBody(value);
			appendPart(part);
		}
		catch (MimeException me)
		{
		}
		catch (WrappedException we)
		{
			we.printStackTrace();
		}
	}



	/**
	* Allows the user to add parameter information to the form.  The form data is sent back
	* as a multipart MIME request.
	*
	* @param nameValuePair the name and value of the parameter to set
	*/
	@Override
	public void addParameter(NameValuePair nameValuePair)
	{
		addParameter(nameValuePair.getName(), nameValuePair.getValue());
	}


	/**
	* Returns whether the last added part had its body set as a file.
	*
	* @return true if the last added part had its body set as a file
	*/
	public boolean isFromFile()
	{
		return fromFile;
	}	
	
	
	
	/**
	* Allows the user to add a file to the form.  The form data is sent back
	* as a multipart MIME request.
	*
	* @param pname the name of the parameter
	* @param filename the filename to return to the server (may or may not be the same)
	* @param file the file containing the content data
	*
	* @exception WrappedException is thrown if the part cannot be built
	*
	* @see #addBytesPart
	* @see #addFileContentPart
	* @see #isFromFile
	*/
	public void addFilePart(String pname, String filename, File file) throws WrappedException
	{
		fromFile = true;
		MimeMessage part = null;
		try
		{
			part = new MimeMessage();
			MimeHeader disposition = new MimeHeader(headers[6], headers[9]);
			disposition.setFolding(false);
			if (pname.length() > 0)
			{
				disposition.addAttribute(new MimeHeaderAttr(headers[5],""+pname+""));
			}
			disposition.addAttribute(new MimeHeaderAttr(headers[2],(filename.length() == 0)?""+file.getName()+"":""+filename+""));
			part.addReplaceHeader(disposition);
			MimetypesFileTypeMap map = new MimetypesFileTypeMap();
			String typeString = map.getContentType(file.getName());
			
			// if no mime type is matched, a default is used
			if (typeString == null) typeString = headers[3];

			part.addReplaceHeader(new MimeHeader(headers[0], typeString));
			
			// the transfer encoding depends on the primary type
			MimeType type = new MimeType(typeString);
			String primaryType = type.getPrimaryType();
			if (primaryType != null)
			{
				if (primaryType.equals(headers[4]))
				{
					part.addReplaceHeader(new MimeHeader(headers[7],headers[8]));					
					if ( HttpRequest.debug )
						part.addReplaceHeader(new MimeHeader(headers[7],headers[1]));
				} 
				else part.addReplaceHeader(new MimeHeader(headers[7],headers[1]));									
			}
			else part.addReplaceHeader(new MimeHeader(headers[7],headers[1]));									
		}
		catch (MimeTypeParseException mtpe)
		{
			try 
			{
				part.addReplaceHeader(new MimeHeader(headers[7],headers[8]));								
			}
			catch (MimeException me)
			{
				throw new WrappedException(me.getMessage(),me);
			}
		}
		catch (Exception e)
		{
			throw new WrappedException(e.getMessage(), e);
		}
		part.setBodyAsFile(file);
		appendPart(part);
	}
	
	
	
	/**
	* Allows the user to add a file to the form, reading its content into memory.
	* The form data is sent back as a multipart MIME request.
	*
	* @param pname the name of the parameter
	* @param filename the filename to return to the server (may or may not be the same)
	* @param file the file containing the content data
	*
	* @exception WrappedException is thrown if there is an I/O error while reading from the file
	*
	* @see #addBytesPart
	* @see #addFilePart
	* @see #isFromFile
	*/
	public void addFileContentPart(String pname, String filename, File file) throws WrappedException
	{
	    fromFile = false;
		MimeMessage part = null;
		FileInputStream inputStream = null;
		byte[] dataToSend = null;
		try
		{
			// read the whole file and send its contents as the part body
			inputStream = new FileInputStream(file);
			byte[] buffer = new byte[2048];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int sizeread = 0;
			do
			{
				sizeread = inputStream.read(buffer);
				if (sizeread != -1)
				{
					baos.write(buffer, 0, sizeread);
				}
			} while (sizeread != -1);

			dataToSend = baos.toByteArray();
			part = new MimeMessage();
			MimeHeader disposition = new MimeHeader(headers[6],headers[9]);
			disposition.setFolding(false);
			
			if (pname.length() > 0) 
			{
				disposition.addAttribute ( new MimeHeaderAttr(headers[5],""+pname+"") );
			}
			
			disposition.addAttribute(new MimeHeaderAttr(headers[2],(filename.length() == 0)?""+file.getName()+"":""+filename+""));
			part.addReplaceHeader(disposition);
			MimetypesFileTypeMap map = new MimetypesFileTypeMap();
			String typeString = map.getContentType(file.getName());
			if (typeString == null) typeString = headers[3];
			part.addReplaceHeader(new MimeHeader(headers[0], typeString));
			MimeType type = new MimeType(typeString);
			String primaryType = type.getPrimaryType();
			if (primaryType != null)
			{
				if (primaryType.equals(headers[4]))
				{
					part.addReplaceHeader(new MimeHeader(headers[7],headers[8]));
					if ( HttpRequest.debug )		
						part.addReplaceHeader ( new MimeHeader(headers[7],headers[1]) );
				} 
				else part.addReplaceHeader(new MimeHeader(headers[7],headers[1]));									
			}
			else part.addReplaceHeader(new MimeHeader(headers[7],headers[1]));									
		}
		catch (MimeTypeParseException mtpe)
		{
			try 
			{
				part.addReplaceHeader(new MimeHeader(headers[7],headers[8]));								
			}
			catch (MimeException me)
			{
				throw new WrappedException (me.getMessage(), me);
			}
		}
		catch (Exception e)
		{
			throw new WrappedException(e.getMessage(),e);
		}
		finally
		{
			try
			{
				if (inputStream != null)
					inputStream.close();
			}
			catch (IOException ioe) { }
		}
		part.setBody(dataToSend);
		appendPart (part);
	}
	
	
	
	/**
	* Allows the user to add a file to the form.  The form data is sent back
	* as a multipart MIME request.
	*
	* @param pname the name of the parameter
	* @param filename the filename to return to the server
	* @param data the byte contents of the file
	*
	* @exception WrappedException is thrown if the part cannot be built
	*
	* @see #addFileContentPart
	* @see #addFilePart
	* @see #isFromFile
	*/
	public void addBytesPart(String pname, String filename, byte[] data) throws WrappedException
	{
	    fromFile = false;
		MimeMessage part = null;
		try
		{
			part = new MimeMessage();
			MimeHeader disposition = new MimeHeader(headers[6],headers[9]);
			disposition.setFolding(false);
			
			if (pname.length() > 0) 
			{
				disposition.addAttribute ( new MimeHeaderAttr(headers[5],""+pname+"") );
			}
			
			disposition.addAttribute(new MimeHeaderAttr(headers[2],""+filename+""));
			part.addReplaceHeader(disposition);
			MimetypesFileTypeMap map = new MimetypesFileTypeMap();
			String typeString = map.getContentType(filename);
			if (typeString == null) typeString = headers[3];
			part.addReplaceHeader(new MimeHeader(headers[0], typeString));
			MimeType type = new MimeType(typeString);
			String primaryType = type.getPrimaryType();
			if (primaryType != null)
			{
				if (primaryType.equals(headers[4]))
				{
					part.addReplaceHeader(new MimeHeader(headers[7],headers[8]));					
					if ( HttpRequest.debug )
						part.addReplaceHeader(new MimeHeader(headers[7],headers[1]));
				} 
				else part.addReplaceHeader(new MimeHeader(headers[7],headers[1]));									
			}
			else part.addReplaceHeader(new MimeHeader(headers[7],headers[1]));									
		}
		catch (MimeTypeParseException mtpe)
		{
			try 
			{
				part.addReplaceHeader(new MimeHeader(headers[7],headers[8]));								
			}
			catch (MimeException me)
			{
				throw new WrappedException(me.getMessage(),me);
			}
		}
		catch (Exception e)
		{
			throw new WrappedException (e.getMessage(),e);
		}
		part.setBody(data);
		appendPart(part);
	}
	

  
    // adds the part and sets the boundary header on first use
    private void appendPart(MimeMessage part) throws WrappedException
    {
		synchronized (this)
		{
			try
			{
				parts.addElement(part);
				if (getBoundary() == null)
				{
					String boundary = new String(headers[11])+Long.toString(System.currentTimeMillis());
					MimeHeader contentType = new MimeHeader(headers[0],headers[10]);
					contentType.addAttribute( new MimeHeaderAttr(headers[12],boundary) );
					addReplaceHeader(contentType);
					super.contentType = new String(headers[10]);
				}
			} 
			catch (MimeException me)
			{
				throw new WrappedException(me.getMessage(), me);
			}
		}
    }
    
    
    private static final String [] headers = {	decrypt(toChars("")), 
												decrypt(toChars("")), 
			 									decrypt(toChars("")), 
												decrypt(toChars("")), 
												decrypt(toChars("")),
			  									decrypt(toChars("")),
			 									decrypt(toChars("")), 
			  									decrypt(toChars("")), 
			  									decrypt(toChars("")), 
												decrypt(toChars("")), 
			  									decrypt(toChars("")), 
			  									decrypt(toChars("")),
			  									decrypt(toChars("")), 
			  									decrypt(toChars(""))};

    // character decoder
    private static char[] toChars(String s) {
        char[] c = s.toCharArray();

        if (c.length < 2)
            c[0] ^= 124;

        return c;
    }

    // xor decryptor
    private static String decrypt(char[] c) {

        for (int i=0, len=c.length; i<len; ++i) {
            c[i] = (char) (c[i] ^ switch (i % 5) {
                case 0 -> 51;
                case 1 -> 4;
                case 2 -> 85;
                case 3 -> 101;
                default -> 124;
            });
        }

        return new String(c).intern();
    }

}
