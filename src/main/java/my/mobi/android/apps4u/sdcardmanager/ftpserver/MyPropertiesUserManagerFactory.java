/*
 * Gives the FTP server an InMemUserManager bound to one FTPServerProfile. Each createUserManager
 * call builds a new manager from the current admin name and password encryptor, which default to
 * "admin" and a clear-text encryptor.
 */
package my.mobi.android.apps4u.sdcardmanager.ftpserver;

import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PasswordEncryptor;
import org.apache.ftpserver.usermanager.UserManagerFactory;

public class MyPropertiesUserManagerFactory implements UserManagerFactory {

	private String adminName = "admin";

	/**
	 * With the clear-text default, authenticate compares the typed password directly with the
	 * profile's clear-text password.
	 */
	private PasswordEncryptor passwordEncryptor = new ClearTextPasswordEncryptor();

	private FTPServerProfile ftpServerProfile;

	public MyPropertiesUserManagerFactory(
			FTPServerProfile ftpServerProfile) {
		this.ftpServerProfile = ftpServerProfile;
	}

	public UserManager createUserManager() {
		// Setters affect only managers created after they are called.
		return new InMemUserManager(adminName, passwordEncryptor,
				ftpServerProfile);
	}

	public String getAdminName() {
		return adminName;
	}

	public void setAdminName(String adminName) {
		this.adminName = adminName;
	}

	public PasswordEncryptor getPasswordEncryptor() {
		return passwordEncryptor;
	}

	public void setPasswordEncryptor(PasswordEncryptor passwordEncryptor) {
		this.passwordEncryptor = passwordEncryptor;
	}

}
