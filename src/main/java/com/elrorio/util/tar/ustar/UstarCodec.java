/*
 * Encodes and decodes tar entries in the ustar layout, where each entry is one 512-byte header
 * block and, for files, content padded to whole blocks. On write, write stores the target stream
 * in the out field and calls entry.accept, which dispatches to one of the two handle methods. Each
 * handle method builds a Header, writes it, and for files copies the content. On read, the header
 * block is parsed field by field with per-field codecs, its checksum is checked, and a file or
 * directory entry is built. The checksum comes from rewriting the header without its checksum
 * field into a summing stream and then adding blankChecksum.
 */
package com.elrorio.util.tar.ustar;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Visitable;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.NullOutputStream;
import com.elrorio.util.tar.BlockInputStream;
import com.elrorio.util.tar.BlockOutputStream;
import com.elrorio.util.tar.Checksum;
import com.elrorio.util.tar.DirectoryEntry;
import com.elrorio.util.tar.Entry;
import com.elrorio.util.tar.FileEntry;
import com.elrorio.util.tar.codec.ChecksumCodec;
import com.elrorio.util.tar.codec.NumberCodec;
import com.elrorio.util.tar.codec.PathCodec;
import com.elrorio.util.tar.codec.SizeTimeCodec;
import com.elrorio.util.tar.codec.StringCodec;
import com.elrorio.util.tar.codec.TypeCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.CheckedOutputStream;

