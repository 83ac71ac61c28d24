/*
 * Acts as the FTP server's user manager for one configured account plus an optional anonymous
 * login, keeping no user store: each lookup builds a fresh BaseUser from the shared
 * FTPServerProfile. authenticate checks credentials against the profile, then calls getUserByName,
 * or getAnonymousUser for anonymous logins. Both copy the home directory, write permission, login
 * limits, transfer rates and idle time from the profile. doesExist lets the profile's
 * anonymousEnabled flag decide whether anonymous logins succeed.
 */
package my.mobi.android.apps4u.sdcardmanager.ftpserver;

import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.AuthenticationFailedException;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.usermanager.AnonymousAuthentication;
import org.apache.ftpserver.usermanager.PasswordEncryptor;
import org.apache.ftpserver.usermanager.UsernamePasswordAuthentication;
import org.apache.ftpserver.usermanager.impl.AbstractUserManager;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class InMemUserManager extends AbstractUserManager {

	/**
	 * Read on every call, never copied here, so edits to the profile affect later logins.
	 */
	private FTPServerProfile ftpServerProfile;

	public InMemUserManager(final String adminName,
			final PasswordEncryptor passwordEncryptor,
			final FTPServerProfile ftpServerProfile) {
		super(adminName, passwordEncryptor);
		this.ftpServerProfile = ftpServerProfile;
	}

	public User authenticate(final Authentication authentication)
			throws AuthenticationFailedException {
		User user = null;
		if (authentication instanceof UsernamePasswordAuthentication) {
			final UsernamePasswordAuthentication upauth = (UsernamePasswordAuthentication) authentication;

			String userName = upauth.getUsername();
			String password = upauth.getPassword();

			if (userName == null) {
				throw new AuthenticationFailedException("Authentication failed");
			}

			// A missing password becomes "" so the encryptor always receives a non-null typed
			// password.
			if (password == null) {
				password = "";
			}

			// The password check runs first and the name check only if it passes. Example: profile
			// name "user", login "USER" with the right password passes, and the built user is
			// named "USER" because getUserByName keeps the name as given.
			if (getPasswordEncryptor().matches(password,
					ftpServerProfile.getClearTextPassword())
					&& userName.equalsIgnoreCase(ftpServerProfile
							.getUserName())) {
				user = getUserByName(userName);
			} else {
				throw new AuthenticationFailedException("Authentication failed");
			}
		} else if (authentication instanceof AnonymousAuthentication) {
			// Goes through doesExist so the anonymous path is accepted only while the profile
			// enables it.
			if (doesExist("anonymous")) {
				user = getAnonymousUser();
			} else {
				throw new AuthenticationFailedException("Authentication failed");
			}
		} else {
			// Other authentication kinds raise IllegalArgumentException rather than
			// AuthenticationFailedException.
			throw new IllegalArgumentException(
					"Authentication not supported by this user manager");
		}
		return user;
	}

	/**
	 * Builds a user for whatever name is passed, without checking it. In this class authenticate
	 * calls it only after the credentials match.
	 */
	public User getUserByName(String userName) {

		BaseUser user = new BaseUser();
		user.setName(userName);
		user.setEnabled(true);
		user.setHomeDirectory(ftpServerProfile.getHomeDir());

		// Write permission is conditional; the login-limit and transfer-rate permissions are
		// always added.
		List<Authority> authorities = new ArrayList<Authority>();
		if (ftpServerProfile.isWritepermission()) {
			authorities.add(new WritePermission());
		}
		authorities.add(new ConcurrentLoginPermission(ftpServerProfile
				.getMaxloginnumber(), ftpServerProfile.getMaxloginperip()));

		int uploadRate = ftpServerProfile.getUploadrate();
		int downloadRate = ftpServerProfile.getDownloadrate();
		// TransferRatePermission takes the download rate first, so swapping these arguments would
		// swap the two limits.
		authorities.add(new TransferRatePermission(downloadRate, uploadRate));

		user.setAuthorities(authorities);

		user.setMaxIdleTime(ftpServerProfile.getIdletime());
		return user;
	}

	/**
	 * Mirrors getUserByName except for the fixed name, so permission changes made in one belong in
	 * both.
	 */
	private User getAnonymousUser() {
		BaseUser user = new BaseUser();
		user.setName("anonymous");
		user.setEnabled(true);
		user.setHomeDirectory(ftpServerProfile.getHomeDir());

		List<Authority> authorities = new ArrayList<Authority>();
		if (ftpServerProfile.isWritepermission())
			authorities.add(new WritePermission());
		authorities.add(new ConcurrentLoginPermission(ftpServerProfile
				.getMaxloginnumber(), ftpServerProfile.getMaxloginperip()));

		int uploadRate = ftpServerProfile.getUploadrate();
		int downloadRate = ftpServerProfile.getDownloadrate();
		authorities.add(new TransferRatePermission(downloadRate, uploadRate));

		user.setAuthorities(authorities);

		user.setMaxIdleTime(ftpServerProfile.getIdletime());
		return user;
	}

	@Override
	public void delete(String username) throws FtpException {

	}

	@Override
	public boolean doesExist(String username) {
		boolean isExist = false;
		if (username == null) {
			return false;
		}
		if ("anonymous".equalsIgnoreCase(username)) {
			return ftpServerProfile.isAnonymousEnabled();
		}
		if (username.equalsIgnoreCase(ftpServerProfile.getUserName())) {
			return true;
		}
		try {
			String[] allUserNamesArray = getAllUserNames();
			for (String userName : allUserNamesArray) {
				if (userName.equalsIgnoreCase(username))
					return true;
			}
		} catch (Exception e) {
			// A failure while listing names is printed and treated as not found.
			e.printStackTrace();
		}
		return isExist;
	}

	@Override
	public String[] getAllUserNames() throws FtpException {
		// Returns the fixed name "user" whatever the profile's userName is.
		return new String[] { "user" };
	}

	@Override
	public void save(User user) throws FtpException {
	}
}
