package com.elrorio.inet.ftp;

import com.elrorio.util.FileInfo;
import com.elrorio.util.FileInfoFormat;

import java.util.Date;

public final class ListingFormat
	implements FileInfoFormat
{

	private static final FileFactsFormat factsFormat = new FileFactsFormat();

	public String format(FileInfo fi)
	{
		ListingLine ll = new ListingLine(fi.getName());
		ll.setSize(new Long(fi.getLength()));
		ll.setModified(new Date(fi.getModificationTime()));
		if (fi.getType() == 'd' && fi.getName().equals("."))
			ll.setType(ValuePair.SECOND);
		else
			ll.setType(fi.getType() == 'd' ? ValuePair.FOURTH : ValuePair.FIRST);

		Permissions p = new Permissions();
		if (fi.getType() == 'd')
		{
			p.allowMakeDir(fi.isWritable());
			p.allowEnter(fi.isReadable());
			p.allowPurge(fi.isWritable());
			p.allowCreate(fi.isWritable());
			p.allowList(fi.isReadable());
			p.allowRename(fi.isWritable());
		}
		else
		{
			p.allowAppend(fi.isWritable());
			p.allowRetrieve(fi.isReadable());
			p.allowStore(fi.isWritable());
		}
		p.allowDelete(fi.isWritable());
		ll.setPermissions(p);
		return factsFormat.format2(ll);
	}

	public FileInfo parse(String s)
	{
		ListingLine ll = factsFormat.parse2(s);
		FileInfo fi = new FileInfo();
		if (ll.getName() != null)
			fi.setName(ll.getName());
		if (ll.getSize() != null)
			fi.setLength(ll.getSize());
		if (ll.getModified() != null)
			fi.setModificationTime(ll.getModified().getTime());
		if (ll.getType() != null)
			fi.setType(ll.getType() == ValuePair.FOURTH ? 'd' : '-');
		if (ll.getPermissions() != null)
		{
			Permissions p = ll.getPermissions();
			fi.setReadable(p.canEnter() || p.canList() || p.canRetrieve());
			fi
				.setWritable(p.canMakeDir() || p.canPurge() || p.canCreate() || p.canRename() || p.canAppend() || p.canStore());
		}
		return fi;
	}
}
