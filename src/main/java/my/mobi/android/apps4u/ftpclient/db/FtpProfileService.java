package my.mobi.android.apps4u.ftpclient.db;

import java.util.List;

import my.mobi.android.apps4u.ftpclient.model.FtpProfile;

/**
 * The FTP client's saved server profiles.
 */
public interface FtpProfileService {

	List<FtpProfile> getFtpProfiles();

	/**
	 * Saves a new profile and returns its id (-1 when it could not be saved).
	 */
	long addFtpProfile(FtpProfile ftpProfile);

	/**
	 * Saves the profile over the one with the same id.
	 */
	void updateFtpProfile(FtpProfile ftpProfile);

	void removeFtpProfile(long id);
}
