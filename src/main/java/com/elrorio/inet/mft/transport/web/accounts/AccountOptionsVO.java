/*
 * Bean holding the names and display flags for the account options view.
 * AccountMessageHandler.getAccountOptions fills it and places it in the login-info model.
 */
package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class AccountOptionsVO {

	/**
	 * Domain name copied from the authentication token.
	 */
	private String domain;

	private String username;

	private boolean showLoginInfo;

	private boolean showDashboardLink;

	private boolean showStorageLink;

	/**
	 * Set from the domain's account request result. It is false when the reminder is disabled in
	 * the session or when that request fails.
	 */
	private boolean showPasswordExpiresNotice;

	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}

	public boolean isShowLoginInfo() {
		return showLoginInfo;
	}
	public void setShowLoginInfo(boolean showLoginInfo) {
		this.showLoginInfo = showLoginInfo;
	}

	public boolean isShowDashboardLink() {
		return showDashboardLink;
	}
	public void setShowDashboardLink(boolean showDashboardLink) {
		this.showDashboardLink = showDashboardLink;
	}

	public boolean isShowStorageLink() {
		return showStorageLink;
	}
	public void setShowStorageLink(boolean showStorageLink) {
		this.showStorageLink = showStorageLink;
	}

	public boolean isShowPasswordExpiresNotice() {
		return showPasswordExpiresNotice;
	}
	public void setShowPasswordExpiresNotice(boolean showPasswordExpiresNotice) {
		this.showPasswordExpiresNotice = showPasswordExpiresNotice;
	}
}
