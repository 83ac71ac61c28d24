/*
 * Shows the saved FTP profiles in a list and returns the tapped one, with the file paths the
 * caller passed in, as this activity's result. onCreate first builds a SimpleCrypto from a
 * device-derived seed and hands it to FTPDataHelper, which every later profile read, edit or
 * delete goes through. Each row's text is "profileName\nhostName", so the click and context-menu
 * handlers both recover the profile name by taking the text before the first newline. The result
 * is set to cancelled at start and replaced only by a successful row tap. A long press offers edit
 * or delete, and the button opens a dialog for a new profile.
 */
package my.mobi.android.apps4u.sdcardmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.ftp.FTPDataHelper;
import my.mobi.android.apps4u.sdcardmanager.ftp.FtpProfile;
import my.mobi.android.apps4u.sdcardmanager.ftp.FtpProfileDialog;
import my.mobi.android.apps4u.sdcardmanager.ftp.ICrypto;
import my.mobi.android.apps4u.sdcardmanager.ftp.SimpleCrypto;

public class FtpListActivity extends Activity {
  /**
   * Key seed for SimpleCrypto, set in onCreate. It is "SD_CARD_MANAGER_KEY_" plus ANDROID_ID, or,
   * when ANDROID_ID is null, "SD_CARD_MANAGER_KEY" plus "_manufacturer" and "_model" for whichever
   * of those is non-null.
   */
  private static String SEED;

  private static final String TRANSFORMATION = "AES";

  /**
   * Extra key under which the chosen FtpProfile is put into the result intent.
   */
  public static String FTP_PROFILE = "ftp_profile";
  private FTPDataHelper mFtpDataHelper;

  private ArrayAdapter<String> mFtpExistingProfilesArrayAdapter;
  ListView listView=null;
  private ICrypto mCrypto;
  private ArrayList<String> mFilePaths;

  /**
   * A row tap looks up the profile named in that row and returns it with mFilePaths as RESULT_OK.
   * If the lookup throws, the cancelled result set in onCreate stands, and the activity finishes
   * either way.
   */
  private AdapterView.OnItemClickListener mFtpProfileItemSelectedListener = new AdapterView.OnItemClickListener() {

    public void onItemClick(AdapterView<?> av, View view, int position,
        long id) {

      String ftpProfileString=((String)av.getAdapter().getItem(position));
      String profileName=null;
      if(ftpProfileString!=null)
      {
        // Rows are built as name + "\n" + host, so element 0 is the profile name, for example
        // "work" from "work\nftp.host".
        String[] splittedString=ftpProfileString.split("\n");
        if(splittedString!=null)
        {
          profileName=splittedString[0];
        }
      }
      try {
        FtpProfile ftpProfile = mFtpDataHelper
            .getFtpProfile(profileName);

        // Prepare result
        Intent intent = new Intent();
        intent.putExtra(FTP_PROFILE, ftpProfile);
        intent.putExtra("filePaths", mFilePaths);
        setResult(Activity.RESULT_OK, intent);

      }catch (Exception e) {
        e.printStackTrace();
      }
      finish();
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ftp_profile_list);
    // By default cancelled
    setResult(Activity.RESULT_CANCELED);

    try {
      // Only values read from the device go into the seed, so each run on the same device yields
      // the same seed string.
      SEED = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

      if (SEED == null) {
        SEED = "SD_CARD_MANAGER_KEY";
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer != null) {
          SEED += "_" + manufacturer;
        }
        String model = Build.MODEL;
        if (model != null) {
          SEED += "_" + model;
        }

      } else {
        SEED = "SD_CARD_MANAGER_KEY_" + SEED;
      }

      mCrypto = new SimpleCrypto(SEED, TRANSFORMATION);

    } catch (Exception e) {
      e.printStackTrace();
      // finish() does not return from onCreate, so the code below still runs, with mCrypto left
      // null.
      finish();
    }

