package com.elrorio.inet.ftp;

import com.elrorio.util.FileInfo;
import com.elrorio.util.FileInfoFormat;

import java.util.Date;

/**
 * Converts FileInfo to and from one listing text line by way of ListingLine and a shared
 * FileFactsFormat. format copies the name, size and modification time, picks a type value, and
 * sets permission flags from the readable and writable bits. parse goes the other way: it copies
 * only the fields the line contained and folds the permission flags back into the two bits.
 */
public final class ListingFormat
	implements FileInfoFormat
{

	/**
	 * One instance is shared by every ListingFormat object.
	 */
	private static final FileFactsFormat factsFormat = new FileFactsFormat();

	public String format(FileInfo fi)
	{
		ListingLine ll = new ListingLine(fi.getName());
		ll.setSize(new Long(fi.getLength()));
		ll.setModifyTime(new Date(fi.getModificationTime()));
		// A directory named "." gets SECOND, any other directory gets FOURTH, and every
		// non-directory gets FIRST.
		if (fi.getType() == 'd' && fi.getName().equals("."))
			ll.setType(ValuePair.SECOND);
		else
			ll.setType(fi.getType() == 'd' ? ValuePair.FOURTH : ValuePair.FIRST);

		Permissions p = new Permissions();
		// Directories and files get different permission sets, but both get the delete flag from
		// the writable bit.
		if (fi.getType() == 'd')
		{
			p.setMakeDir(fi.isWritable());
			p.setEnter(fi.isReadable());
			p.setPublic(fi.isWritable());
			p.setCreate(fi.isWritable());
			p.setList(fi.isReadable());
			p.setRename(fi.isWritable());
		}
		else
		{
			p.setAppend(fi.isWritable());
			p.setRead(fi.isReadable());
			p.setWrite(fi.isWritable());
		}
		p.setDelete(fi.isWritable());
		ll.setPermissions(p);
		return factsFormat.format2(ll);
	}

	public FileInfo parse(String text)
	{
		ListingLine ll = factsFormat.parse2(text);
		FileInfo fi = new FileInfo();
		if (ll.getFileName() != null)
			fi.setName(ll.getFileName());
		if (ll.getSize() != null)
			fi.setLength(ll.getSize());
		if (ll.getModifyTime() != null)
			fi.setModificationTime(ll.getModifyTime().getTime());
		// Only FOURTH maps back to 'd'; any other type value, SECOND included, becomes '-'.
		if (ll.getType() != null)
			fi.setType(ll.getType() == ValuePair.FOURTH ? 'd' : '-');
		if (ll.getPermissions() != null)
		{
			Permissions p = ll.getPermissions();
			// Readable if any of the enter, list or read flags is set; the delete flag is not used
			// for either bit.
			fi.setReadable(p.isEnter() || p.isList() || p.isRead());
			fi
				.setWritable(p.isMakeDir() || p.isPublic() || p.isCreate() || p.isRename() || p.isAppend() || p.isWrite());
		}
		return fi;
	}
}
