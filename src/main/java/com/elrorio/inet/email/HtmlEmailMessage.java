package com.elrorio.inet.email;

import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.activation.MimetypesFileTypeMap;

/**
 *  An HTML email message.
 */
public class HtmlEmailMessage extends EmailMessage
{

    //~ instance variables ..................................................................................
    private Hashtable   embeddedParts = new Hashtable();   //holds embedded parts of this message
    private String      textBody = "";                    //holds the text body
    private String      htmlBody = "";                    //holds the html body
    private boolean     bodyPending = true;               //denotes whether the overall body has yet to be constructed (set to false
                                                          //after once this happens)
    
    //~ static variables ....................................................................................

    private static final String[]     stringTable = new String[]
    {
        (decrypt(toChars(""))),
        (decrypt(toChars(""))),
        (decrypt(toChars(""))),
        (decrypt(toChars(""))),
        (decrypt(toChars(""))),
        (decrypt(toChars(""))),
        (decrypt(toChars(""))),
    };


    //~ constructors ........................................................................................

    public HtmlEmailMessage() throws MimeException
    {
        super();
    }

    //~ methods .............................................................................................

    /**
    *   Adds an attachment to the email.
    */
    @Override
    public void addAttachment(Attachment attachment) throws MimeException
    {
        super.addAttachment(attachment, false);
    }

    /**
    *	Set the text body of the email
    */
    public void setTextBody(String theBody)
    {
        textBody = theBody;
    }

    /**
    *	Set the html body of the email
    */
    public void setHtmlBody(String theBody)
	{
		htmlBody = theBody;
    }

    /**
    *   Sets the html body of the email to the contents of the file given.
    */
    public void setHtmlBody(File body) throws IOException
    {
        byte[] fileBytes = readFileBytes(body);
        htmlBody = new String(fileBytes);
    }

    /**
    *   sets the text body of the email to the contents of the file given.
    */
    public void setTextBody(File body) throws IOException
    {
        byte[] fileBytes = readFileBytes(body);
        textBody = new String(fileBytes);
    }

    /**
    *   Embeds the object referred to by a URL under the name given.
    */
    public void embed(java.net.URL url, String name)
	{
		embeddedParts.put(name, url);
	}
    

    /**
    *   Embeds the object referred to by a file object under the name given.
    */
    public void embed(java.io.File file, String name)
	{
		embeddedParts.put(name, file);
	}

    /**
    *	@return Gets the email message as a byte array, ready to be sent to a mail server.
    */
    @Override
    public byte[] getMessage() throws MimeException
    {
        int         flag = EmailAddress.flowFlag;
        MimeMessage temp = null;   //needed for performing various things
        if (bodyPending)    //only do this stuff if the body has yet to be constructed, else it
                            //is possible to do this procedure several times and hence muck things up!
        {
            //construct the part holding the text and html bodies
            MimeMessage bodyContainer = new MimeMessage();
            bodyContainer.setContentType(stringTable[3]);
            //construct the text part
            try
            {
                temp = new MimeMessage();
                temp.setContentType(stringTable[2]);
                temp.addHeader(new MimeHeader(stringTable[1], stringTable[5]));
				temp.setBody(textBody);
				bodyContainer.addPart(temp);
            }
            catch (Exception e)
            {
                System.out.println(e);
            }
            //construct the html part
            try
            {
                temp = new MimeMessage();
                temp.setContentType(stringTable[4]);
                temp.addHeader(new MimeHeader(stringTable[1], stringTable[5]));
                temp.setBody(htmlBody);
                bodyContainer.addPart(temp);       //add the text and html parts
            }
            catch (Exception e)
            {
                System.out.println(e);
            }
            //now add all of the embedded sources
            try
            {
                java.util.Enumeration      e = embeddedParts.keys();
                String      currentKey = null;
				while (e.hasMoreElements())
				{
					currentKey = (String)e.nextElement();
					String      contentType = "";
					InputStream is = null;
					ByteArrayOutputStream   bais = new ByteArrayOutputStream();
					int         i = -1;

					if (embeddedParts.get(currentKey) instanceof java.net.URL)
					{
						URLConnection conn = ((java.net.URL)embeddedParts.get(currentKey)).openConnection();
						contentType = conn.getContentType();
						is = conn.getInputStream();
					}
					else
					{
						File file = (File)embeddedParts.get(currentKey);
						is = new FileInputStream(file);
						MimetypesFileTypeMap    mt = new MimetypesFileTypeMap();
						contentType = mt.getContentType(file.getName());
					}

					while ((i=is.read()) != -1)
					{
						bais.write(i);
						if (flag != 0)
						{
							break;
						}
					}
					is.close();
					MimeMessage imgPart = new MimeMessage();
					if (contentType == null)
					{
						contentType = stringTable[0];
					}
					imgPart.setContentType(contentType);
					imgPart.addHeader(stringTable[6], "" + currentKey + "");
					imgPart.addHeader(new MimeHeader(stringTable[1], stringTable[5]));
					imgPart.setBody(bais.toByteArray());
					super.addPart(imgPart);
					if (flag != 0)
					{
						break;
					}
				}
            }
            catch (Exception e)
            {
				e.printStackTrace();
            }
            super.addPart(bodyContainer);    //add everything to the message proper
            bodyPending = false;
        }
        return super.getMessage();
    }

    private byte[] readFileBytes(File file) throws IOException
    {
        int         flag = EmailAddress.flowFlag;
        byte[]      fileBytes = null;
        FileInputStream f = null;
        ByteArrayOutputStream    fileBytesBuffer = null;
        try
        {
            f = new FileInputStream(file);
            fileBytesBuffer = new ByteArrayOutputStream();
            int     i = -1;
            while ((i=f.read()) != -1)
            {
                fileBytesBuffer.write(i);
                if (flag != 0)
                {
                    break;
                }
            }
            fileBytes = fileBytesBuffer.toByteArray();
        }
        finally
        {
            if (f != null)
            {
                f.close();
            }
        }
        return fileBytes;
    }

	private static char[] toChars(String aString) {
	{
	char[] mask = aString.toCharArray();
	if (mask.length < 2) {
			mask[0] ^= 0x1;
	}
	return mask;
	}
	}

	private static String decrypt(char[] aString) {
	{
	for (int i=0, o=aString.length; i < o; i++) {
		aString[i] ^= (i % 5 == 0 ? '+' : (i % 5 == 1 ? '\177' : (i % 5 == 2 ? '\007' : (i % 5 == 3 ? '\031' : '\001'))));
	}
	return new String(aString).intern();
	}
	}
}