    Button newFtpButton = (Button) findViewById(R.id.button_new_ftp);
    newFtpButton.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        doNewFtpProfile();
      }
    });

    // listView and mFtpDataHelper must both be assigned before showFtpProfiles, which reads
    // profiles from the helper and sets the adapter on listView.
    listView=(ListView) findViewById(R.id.ftp_profiles);
    listView.setOnItemClickListener(mFtpProfileItemSelectedListener);
    registerForContextMenu(listView);
    mFtpDataHelper = FTPDataHelper.getFtpDataHelper(this, mCrypto);
    showFtpProfiles();

    // Paths supplied by the caller under "filePaths". They are passed back untouched with the
    // chosen profile.
    mFilePaths = (ArrayList<String>) getIntent().getExtras().getSerializable(
        "filePaths");

  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v,
      ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.ftp_context_menu, menu);
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    
    // info.position is the long-pressed row. Its name is parsed the same way as in the click
    // listener.
    String ftpProfileString=((String)listView.getAdapter().getItem(info.position));
    String profileName=null;
    if(ftpProfileString!=null)
    {
      String[] splittedString=ftpProfileString.split("\n");
      if(splittedString!=null)
      {
        profileName=splittedString[0];
      }
    }    

    boolean result = true;
    switch (item.getItemId()) {
    case R.id.edit_ftp_contextmenuitem: {
      if (profileName != null) {
        try {
          FtpProfile ftpProfile = mFtpDataHelper
              .getFtpProfile(profileName);
          if (ftpProfile != null) {
            // true opens the dialog in edit mode, prefilled with the stored profile.
            // doNewFtpProfile passes false for a new one.
            FtpProfileDialog ftpDialog = new FtpProfileDialog(this,
                mFtpDataHelper, true);
            ftpDialog.buildDialog(ftpProfile).show();
          }
        } catch (Exception e) {
          e.printStackTrace();
          Toast.makeText(this, "Problem Occured During Fetching Ftp Profile",
              Toast.LENGTH_SHORT).show();
        }

      }
      // Runs as soon as show() returns, without waiting for the dialog to close.
      refresh();
    }
      break;

    case R.id.delete_ftp_contextmenuitem: {

      if (profileName != null) {
        try {
          mFtpDataHelper.deleteProfile(profileName);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      refresh();
    }
      break;
    default:
      result = super.onContextItemSelected(item);
      break;
    }
    return result;

  }

  /**
   * A new adapter is built on every call, so refresh replaces the rows instead of appending to
   * them. If the fetch throws, the list is treated as empty and a toast is shown.
   */
  private void showFtpProfiles() {
    mFtpExistingProfilesArrayAdapter = new ArrayAdapter<String>(this,
        R.layout.device_name);

    List<FtpProfile> ftpProfiles = null;
    try {
      ftpProfiles = mFtpDataHelper.getFtpProfiles();
    } catch (Exception e1) {
      ftpProfiles = new ArrayList<FtpProfile>();
      e1.printStackTrace();
      Toast.makeText(this, "Problem Occured During Fetching Ftp Profile",
          Toast.LENGTH_SHORT).show();
    }

    if (ftpProfiles.size() > 0) {
      findViewById(R.id.title_ftp_profiles).setVisibility(View.VISIBLE);
      for (FtpProfile ftpProfile : ftpProfiles) {         
        mFtpExistingProfilesArrayAdapter.add(ftpProfile.getProfileName()+"\n"+ftpProfile.getHostName());
      }
    } else {
      // With no profiles, a single placeholder row is shown. The title's visibility is only ever
      // set to visible here, never hidden again.
      String noProfiles = this.getResources().getText(R.string.none_profiles)
          .toString();
      mFtpExistingProfilesArrayAdapter.add(noProfiles);
    }

    listView.setAdapter(mFtpExistingProfilesArrayAdapter);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
  public void refresh() {    
    showFtpProfiles();
  }
  private void doNewFtpProfile() {
    FtpProfileDialog ftpDialog = new FtpProfileDialog(this, mFtpDataHelper,
        false);
    ftpDialog.buildDialog().show();
  }
}
