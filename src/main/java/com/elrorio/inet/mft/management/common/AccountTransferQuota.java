/*
 * Tracks upload, download and combined transfer quotas for one login; each quota is optional and
 * stays null when the account sets none. Uploads and downloads both count against the combined
 * transfersQuota as well as their own quota, so the shared limit can block either direction. The
 * data methods advance a quota's timer, add the bytes and fire an exceeded event carrying the
 * domain and login. The is-exceeded checks read that same state.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileTransferQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;

public class AccountTransferQuota {

	private String login;
	private TransferQuota uploadsQuota;
	private TransferQuota downloadsQuota;
	private TransferQuota transfersQuota;
 /**
  * Fixed text pieces. Index 0 is passed to every exceeded event, and the others label fields in
  * toString.
  */
 private static final String[] strings = new String[] { decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")) };

	/**
	 * Leaves the login and all quotas null until the setters fill them.
	 */
	public AccountTransferQuota() {
		// default c-tor
	}

	/**
	 * Builds a new TransferQuota for each quota the account defines. Quotas the account does not
	 * define stay null.
	 */
	public AccountTransferQuota(Account account) {
		login = account.getLogin();
		if (account.getUploadsQuota() != null) {
			uploadsQuota = new TransferQuota(account.getUploadsQuota());
		}
		if (account.getDownloadsQuota() != null) {
			downloadsQuota = new TransferQuota(account.getDownloadsQuota());
		}
		if (account.getTransfersQuota() != null) {
			transfersQuota = new TransferQuota(account.getTransfersQuota());
		}
	}

	/**
	 * When both the previous tracker and the account define a quota, the new quota is built from
	 * both; otherwise it comes from the account alone. A quota the account no longer defines
	 * becomes null, even if the previous tracker had one.
	 */
	public AccountTransferQuota(AccountTransferQuota accountTransferQuota, Account account) {
		login = account.getLogin();
		if (account.getUploadsQuota() != null) {
			if (accountTransferQuota.getUploadsQuota() != null) {
				uploadsQuota = new TransferQuota(accountTransferQuota.getUploadsQuota(), account.getUploadsQuota());
			} else {
				uploadsQuota = new TransferQuota(account.getUploadsQuota());
			}
		}
		if (account.getDownloadsQuota() != null) {
			if (accountTransferQuota.getDownloadsQuota() != null) {
				downloadsQuota = new TransferQuota(accountTransferQuota.getDownloadsQuota(), account.getDownloadsQuota());
			} else {
				downloadsQuota = new TransferQuota(account.getDownloadsQuota());
			}
		}
		if (account.getTransfersQuota() != null) {
			if (accountTransferQuota.getTransfersQuota() != null) {
				transfersQuota = new TransferQuota(accountTransferQuota.getTransfersQuota(), account.getTransfersQuota());
			} else {
				transfersQuota = new TransferQuota(account.getTransfersQuota());
			}
		}
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		Assert.notNull(login);

		this.login = login;
	}

	public TransferQuota getUploadsQuota() {
		return uploadsQuota;
	}

	public void setUploadsQuota(TransferQuota quota) {
		this.uploadsQuota = quota;
	}

	public TransferQuota getDownloadsQuota() {
		return downloadsQuota;
	}

	public void setDownloadsQuota(TransferQuota quota) {
		this.downloadsQuota = quota;
	}

	public TransferQuota getTransfersQuota() {
		return transfersQuota;
	}

	public void setTransfersQuota(TransferQuota quota) {
		this.transfersQuota = quota;
	}

	/**
	 * True if either the upload quota or the combined quota is exceeded. It returns false when
	 * both are null.
	 */
	public boolean isUploadQuotaExceeded() {
		if (uploadsQuota != null && uploadsQuota.isExceeded()) {
			return true;
		}

		if (transfersQuota != null && transfersQuota.isExceeded()) {
			return true;
		}
		return false;
	}

	/**
	 * The same as the upload check, but it uses the download quota together with the combined
	 * quota.
	 */
	public boolean isDownloadQuotaExceeded() {
		if (downloadsQuota != null && downloadsQuota.isExceeded()) {
			return true;
		}

		if (transfersQuota != null && transfersQuota.isExceeded()) {
			return true;
		}
		return false;
	}

	/**
	 * Each quota is locked on its own TransferQuota object, so concurrent calls update it one at a
	 * time. onTimer runs before the bytes are added. An event fires on every call that leaves the
	 * quota exceeded, not only on the first crossing.
	 */
	public void dataUploaded(long size, Domain domain) {
		if (uploadsQuota != null) {
			synchronized (uploadsQuota) {
				uploadsQuota.onTimer();
				uploadsQuota.onBytesTransferred(size);
				if (uploadsQuota.isExceeded()) {
					new FileUploadQuotaExceededEvent(domain, uploadsQuota.getValue(), strings[0], "", login).fire();
				}
			}
		}
		if (transfersQuota != null) {
			synchronized (transfersQuota) {
				transfersQuota.onTimer();
				transfersQuota.onBytesTransferred(size);
				if (transfersQuota.isExceeded()) {
					new FileTransferQuotaExceededEvent(domain, transfersQuota.getValue(), strings[0], "", login).fire();
				}
			}
		}
	}

	public void dataDownloaded(long size, Domain domain) {
		if (downloadsQuota != null) {
			synchronized (downloadsQuota) {
				downloadsQuota.onTimer();
				downloadsQuota.onBytesTransferred(size);
				if (downloadsQuota.isExceeded()) {
					// The download event takes one fewer string argument than the upload and
					// transfer events.
					new FileDownloadQuotaExceededEvent(domain, downloadsQuota.getValue(), strings[0], login).fire();
				}
			}
		}
		if (transfersQuota != null) {
			synchronized (transfersQuota) {
				transfersQuota.onTimer();
				transfersQuota.onBytesTransferred(size);
				if (transfersQuota.isExceeded()) {
					new FileTransferQuotaExceededEvent(domain, transfersQuota.getValue(), strings[0], "", login).fire();
				}
			}
		}
	}

	@Override
	public String toString() {
		// Quotas that are null print as "null" through string concatenation.
		return strings[4] + login + '\''
				+ strings[3] + uploadsQuota
				+ strings[2] + downloadsQuota
				+ strings[1] + transfersQuota + '}';
	}
 private static char[] toXorChars(String s) {
char[] chars = s.toCharArray();
 if(chars.length < 2)
 chars[0] ^= 27;
 return chars;
 }
 private static String decode(char[] chars) {
 for(int i = 0, n = chars.length; i < n; i++) {
 char xored = chars[i];
 chars[i] = (char) (xored ^ 
 (i%5==0 ? 42 : i%5==1 ? 67 : i%5==2 ? 88 : i%5==3 ? 37 : 27));
 }
 String decoded = new String(chars);
 return decoded.intern();
 }
}
