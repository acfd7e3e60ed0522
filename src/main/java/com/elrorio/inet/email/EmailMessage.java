/*
 * Models an email message on top of MimeMessage. The no-argument constructor adds a date header, a
 * time-based value and default content-type headers. The other setters and getters then replace or
 * read single headers, each keyed by an entry of stringTable. The attachment methods move the
 * plain body into its own part before adding attachment parts, and getAttachments searches the
 * top-level parts with collectAttachments and findAttachment. getBody goes down into the first
 * part for some content types, and getMessage serializes the message without the header that
 * setBcc writes. Several methods read the static EmailAddress.flowFlag once on entry and branch on
 * it.
 */
package com.elrorio.inet.email;

import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeHeaderAttr;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.util.event.AbstractEvent;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public class EmailMessage extends MimeMessage {

	//~ static variables ....................................................................................

	private static final String dateFormat = decrypt(toChars(""));

	/**
	 * Header names and fixed values are kept only here and are used by index. The writer and
	 * reader of a header must use the same index, for example stringTable[3] in both setSubject
	 * and getSubject.
	 */
	private static final String[] stringTable = new String[]{
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars(""))),
		(decrypt(toChars("")))
	};


	/**
	 * This formatter is shared by every instance, and buildDateHeader changes its positive prefix
	 * on each call.
	 */
	private static final DecimalFormat offsetFormat = new DecimalFormat(decrypt(toChars("")));
	/**
	 * TimeZone.getDefault returns a copy, so the zone is fixed at class initialization and later
	 * default-zone changes do not alter buildDateHeader's offset.
	 */
	private static final TimeZone defaultTimeZone = TimeZone.getDefault();
	private static final String emptyString = "";

	//~ constructors ........................................................................................

	public EmailMessage() throws MimeException {
		super();
		// When the shared flag is nonzero, construction also increments the static
		// AbstractEvent.flowCounter. Constructor 98 reads that counter afterwards.
		int flag = EmailAddress.flowFlag;
		// The date is taken when the object is constructed, not when it is serialized or sent.
		addHeader(new MimeHeader(stringTable[10], buildDateHeader()));
		addHeader(new MimeHeader(stringTable[9], stringTable[12]));
		// The value comes from generateBoundary, which uses the clock, so two messages built in
		// the same millisecond get the same value.
		addHeader(new MimeHeader(stringTable[8], generateBoundary()));
		addHeader(new MimeHeader(stringTable[13], stringTable[7]));
		// setContentType(String) rebuilds this same attribute pair, stringTable[6] set to
		// stringTable[5], when no boundary is given.
		MimeHeader contentTypeHeader = new MimeHeader(stringTable[4], stringTable[11]);
		contentTypeHeader.addAttribute(new MimeHeaderAttr(stringTable[6], stringTable[5]));
		addHeader(contentTypeHeader);
		if (flag != 0) {
			AbstractEvent.flowCounter = 1 + AbstractEvent.flowCounter;
		}
	}

	public EmailMessage(String aTo, String aFrom) throws MimeException {
		// Chaining to this() makes the default headers exist before the address headers are added.
		this();
		addHeader(new MimeHeader(stringTable[2], aTo));
		addHeader(new MimeHeader(stringTable[1], aFrom));
	}

	public EmailMessage(String aTo, String aFrom, String aSubject, String aBody) throws MimeException {
		this();
		int flag = EmailAddress.flowFlag;
		addHeader(new MimeHeader(stringTable[2], aTo));
		addHeader(new MimeHeader(stringTable[1], aFrom));
		addHeader(new MimeHeader(stringTable[3], aSubject));
		setBody(aBody);
		// When the static AbstractEvent.flowCounter is nonzero, this writes flag plus one into
		// EmailAddress.flowFlag. That changes the branches every method here takes that reads the
		// flag.
		if (AbstractEvent.flowCounter != 0) {
			EmailAddress.flowFlag = 1 + flag;
		}
	}

	/**
	 * Constructs a new EmailMessage instance from the message byte array
	 */
	public EmailMessage(byte[] aRawEmail) throws MimeException {
		// The no-argument constructor is not called, so only headers present in the raw bytes
		// exist.
		super(aRawEmail);
	}

	//~ methods .............................................................................................

	@Override
	public byte[] getMessage() throws MimeException {
		{
		// The header is removed from a re-parsed copy, not from this object, so getBcc still
		// returns the value after serialization.
		if (getHeader(stringTable[15]) != null) {
			MimeMessage serializedMessage = new MimeMessage(super.getMessage());
			serializedMessage.removeHeader(stringTable[15]);
			return serializedMessage.getMessage();
		}
		else {
			return super.getMessage();
		}
		}
	}

	public void setContentType(String aMimeType, String aBoundary) throws MimeException {
		{
		int flag = EmailAddress.flowFlag;
		MimeHeader contentTypeHeader = new MimeHeader(stringTable[4], aMimeType);
		// With a null boundary and a zero flag, the default attribute value is used. Otherwise
		// aBoundary becomes the attribute value. addReplaceHeader swaps out the header that the
		// constructor added.
		if (aBoundary == null) {
			contentTypeHeader.addAttribute(new MimeHeaderAttr(stringTable[6], stringTable[5]));
			if (flag == 0) {
				addReplaceHeader(contentTypeHeader);
				return;
			}
		}
		contentTypeHeader.addAttribute(new MimeHeaderAttr(stringTable[6], aBoundary));
		addReplaceHeader(contentTypeHeader);
		}
	}

	@Override
	public void setContentType(String aMimeType) throws MimeException {
		{
		setContentType(aMimeType, null);
		}
	}

	@Override
	public String getContentType() {
		{
		MimeHeader contentTypeHdr = getHeader(stringTable[4]);
		return (contentTypeHdr == null) ? null : contentTypeHdr.getValue();
		}
	}

	/**
	 * Adds the specified attachment.
	 */
	public void addAttachment(Attachment aAttachment) throws MimeException {
		{
		addAttachment(aAttachment, true);
		}
	}

	/**
	 * When aAppend is true and the message has no parts yet, the current body data is copied into
	 * a new first part with the headers named by stringTable[4] and stringTable[13]. The message
	 * body is then replaced with fixed bytes. On later calls the parts already exist, so the body
	 * is not moved twice. HtmlEmailMessage.addAttachment passes false and skips all of this.
	 */
	public void addAttachment(Attachment aAttachment, boolean aAppend) throws MimeException {
		{
		try {
			if (aAppend) {
				Enumeration enumeration = getParts();
				if (!enumeration.hasMoreElements()) {
					MimeHeader contentType = getHeader(stringTable[4]);
					MimeHeader partHeader = getHeader(stringTable[13]);
					MimeMessage bodyPart = new MimeMessage();
					bodyPart.addHeader(contentType);
					bodyPart.addHeader(partHeader);
					bodyPart.setBody(getBodyData());
					addPart(bodyPart);
				}

				// Must do this after moving the multipart body data to its
				// own part
				setBody(stringTable[16].getBytes(stringTable[17]));
			}

			addPart(aAttachment);
		}
		catch (UnsupportedEncodingException usee) {
			// The encoding named by stringTable[17] being unknown to the JVM is reported as a
			// MimeException.
			throw new MimeException(stringTable[18]);
		}
		}
	}

	public Enumeration getAttachments() throws MimeException {
		{
		// The search runs while holding this object's lock. The returned Enumeration walks a fresh
		// Vector, so later changes to the parts do not affect it.
		synchronized (this) {
			return collectAttachments(this).elements();
		}
		}
	}

	/**
	 * Only the direct parts of aMimeMessage are passed to findAttachment. For example, with three
	 * parts where only the second qualifies, the result holds one Attachment. With no parts at
	 * all, the message itself is tested. A nonzero flag stops the loop after the first part and
	 * also tests the message itself.
	 */
	private Vector collectAttachments(MimeMessage aMimeMessage) throws MimeException {
		{
		int flag = EmailAddress.flowFlag;
		Enumeration partsEnum = aMimeMessage.getParts();
		Vector attachments = new Vector();
		// There are still nested parts left to examine
		if (partsEnum.hasMoreElements()) {
			while (partsEnum.hasMoreElements()) {
				Attachment attachment = findAttachment((MimeMessage) partsEnum.nextElement());
				if (attachment != null) {
					attachments.add(attachment);
				}
				if (flag != 0) {
					break;
				}
			}
			if (flag == 0) {
				return attachments;
			}
		}

		// Without parts, consider the message itself as an attachment, if necessary
		Attachment attachment = findAttachment(aMimeMessage);
		if (attachment != null) {
			attachments.add(attachment);
		}

		return attachments;
		}
	}

	private Attachment findAttachment(MimeMessage aMimeMessage) throws MimeException {
		{
		int flag = EmailAddress.flowFlag;
		MimeHeader contentType = aMimeMessage.getHeader(stringTable[4]);
		contentTypeCheck:
		if (contentType != null) {
			// All content-type comparisons below use this lower-cased value.
			String contentTypeValue = contentType.getValue().toLowerCase();

			// For a content type equal to stringTable[20], the first subpart whose content type
			// exists and is not stringTable[26] is returned. Its file name comes from the
			// stringTable[23] attribute of the stringTable[19] header, otherwise from the
			// stringTable[22] attribute of its content type. If neither exists, the Attachment is
			// built without a name.
			if (contentTypeValue.equals(stringTable[20])) {
				// The first part with a content type other than stringTable[26]
				// is considered the attachment
				Enumeration partsEnum = aMimeMessage.getParts();
				while (partsEnum.hasMoreElements()) {
					MimeMessage bodyPart = (MimeMessage) partsEnum.nextElement();
					MimeHeader partContentType = bodyPart.getHeader(stringTable[4]);
					MimeHeader partNameHeader = bodyPart.getHeader(stringTable[19]);
					if (partContentType != null) {
						if (partContentType.getValue().toLowerCase().equals(stringTable[26])) {
							if (flag != 0) {
								break;
							}
							continue;
						}
					}
					else {
						if (flag != 0) {
							break;
						}
						continue;
					}

					String attachmentFilename = null;

					// First look for the filename in the part's name header
					MimeHeaderAttr attachmentFilenameAttr = null;
					if (partNameHeader != null) {
						attachmentFilenameAttr = partNameHeader.getAttribute(stringTable[23]);
					}
					if (attachmentFilenameAttr != null) {
						attachmentFilename = attachmentFilenameAttr.getValue();
					} else {
						// Didn't find a filename there, so try the content type
						attachmentFilenameAttr = partContentType.getAttribute(stringTable[22]);
						if (attachmentFilenameAttr != null) {
							attachmentFilename = attachmentFilenameAttr.getValue();
						}
					}

					byte[] partBodyData = bodyPart.getBodyData();

					if (attachmentFilename != null) {
						return new Attachment(attachmentFilename, partBodyData);
					}
					else {
						return new Attachment(partBodyData);
					}
				}
				if (flag == 0) {
					// When no subpart qualifies, this jumps past the whole-message content-type
					// tests and goes straight to the stringTable[19] header test.
					break contentTypeCheck;
				}
			}

			// The whole message counts as an attachment for content type stringTable[24] or
			// stringTable[25], or for one starting with stringTable[28] that also carries a
			// stringTable[22] attribute.
			if (contentTypeValue.equals(stringTable[24])) {
				return new Attachment(aMimeMessage);
			}
			else if ((contentTypeValue.equals(stringTable[25])) || ((contentTypeValue.startsWith(stringTable[28])) && (contentType.getAttribute(stringTable[22]) != null))) {
				return new Attachment(aMimeMessage);
			}
		}

		MimeHeader nameHeader = aMimeMessage.getHeader(stringTable[19]);
		// As a last test, a stringTable[19] header with value stringTable[27], or value
		// stringTable[21] plus a stringTable[23] attribute, makes the whole message an attachment.
		// Otherwise null is returned.
		if ((nameHeader != null) && ((nameHeader.getValue().toLowerCase().equals(stringTable[27])) || ((nameHeader.getValue().toLowerCase().equals(stringTable[21])) && (nameHeader.getAttribute(stringTable[23]) != null)))) {
			return new Attachment(aMimeMessage);
		}

		return null;
		}
	}

	/**
	 * Set the from address.
	 */
	public void setFrom(String aAddress) throws MimeException {
		{
		// addReplaceHeader is used, so a second call replaces the header, unlike the constructors,
		// which use addHeader.
		addReplaceHeader(new MimeHeader(stringTable[1], aAddress));
		}
	}

	/**
	 * Set the from address.
	 */
	public void setFrom(String aAddress, String aFullname) throws MimeException {
		{
		addReplaceHeader(new MimeHeader(stringTable[1], aAddress, aFullname));
		}
	}

	/**
	 * Set the to address directly.
	 */
	public void setTo(String aAddress) throws MimeException {
		{
		addReplaceHeader(new MimeHeader(stringTable[2], aAddress));
		}
	}

	/**
	 * Set the to address directly.
	 */
	public void setTo(String aAddress, String aFullname) throws MimeException {
		{
		addReplaceHeader(new MimeHeader(stringTable[2], aAddress, aFullname));
		}
	}

	/**
	 * Set the cc address directly.
	 */
	public void setCc(String aAddress) throws MimeException {
		{
		addReplaceHeader(new MimeHeader(stringTable[14], aAddress));
		}
	}

	/**
	 * Set the cc address directly.
	 */
	public void setCc(String aAddress, String aFullname) throws MimeException {
		{
		addReplaceHeader(new MimeHeader(stringTable[14], aAddress, aFullname));
		}
	}

	/**
	 * Set the bcc address directly.
	 */
	public void setBcc(String aAddress) throws MimeException {
		{
		// This header is left out of the bytes returned by getMessage.
		addReplaceHeader(new MimeHeader(stringTable[15], aAddress));
		}
	}

	/**
	 * Set the reply-to address.
	 */
	public void setReplyTo(String aAddress, String aFullname) throws MimeException {
		{
		addReplaceHeader(new MimeHeader(stringTable[0], aAddress, aFullname));
		}
	}

	/**
	 * Set the reply-to address directly.
	 */
	public void setReplyTo(String aAddress) throws MimeException {
		{
		addReplaceHeader(new MimeHeader(stringTable[0], aAddress));
		}
	}


	/**
	 * Set the subject.
	 */
	public void setSubject(String aSubject) throws MimeException {
		{
		addReplaceHeader(new MimeHeader(stringTable[3], aSubject));
		}
	}

	public void setSubject(String aSubject, String aEncoding) throws MimeException {
		{
		addReplaceHeader(new MimeHeader(stringTable[3], aSubject, aEncoding));
		}
	}

	/**
	 * Returns the email subject.
	 */
	public String getSubject() {
		{
		MimeHeader subjectHdr = getHeader(stringTable[3]);
		// Like the other getters here, this returns null when the header is absent.
		return (subjectHdr == null) ? null : subjectHdr.getValue();
		}
	}

	/**
	 * Returns the from address.
	 */
	public String getFrom() {
		{
		MimeHeader fromHeader = getHeader(stringTable[1]);
		return (fromHeader == null) ? null : fromHeader.getValue();
		}
	}

	/**
	 * Returns the to address.
	 */
	public String getTo() {
		{
		MimeHeader toHeader = getHeader(stringTable[2]);
		return (toHeader == null) ? null : toHeader.getValue();
		}
	}

	/**
	 * Returns the cc address.
	 */
	public String getCc() {
		{
		MimeHeader ccHeader = getHeader(stringTable[14]);
		return (ccHeader == null) ? null : ccHeader.getValue();
		}
	}

	/**
	 * Returns the bcc address.
	 */
	public String getBcc() {
		{
		MimeHeader bccHeader = getHeader(stringTable[15]);
		return (bccHeader == null) ? null : bccHeader.getValue();
		}
	}

	/**
	 * Returns the date header field.
	 */
	public String getDate() {
		{
		// The value is whatever buildDateHeader produced at construction, or the parsed header for
		// a message built from raw bytes.
		MimeHeader headerDate = getHeader(stringTable[10]);
		return (headerDate == null) ? null : headerDate.getValue();
		}
	}

	/**
	 * Returns the reply-to address.
	 */
	public String getReplyTo() {
		{
		MimeHeader replyToHdr = getHeader(stringTable[0]);
		return (replyToHdr == null) ? null : replyToHdr.getValue();
		}
	}

	@Override
	public String getBody() throws MimeException {
		{
		String contentType = null;
		String body = null;
		contentType = getContentType();
		// Only content types equal, ignoring case, to stringTable[34], [35] or [36] are searched
		// part by part. Any other type, or none, uses the MimeMessage body.
		if ((contentType != null) && ((contentType.equalsIgnoreCase(stringTable[36])) || (contentType.equalsIgnoreCase(stringTable[34])) || (contentType.equalsIgnoreCase(stringTable[35])))) {
			body = getBodyFromParts(this);
		}
		else {
			body = super.getBody();
		}
		return body;
		}
	}

	/**
	 * Only the first part is examined. A part with no content type gives its own body, and a part
	 * with one of the three container types is searched again. For example, a top part of type
	 * stringTable[36] holding a single part B returns B's body. With no parts, the result falls
	 * back to super.getBody().
	 */
	private String getBodyFromParts(MimeMessage aMimeMessage) throws MimeException {
		{
		int flag = EmailAddress.flowFlag;
		String contentType = null;
		String body = null;
		Enumeration enumeration = aMimeMessage.getParts();
		if (!enumeration.hasMoreElements()) {
			body = super.getBody();
		}
		if (enumeration.hasMoreElements()) {
			MimeMessage messagePart = (MimeMessage) enumeration.nextElement();
			contentType = messagePart.getContentType();
			if (contentType == null) {
				body = messagePart.getBody();
				if (flag == 0) {
					return body;
				}
			}
			if ((contentType.equalsIgnoreCase(stringTable[36])) || (contentType.equalsIgnoreCase(stringTable[34])) || (contentType.equalsIgnoreCase(stringTable[35]))) {
				body = getBodyFromParts(messagePart);
				if (flag == 0) {
					return body;
				}
			}
			body = messagePart.getBody();
		}
		return body;
		}
	}

	/**
	 * Builds a value around the current time in milliseconds.
	 */
	private String generateBoundary() {
		{
		// The result is stringTable[38], then the current milliseconds, then stringTable[37]. A
		// clock value of 12345 puts "12345" in the middle.
		return stringTable[38] + System.currentTimeMillis() + stringTable[37];
		}
	}

	/**
	 * Returns the current date followed by the default time zone's offset.
	 */
	private String buildDateHeader() {
		{
		offsetFormat.setPositivePrefix(emptyString);
		Calendar theTime = Calendar.getInstance(Locale.ENGLISH);
		int offset = defaultTimeZone.getOffset(theTime.getTimeInMillis());
		// The offset is in milliseconds and becomes hours times 100 plus minutes. For +5:30,
		// 19800000 gives 5*100 + 330%60 = 530. For -3:30, -12600000 gives -300 + (-30) = -330.
		String offsetFormatted = offsetFormat.format(offset / 3600000 * 100 + offset / 60000 % 60);
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
		return (formatter.format(new Date()) + " " + offsetFormatted);
		}
	}

	/**
	 * Sets the email's priority, with 1 being highest, 3 being normal and
	 * 5 being lowest priority. Other values are ignored.
	 */
	public void setPriority(int aPriority) throws MimeException {
		{
		// Priorities 1, 3 and 5 each set the stringTable[31] header to an empty value and the
		// stringTable[30] header to stringTable[29], [32] or [33] respectively. Case 3 breaks out
		// of the switch to reach its writes below. Any other number changes nothing.
		int flag = EmailAddress.flowFlag;
		switch (aPriority) {
			case 1:
				addReplaceHeader(stringTable[31], emptyString);
				addReplaceHeader(stringTable[30], stringTable[29]);
				if (flag != 0) {
					break;
				}
				return;
			case 3:
				break;
			case 5:
				addReplaceHeader(stringTable[31], emptyString);
				addReplaceHeader(stringTable[30], stringTable[33]);
				return;
			default:
				return;
		}
		addReplaceHeader(stringTable[31], emptyString);
		addReplaceHeader(stringTable[30], stringTable[32]);
		if (flag == 0) {
			return;
		}
		addReplaceHeader(stringTable[31], emptyString);
		addReplaceHeader(stringTable[30], stringTable[33]);
		}
	}

	/**
	 * Gets the email's priority from 1 to 5, with 1 being highest priority,
	 * and 3 being normal (default) priority.
	 */
	public int getPriority() throws MimeException {
		{
		int flag = EmailAddress.flowFlag;
		MimeHeader priorityHdr = getHeader(stringTable[31]);
		int priority = 3;
		// Without a stringTable[31] header, the stringTable[30] value is mapped back to a
		// priority: [29] gives 1, [32] gives 3, [33] gives 5, and anything else or a missing
		// header gives 3.
		if (priorityHdr == null) {
			MimeHeader fallbackHdr = getHeader(stringTable[30]);
			if (fallbackHdr != null) {
				String priorityValue = fallbackHdr.getValue();
				if (priorityValue.equalsIgnoreCase(stringTable[29])) {
					priority = 1;
				}
				else if (priorityValue.equalsIgnoreCase(stringTable[32])) {
					priority = 3;
				}
				else if (priorityValue.equalsIgnoreCase(stringTable[33])) {
					priority = 5;
				}
				else {
					priority = 3;
				}
				if (flag != 0) {
					priority = 3;
				}
			}
			else {
				priority = 3;
			}
			if (flag == 0) {
				return priority;
			}
		}
		try {
			// The first whitespace-separated token is parsed as an int, so "4 low" gives 4. Any
			// parsing failure gives 3. The value is not range-checked, so "9" gives 9.
			priority = Integer.parseInt(new StringTokenizer(priorityHdr.getValue()).nextToken());
		}
		catch (Exception iae) {
			priority = 3;
		}
		return priority;
		}
	}

	/**
	 * This converts the string to a char array. For arrays shorter than two chars, it also XORs
	 * the first char with 0x6b.
	 */
	private static char[] toChars(String aString) {
		{
		char[] mask = aString.toCharArray();
		if (mask.length < 2) {
				mask[0] ^= 0x6b;
		}
		return mask;
		}
	}

	/**
	 * Each char is XORed in place with a five-char key chosen by its index modulo 5. The result is
	 * interned, so equal table entries share one String.
	 */
	private static String decrypt(char[] aString) {
		{
		for (int i=0, o=aString.length; i < o; i++) {
			aString[i] ^= (i % 5 == 0 ? '!' : (i % 5 == 1 ? '_' : (i % 5 == 2 ? 'A' : (i % 5 == 3 ? ',' : 'k'))));
		}
		return new String(aString).intern();
		}
	}
}