public class UstarCodec implements DataCodec<Entry>, FileEntry.Handler,
		DirectoryEntry.Handler {

	/**
	 * Every header fills exactly one block of this size, and file content is padded to multiples
	 * of it.
	 */
	private static final int BLOCK_SIZE = 512;
	private static final String MAGIC;
	private static final String VERSION;

	/**
	 * A path is split across the name field (100) and the prefix field (155), so paths of up to
	 * 255 characters fit.
	 */
	private static final int NAME_LENGTH = 100;
	private static final int PREFIX_LENGTH = 155;
	private static final int MAX_PATH_LENGTH = NAME_LENGTH + PREFIX_LENGTH;

	private static final char FILE_TYPE = '0';
	private static final char OLD_FILE_TYPE = '\0';
	private static final char HARD_LINK_TYPE = '1';
	private static final char SYMBOLIC_LINK_TYPE = '2';
	private static final char CHARACTER_SPECIAL_TYPE = '3';
	private static final char BLOCK_SPECIAL_TYPE = '4';
	private static final char DIRECTORY_TYPE = '5';
	private static final char FIFO_TYPE = '6';

	/**
	 * Entries hold times in milliseconds and headers hold seconds, so any sub-second part is lost:
	 * 1234567 ms is written as 1234 s and read back as 1234000 ms.
	 */
	private static final long TIME_FACTOR = 1000L;

	private final DataCodec<String> nameCodec;
	private final DataCodec<Number> modeCodec;
	private final DataCodec<Number> userIdCodec;
	private final DataCodec<Number> groupIdCodec;
	private final DataCodec<Number> sizeCodec;
	private final DataCodec<Number> modificationTimeCodec;
	private final DataCodec<Number> checksumCodec;
	private final DataCodec<Character> typeCodec;
	private final DataCodec<String> linkNameCodec;
	private final DataCodec<String> magicCodec;
	private final DataCodec<String> versionCodec;
	private final DataCodec<String> userNameCodec;
	private final DataCodec<String> groupNameCodec;
	private final DataCodec<Number> deviceMajorCodec;
	private final DataCodec<Number> deviceMinorCodec;
	private final DataCodec<String> prefixCodec;
	/**
	 * The checksum is computed with the checksum field left out, and this value stands in for its
	 * bytes. The default 8 * ' ' = 256 counts those eight bytes as spaces.
	 */
	private final long blankChecksum;

	private final Logger logger;
	/**
	 * This is the stream for the write call in progress, and the handle methods read it. They
	 * cannot be used on their own without it.
	 */
	private OutputStream out;

	public UstarCodec(DataCodec<String> nameCodec,
					  DataCodec<Number> modeCodec,
					  DataCodec<Number> userIdCodec,
					  DataCodec<Number> groupIdCodec,
					  DataCodec<Number> sizeCodec,
					  DataCodec<Number> modificationTimeCodec,
					  DataCodec<Number> checksumCodec,
					  DataCodec<Character> typeCodec,
					  DataCodec<String> linkNameCodec,
					  DataCodec<String> magicCodec,
					  DataCodec<String> versionCodec,
					  DataCodec<String> userNameCodec,
					  DataCodec<String> groupNameCodec,
					  DataCodec<Number> deviceMajorCodec,
					  DataCodec<Number> deviceMinorCodec,
					  DataCodec<String> prefixCodec, long blankChecksum) {
		Assert.notNull(nameCodec);
		this.nameCodec = nameCodec;
		Assert.notNull(modeCodec);
		this.modeCodec = modeCodec;
		Assert.notNull(userIdCodec);
		this.userIdCodec = userIdCodec;
		Assert.notNull(groupIdCodec);
		this.groupIdCodec = groupIdCodec;
		Assert.notNull(sizeCodec);
		this.sizeCodec = sizeCodec;
		Assert.notNull(modificationTimeCodec);
		this.modificationTimeCodec = modificationTimeCodec;
		Assert.notNull(checksumCodec);
		this.checksumCodec = checksumCodec;
		Assert.notNull(typeCodec);
		this.typeCodec = typeCodec;
		Assert.notNull(linkNameCodec);
		this.linkNameCodec = linkNameCodec;
		Assert.notNull(magicCodec);
		this.magicCodec = magicCodec;
		Assert.notNull(versionCodec);
		this.versionCodec = versionCodec;
		Assert.notNull(userNameCodec);
		this.userNameCodec = userNameCodec;
		Assert.notNull(groupNameCodec);
		this.groupNameCodec = groupNameCodec;
		Assert.notNull(deviceMajorCodec);
		this.deviceMajorCodec = deviceMajorCodec;
		Assert.notNull(deviceMinorCodec);
		this.deviceMinorCodec = deviceMinorCodec;
		Assert.notNull(prefixCodec);
		this.prefixCodec = prefixCodec;
		this.blankChecksum = blankChecksum;
		logger = Logger.getLogger(strings[6]);
	}

	/**
	 * The field widths in order are: name 100, mode, uid and gid 8 each, size and mtime 12 each,
	 * checksum 8, type, link name 100, magic 6, version 2, user and group names 32 each, device
	 * numbers 8 each, prefix 155.
	 */
	public UstarCodec(String charset) {
		this(new PathCodec(NAME_LENGTH, charset), new NumberCodec(8),
				new NumberCodec(8), new NumberCodec(8), new SizeTimeCodec(12),
				new SizeTimeCodec(12), new ChecksumCodec(8), new TypeCodec(),
				new PathCodec(NAME_LENGTH, charset),
				new StringCodec(6, strings[5]), new VersionCodec(2, strings[5]),
				new StringCodec(32, strings[5]), new StringCodec(32, strings[5]),
				new NumberCodec(8), new NumberCodec(8), new PathCodec(
				PREFIX_LENGTH, charset), 8 * ' ');
	}

	@Override
	public synchronized void write(Entry entry, OutputStream out)
			throws IOException {
		try {
			this.out = out;
			entry.accept(this);
			this.out = null;
		} catch (Exception e) {
			throw IOTools.ioException(e);
		}
	}

	/**
	 * The checksum is verified before any entry is built, so a mismatching header throws instead
	 * of returning an entry.
	 */
	@Override
	public Entry read(InputStream in) throws IOException {
		Header header = readHeader(in);

		logReadHeader(header);

		verifyChecksum(header);

		return entryForHeader(header, in);
	}

	@Override
	public void handle(FileEntry entry) throws Visitable.VisitorException {
		// Content goes through this stream so that closing it in finally fills out the last
		// partial block.
		BlockOutputStream blockStream = new BlockOutputStream(out, false,
				BLOCK_SIZE);
		try {
			Header header = createHeader(entry);
			logWriteHeader(header);
			// The header block goes straight to out before any content passes through blockStream.
			writeHeader(header, out, true);
			IOTools.copy(entry.getInputStream(), blockStream);
		} catch (Exception e) {
			throw new Visitable.VisitorException(e);
		} finally {
			// The entry's input stream is closed even when building or writing the header fails.
			entry.closeInputStream();
			IOTools.close(blockStream);
		}
	}

	@Override
	public void handle(DirectoryEntry entry) throws Visitable.VisitorException {
		try {
			Header header = createHeader(entry);
			logWriteHeader(header);
			writeHeader(header, out, true);
		} catch (Exception e) {
			throw new Visitable.VisitorException(e);
		}
	}

	/**
	 * The name holds the last characters of the adjusted path and the prefix holds the rest. The
	 * checksum is 0 here because writeHeader computes the real value. The link name is empty and
	 * the device numbers are 0.
	 */
	public Header createHeader(final FileEntry entry) throws Exception {
		Pair<String, String> pair = splitPath(adjustFilePath(entry.getPath()));

		return new Header(pair.getFirst(), entry.getMode(), entry.getUserId(),
				entry.getGroupId(), entry.getSize(), entry.getModificationTime()
				/ TIME_FACTOR, 0L, FILE_TYPE, "", MAGIC, VERSION,
				entry.getUserName(), entry.getGroupName(), 0, 0, pair.getSecond());
	}

	/**
	 * Same as the file case, but the size is 0 and the type is DIRECTORY_TYPE, and no content
	 * follows.
	 */
	public Header createHeader(final DirectoryEntry entry) throws Exception {
		Pair<String, String> pair = splitPath(adjustDirectoryPath(entry
				.getPath()));

		return new Header(pair.getFirst(), entry.getMode(), entry.getUserId(),
				entry.getGroupId(), 0L, entry.getModificationTime()
				/ TIME_FACTOR, 0L, DIRECTORY_TYPE, "", MAGIC, VERSION,
				entry.getUserName(), entry.getGroupName(), 0, 0, pair.getSecond());
	}

	/**
	 * With includeChecksum false the checksum field is skipped entirely, which is how
	 * computeChecksum sums everything else. The field order here must match readHeader exactly.
	 */
	public void writeHeader(Header header, OutputStream out,
							boolean includeChecksum) throws IOException {
		// The header is assembled in memory so the whole block reaches out in a single write.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(BLOCK_SIZE);
		BlockOutputStream blockStream = new BlockOutputStream(buffer, false,
				BLOCK_SIZE);

		nameCodec.write(header.getName(), blockStream);
		modeCodec.write(header.getMode(), blockStream);
		userIdCodec.write(header.getUserId(), blockStream);
		groupIdCodec.write(header.getGroupId(), blockStream);
		sizeCodec.write(header.getSize(), blockStream);
		modificationTimeCodec.write(header.getModificationTime(), blockStream);

		if (includeChecksum) {
			long checksum = computeChecksum(header);
			checksumCodec.write(checksum, blockStream);
		}

		typeCodec.write(header.getType(), blockStream);
		linkNameCodec.write(header.getLinkName(), blockStream);
		magicCodec.write(header.getMagic(), blockStream);
		versionCodec.write(header.getVersion(), blockStream);
		userNameCodec.write(header.getUserName(), blockStream);
		groupNameCodec.write(header.getGroupName(), blockStream);
		deviceMajorCodec.write(header.getDeviceMajorNumber(), blockStream);
		deviceMinorCodec.write(header.getDeviceMinorNumber(), blockStream);
		prefixCodec.write(header.getPrefix(), blockStream);
		// Closing completes the block before the buffer is copied out.
		IOTools.close(blockStream);

		byte[] block = buffer.toByteArray();
		if (includeChecksum) {
			logWriteHeaderBlock(block);
		}
		out.write(block);
	}

	/**
	 * NullOutputStream throws the bytes away, so only the running sum is kept. The call to
	 * writeHeader passes false, so it does not come back here.
	 */
	public long computeChecksum(Header header) throws IOException {
		CheckedOutputStream checkedStream = new CheckedOutputStream(
				new NullOutputStream(), new Checksum());
		writeHeader(header, checkedStream, false);
		// With the default blankChecksum, header bytes summing to 4000 give a checksum of 4256.
		return checkedStream.getChecksum().getValue() + blankChecksum;
	}

	/**
	 * Fields are read in the same order and widths that writeHeader uses.
	 */
	public Header readHeader(InputStream in) throws IOException {
		byte[] block = new byte[BLOCK_SIZE];
		IOTools.read(block, in);

		logReadHeaderBlock(block);

		ByteArrayInputStream blockStream = new ByteArrayInputStream(block);
		String name = nameCodec.read(blockStream);
		// An empty name marks the end of the archive. The next block is read and discarded too,
		// matching the two end blocks, before EOFException tells the caller to stop.
		if (name.length() == 0) {
			logAssumingEOF();
			IOTools.read(block, in);
			throw new EOFException();
		}
		int mode = modeCodec.read(blockStream).intValue();
		int userId = userIdCodec.read(blockStream).intValue();
		int groupId = groupIdCodec.read(blockStream).intValue();
		long size = sizeCodec.read(blockStream).longValue();
		long modificationTime = modificationTimeCodec.read(blockStream)
				.longValue();
		// The checksum is kept only for comparison, since computeChecksum skips this field.
		long checksum = checksumCodec.read(blockStream).longValue();
		Character type = typeCodec.read(blockStream);
		String linkName = linkNameCodec.read(blockStream);
		String magic = magicCodec.read(blockStream);
		String version = versionCodec.read(blockStream);
		String userName = userNameCodec.read(blockStream);
		String groupName = groupNameCodec.read(blockStream);
		int deviceMajor = deviceMajorCodec.read(blockStream).intValue();
		int deviceMinor = deviceMinorCodec.read(blockStream).intValue();
		String prefix = prefixCodec.read(blockStream);

		return new Header(name, mode, userId, groupId, size, modificationTime,
				checksum, type, linkName, magic, version, userName, groupName,
				deviceMajor, deviceMinor, prefix);
	}

	/**
	 * The checksum is recomputed from the parsed fields, and the message is given the computed
	 * value first and the stored one second.
	 */
	public void verifyChecksum(Header header) throws IOException {
		long value = computeChecksum(header);
		if (value != header.getChecksum()) {
			throw new IOException(String.format(strings[4], value, header
					.getChecksum()));
		}
	}

	/**
	 * DIRECTORY_TYPE always gives a directory entry, and the second condition also covers the old
	 * file and FIFO type codes. Every other type, links included, becomes a file entry.
	 */
	public Entry entryForHeader(Header header, InputStream in) {
		char type = header.getType();
		String path = combinePath(header);
		if (type == DIRECTORY_TYPE ||
				(path.endsWith("") &&
						(type == OLD_FILE_TYPE || type == FIFO_TYPE))) {
			return createDirectoryEntry(header, path);
		} else {
			return createFileEntry(header, in, path);
		}
	}

	public Entry createDirectoryEntry(Header header, String path) {
		return new DirectoryEntry(path, header.getMode(), header.getUserId(),
				header.getUserName(), header.getGroupId(),
				header.getGroupName(), header.getModificationTime()
				* TIME_FACTOR);
	}

	/**
	 * The content stream reads exactly header.getSize() bytes from in, in 512-byte blocks.
	 */
	public Entry createFileEntry(Header header, InputStream in, String path) {
		return new FileEntry(path, header.getMode(), header.getUserId(),
				header.getUserName(), header.getGroupId(),
				header.getGroupName(), header.getModificationTime()
				* TIME_FACTOR, header.getSize(), new BlockInputStream(in,
				header.getSize(), false, BLOCK_SIZE));
	}

	/**
	 * The split counts characters and ignores '/'. A 130-character path gives a name of its last
	 * 100 characters and a prefix of its first 30. A path of exactly 100 goes to the else branch
	 * and ends up with the whole path as name and an empty prefix. combinePath joins the parts
	 * again.
	 */
	public Pair<String, String> splitPath(String path) throws Exception {
		assertPathSupported(path);

		if (path.length() < NAME_LENGTH) {
			return Pair.pair(path, "");
		} else {
			return Pair.pair(path.substring(path.length() - NAME_LENGTH),
					path.substring(0, path.length() - NAME_LENGTH));
		}
	}

	public String combinePath(Header header) {
		return header.getPrefix() + header.getName();
	}

	public String adjustDirectoryPath(String path) {
		// Backslashes become '/' so Windows-style separators are stored in tar form.
		String adjusted = path.replace('\\', '/');
		if (adjusted.endsWith("")) {
			return adjusted;
		} else {
			return adjusted + '/';
		}
	}

	public String adjustFilePath(String path) {
		// Backslashes become '/' before the trailing-character check.
		String adjusted = path.replace('\\', '/');
		if (adjusted.endsWith("")) {
			return adjusted.substring(0, adjusted.length() - 1);
		} else {
			return adjusted;
		}
	}

	protected void assertPathSupported(String path) throws Exception {
		// Exactly 255 characters still passes, and the message is formatted with that limit.
		boolean maxLengthExceeded = path.length() > MAX_PATH_LENGTH;
		if (!maxLengthExceeded) {
			return;
		}
		throw new Exception(String.format(strings[1], MAX_PATH_LENGTH));
	}

	protected void logWriteHeader(Header header) {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, strings[3] + header);
		}
	}

	/**
	 * The level check skips formatting all 512 bytes when FINER logging is off.
	 */
	protected void logWriteHeaderBlock(byte[] block) {
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, strings[0] + ArrayTools.toString(block));
		}
	}

	protected void logReadHeaderBlock(byte[] block) {
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, strings[8] + ArrayTools.toString(block));
		}
	}

	protected void logReadHeader(Header header) {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, strings[7] + header);
		}
	}

	protected void logAssumingEOF() {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, strings[2]);
		}
	}

	private static char[] toMaskedChars(String in) {
		char[] chars = in.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x0F;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++) {
			chars[i] ^= (i % 5 == 0 ? 35 : i % 5 == 1 ? 38 : i % 5 == 2 ? 61 : i %
					5 == 3 ? 120 : 0x0F);
		}
		return new String(chars).intern();
	}

	/**
	 * These are the log message texts and format patterns, the logger name at index 6 and the
	 * codec charset at index 5. They are built once in the static block below.
	 */
	private static final String[] strings;

	static {
		// VERSION and MAGIC are written into every header that createHeader builds.
		VERSION = decode(toMaskedChars(""));
		MAGIC = decode(toMaskedChars(""));
		strings = new String[]{
				decode(toMaskedChars("")), decode(toMaskedChars("")),
				decode(toMaskedChars("")), decode(toMaskedChars("")),
				decode(toMaskedChars("")), decode(toMaskedChars("")),
				decode(toMaskedChars("")), decode(toMaskedChars("")),
				decode(toMaskedChars(""))
		};
	}
}
