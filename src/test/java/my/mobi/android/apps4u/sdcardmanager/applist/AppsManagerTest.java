/*
 * Exercises the app list screen and its helpers under Robolectric with a shadow package manager
 * holding three fake apps, two downloaded and one system. Each app has its own base.apk file and a
 * launcher activity. setUp points external storage at a temp folder, turns on the show_all_apps
 * preference and clears this app's own launcher filters, so the rows hold only the test apps. Most
 * tests open the screen and wait for an expected adapter count. They then drive menu items,
 * search, synthetic context items or broadcasts and check rows, toasts, copies under apps_backup
 * or the intents started. Others build older helper classes directly on a bare host activity.
 */
package my.mobi.android.apps4u.sdcardmanager.applist;

import static my.mobi.android.apps4u.sdcardmanager.TestSupport.idleUntil;
import static my.mobi.android.apps4u.sdcardmanager.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import app.filebrowser2.ScanMode;
import my.mobi.android.apps4u.sdcardmanager.R;
import my.mobi.android.apps4u.sdcardmanager.fileutils.applist.AppInfoObject;
import my.mobi.android.apps4u.sdcardmanager.SDCardManagerApp;
import my.mobi.android.apps4u.sdcardmanager.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AppsManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File root;
    private Context context;
    private PackageManager pm;
    /**
     * activity, fragment and list are set by open, so tests that use them or the one-argument
     * contextItem must call open first.
     */
    private AppsListActivity activity;
    private AppsFragment fragment;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        root = TestSupport.useAsStorage(tmp.newFolder("sdcard"));
        context = RuntimeEnvironment.getApplication();
        pm = context.getPackageManager();
        // commit writes the preference synchronously, so it is in place before any screen reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("show_all_apps", true).commit();
        // this app's own launcher entries stay out of the list, so it holds only the test's apps
        for (ResolveInfo own : pm.queryIntentActivities(launcher(), 0)) {
            shadowOf(pm).clearIntentFilterForActivity(
                new ComponentName(own.activityInfo.packageName, own.activityInfo.name));
        }
        // Labels sort as Alpha, Atlas System, Beta, the row order the tests expect; only the
        // com.android package carries the system flag.
        install("com.example.alpha", "Alpha", false);
        install("com.example.beta", "Beta", false);
        install("com.android.atlas", "Atlas System", true);
    }

    @After
    public void tearDown() {
        // Clears the property that removingAPackageReloadsTheList sets, so it does not carry over
        // to later tests in the same JVM.
        System.clearProperty("robolectric.validateReceiverExportFlags");
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Registers a package with version 1.0, the given label and system flag, and a real apk file
     * in its own new temp folder; every apk is named base.apk, and its content names the package
     * so that copies can be told apart.
     */
    private PackageInfo install(String pkg, String label, boolean system, String... launchers) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        File apk = TestSupport.write(tmp.newFolder(), "base.apk", "apk of " + pkg);
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(pm).installPackage(info);
        // With no launcher names given, one .Main activity is added; each name is appended to the
        // package to form the activity class, with a MAIN and LAUNCHER filter.
        for (String name : launchers.length > 0 ? launchers : new String[] {".Main"}) {
            ComponentName main = new ComponentName(pkg, pkg + name);
            shadowOf(pm).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(pm).addIntentFilterForActivity(main, filter);
        }
        return info;
    }

    /**
     * fragment.getAdapter counts apps only, while the list's own adapter also holds the count
     * header row, so rows(list) returns one more entry than rows.
     */
    private void open(int rows) {
        activity = Robolectric.buildActivity(AppsListActivity.class).setup().get();
        fragment = (AppsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.apps_container);
        list = fragment.getListView();
        idleUntil(() -> fragment.getAdapter() != null && fragment.getAdapter().getCount() == rows);
    }

    /** Picks an item of the row's context menu, as a long press on the list row does. */
    private void contextItem(int id, int listPosition) {
        contextItem(fragment, id, listPosition);
    }

    /**
     * Takes any support fragment, so the file fragment of ApkFilesActivity can use it too.
     */
    private static void contextItem(androidx.fragment.app.Fragment fragment, int id, int listPosition) {
        fragment.onContextItemSelected(new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, listPosition, listPosition);
            }
        });
    }

    @Test
    public void listShowsInstalledAppsWithCount() {
        open(3);
        // The first row is the count header; each app row shows the label, Downloaded or System,
        // and the version name.
        assertEquals(Arrays.asList("Apps Count : 3", "Alpha | Downloaded | 1.0",
            "Atlas System | System | 1.0", "Beta | Downloaded | 1.0"), rows(list));
    }

    @Test
    public void appWithTwoLauncherActivitiesIsListedOnce() throws Exception {
        // Two launcher activities in one package still make one row, so the count is four and not
        // five.
        install("com.example.gamma", "Gamma", false, ".Main", ".Second");
        open(4);
        assertEquals("Apps Count : 4", rows(list).get(0));
    }

    @Test
    public void withoutShowAllAppsOnlyDownloadedAppsAndNoFilterMenu() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("show_all_apps", false).commit();
        open(3); // with this app itself, which is downloaded too
        assertEquals("Alpha | Downloaded | 1.0", rows(list).get(1));
        assertEquals("Beta | Downloaded | 1.0", rows(list).get(2));
        // Builds a real menu and runs the create and prepare steps by hand, because the filter
        // item's visibility is only settled after preparation.
        android.view.Menu menu = new androidx.appcompat.view.menu.MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        fragment.onPrepareOptionsMenu(menu);
        assertTrue(!menu.findItem(R.id.action_filter).isVisible());
    }

    @Test
    public void tappingARowLaunchesThatApp() {
        open(3);
        list.performItemClick(null, 3, 3); // position 0 is the count header
        assertEquals("com.example.beta", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void downloadedFilterShowsTwo() {
        open(3);
        // Rows are read right after the click, so the filter must apply without waiting; the
        // header still counts all three apps.
        shadowOf(activity).clickMenuItem(R.id.downloaded);
        assertEquals(Arrays.asList("Apps Count : 3", "Alpha | Downloaded | 1.0", "Beta | Downloaded | 1.0"), rows(list));
    }

    @Test
    public void searchNarrowsByPrefixAndHidesCount() {
        open(3);
        SearchView search = activity.findViewById(R.id.search_view);
        // Prefix a matches Alpha and Atlas System but not Beta; while searching, the header has no
        // text and so shows as an empty string.
        search.setQuery("a", false);
        idleUntil(() -> fragment.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("", "Alpha | Downloaded | 1.0", "Atlas System | System | 1.0"), rows(list));
        // Clearing the query brings back the three apps plus the header with its count.
        search.setQuery("", false);
        assertEquals(4, rows(list).size());
        assertEquals("Apps Count : 3", rows(list).get(0));
    }

    @Test
    public void searchStillFiltersAfterTheScreenIsRecreated() {
        org.robolectric.android.controller.ActivityController<AppsListActivity> screen =
            Robolectric.buildActivity(AppsListActivity.class).setup();
        activity = screen.recreate().get(); // as a rotation does
        fragment = (AppsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.apps_container);
        idleUntil(() -> fragment.getAdapter() != null && fragment.getAdapter().getCount() == 3);
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("b", false);
        // The query goes to the recreated activity's search view; b leaves only Beta, so the new
        // view still reaches the fragment's filter.
        idleUntil(() -> fragment.getAdapter().getCount() == 1);
    }

    @Test
    public void iconReachesARowReboundToAnAppStillQueuedForAnother() throws Exception {
        android.app.Activity host = Robolectric.setupActivity(android.app.Activity.class);
        // Tags carry the package a view currently shows; the loader runs no work until
        // startLoading.
        ImageLoader loader = new ImageLoader(null);
        AppInfo alpha = new AppInfo(pm.getApplicationInfo("com.example.alpha", 0), ScanMode.ALL);
        android.widget.ImageView first = new android.widget.ImageView(host);
        android.widget.ImageView second = new android.widget.ImageView(host);
        first.setTag("com.example.alpha");
        loader.displayIcon(alpha, first, 48, host);
        // Alpha is already queued for the first view when that view is rebound; the second view's
        // request for alpha must still receive the icon once loading starts.
        first.setTag("com.example.beta"); // the first row now shows another app
        second.setTag("com.example.alpha");
        loader.displayIcon(alpha, second, 48, host);
        loader.startLoading(pm);
        idleUntil(() -> second.getDrawable() != null);
    }

    @Test
    public void olderAppListTicksTheSelectedApps() throws Exception {
        android.app.Activity host = Robolectric.setupActivity(android.app.Activity.class);
        AppListAdaptor adaptor = new AppListAdaptor(host, pm, new java.util.ArrayList<>(Arrays.asList(
            pm.getApplicationInfo("com.example.alpha", 0), pm.getApplicationInfo("com.example.beta", 0))),
            ScanMode.ALL, false, new my.mobi.android.apps4u.sdcardmanager.fileutils.applist.AppIconLoader(
                Thread.NORM_PRIORITY, null, pm));
        // Select all ticks the checkbox of a freshly built row; select none then unticks it when
        // that row view is reused for position 1, so reused views pick up the current selection.
        adaptor.setSelectAll();
        android.view.View row = adaptor.getView(0, null, null);
        assertTrue(((android.widget.CheckBox) row.findViewById(R.id.checkbox)).isChecked());
        adaptor.setSelectNone();
        assertTrue(!((android.widget.CheckBox) adaptor.getView(1, row, null).findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void backupWritesApkCopy() throws Exception {
        open(3);
        // Context item 4 at list position 1, Alpha's row; the copy and the toast come from
        // background work, so both are polled.
        contextItem(4, 1);
        File copy = new File(root, "apps_backup/com.example.alpha.apk");
        idleUntil(copy::isFile);
        idleUntil(() -> "Applications Backed Up in apps_backup floder".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("apk of com.example.alpha", new String(java.nio.file.Files.readAllBytes(copy.toPath())));

        // all of them: each APK file is named base.apk, and each app keeps its own copy
        shadowOf(activity).clickMenuItem(R.id.action_select);
        // After select all, the backup copies every app; since every source is named base.apk,
        // each copy is named after its package.
        shadowOf(activity).clickMenuItem(R.id.action_backup);
        File beta = new File(root, "apps_backup/com.example.beta.apk");
        idleUntil(beta::isFile);
        assertEquals("apk of com.example.beta", new String(java.nio.file.Files.readAllBytes(beta.toPath())));
        assertTrue(new File(root, "apps_backup/com.android.atlas.apk").isFile());
    }

    @Test
    public void backupThatCannotCopyAnApkSaysSo() throws Exception {
        assertTrue(new File(root, "apps_backup/com.example.alpha.apk").mkdirs()); // a folder holds the copy's name
        open(3);
        shadowOf(activity).clickMenuItem(R.id.action_select);
        shadowOf(activity).clickMenuItem(R.id.action_backup);
        // Waits for any toast; the copy for alpha fails, yet beta is still copied, so one failure
        // does not stop the rest.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Unable to Copy Applications into apps_backup folder", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(root, "apps_backup/com.example.beta.apk").isFile());
    }

    @Test
    public void olderBackupReportsWhatStoppedIt() throws Exception {
        android.app.Activity host = Robolectric.setupActivity(android.app.Activity.class);
        java.util.ArrayList<AppInfoObject> apps = new java.util.ArrayList<>();
        apps.add(new AppInfoObject(pm.getApplicationInfo("com.example.alpha", 0), ScanMode.ALL, pm));
        // A plain file where the backup folder should be makes creating that directory fail.
        File backup = TestSupport.write(root, "apps_backup", "a file, not a folder");
        new my.mobi.android.apps4u.sdcardmanager.fileutils.applist.AppsBackUpTask(host, apps, backup.getPath()).execute();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Unable to Create Apps Backup Directory(apps_backup)", ShadowToast.getTextOfLatestToast());

        // Replaces the file with a folder and puts a folder where alpha's copy goes, so the second
        // run gets past the directory step and fails on the copy; it waits for the second toast.
        assertTrue(backup.delete() && new File(backup, "com.example.alpha.apk").mkdirs());
        new my.mobi.android.apps4u.sdcardmanager.fileutils.applist.AppsBackUpTask(host, apps, backup.getPath()).execute();
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Unable to Copy Applications into apps_backup folder", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectAllThenUninstallAsksForEachApp() {
        open(3);
        shadowOf(activity).clickMenuItem(R.id.action_select);
        shadowOf(activity).clickMenuItem(R.id.action_uninstall);
        java.util.Set<String> asked = new java.util.TreeSet<>();
        // Drains every started activity; the TreeSet sorts the action and package-uri pairs, so
        // the order of the uninstall requests does not matter.
        for (Intent sent; (sent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            asked.add(sent.getAction() + " " + sent.getDataString());
        }
        assertEquals("[android.intent.action.DELETE package:com.android.atlas, android.intent.action.DELETE package:com.example.alpha, "
            + "android.intent.action.DELETE package:com.example.beta]", asked.toString());
    }

    @Test
    public void shareApkSendsContentUriOfTheCopy() {
        open(3);
        // Context item 3 at list position 2, Atlas System's row; sharing sends a content uri to
        // the copy under apps_backup, not the original file path.
        contextItem(3, 2);
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        List<Uri> streams = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("content", streams.get(0).getScheme());
        assertTrue(streams.get(0).getPath().endsWith("/apps_backup/com.android.atlas.apk"));
    }

    @Test
    public void sharingSelectedAppsSendsACopyOfEach() {
        open(3);
        shadowOf(activity).clickMenuItem(R.id.action_select);
        shadowOf(activity).clickMenuItem(R.id.action_share_option_menu);
        // The share dialog's first option; three distinct uris show that each app got its own
        // copy, and the third belongs to Beta, following the row order.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        List<Uri> streams = shadowOf(activity).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, new java.util.HashSet<>(streams).size());
        assertTrue(streams.get(2).getPath().endsWith("/apps_backup/com.example.beta.apk"));
    }

    @Test
    public void olderShareDialogSendsEachApkByBluetoothOrOtherApps() throws Exception {
        ResolveInfo bluetooth = new ResolveInfo();
        bluetooth.activityInfo = new android.content.pm.ActivityInfo();
        bluetooth.activityInfo.packageName = "com.android.bluetooth";
        bluetooth.activityInfo.name = "com.android.bluetooth.opp.Share";
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*"), bluetooth);
        java.util.ArrayList<AppInfoObject> apps = new java.util.ArrayList<>();
        for (String pkg : new String[] {"com.example.alpha", "com.example.beta"}) {
            apps.add(new AppInfoObject(pm.getApplicationInfo(pkg, 0), ScanMode.ALL, pm)); // each a base.apk
        }
        android.app.Activity host = Robolectric.setupActivity(android.app.Activity.class);
        android.app.AlertDialog dialog = new ShareAppsOptionsDialog(host, apps).buildDialog();
        dialog.show();
        // Option 0 sends both copies to the Bluetooth package, and both copies are left under
        // apps_backup.
        shadowOf(dialog).clickOnItem(0);
        idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals("com.android.bluetooth", sent.getComponent().getPackageName());
        assertEquals(2, sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertTrue(new File(root, "apps_backup/com.example.alpha.apk").isFile());
        assertTrue(new File(root, "apps_backup/com.example.beta.apk").isFile());

        dialog = new ShareAppsOptionsDialog(host, apps).buildDialog();
        dialog.show();
        // On a fresh dialog, option 1 also sends the two copies, alpha first and then beta.
        shadowOf(dialog).clickOnItem(1);
        idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        List<Uri> streams = shadowOf(host).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue(streams.get(0).getPath().endsWith("/apps_backup/com.example.alpha.apk"));
        assertTrue(streams.get(1).getPath().endsWith("/apps_backup/com.example.beta.apk"));
    }

    @Test
    public void uninstallSendsDeleteIntent() {
        open(3);
        // Context item 6 at list position 3, Beta's row, sends ACTION_DELETE with a package uri.
        contextItem(6, 3);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, sent.getAction());
        assertEquals("package:com.example.beta", sent.getDataString());
    }

    @Test
    public void permissionsListTheGroupsOfAPackage() throws Exception {
        PackageInfo info = install("com.example.cam", "Cam", false);
        // Reinstalling with requested permissions; UNKNOWN gets no PermissionInfo, so it must
        // produce no row.
        info.requestedPermissions = new String[] {"com.example.TAKE", "com.example.SHOOT", "com.example.FIND", "com.example.UNKNOWN",
            "com.example.NOTE"};
        shadowOf(pm).installPackage(info);
        permission("com.example.TAKE", "android.permission-group.CAMERA", "take pictures");
        permission("com.example.SHOOT", "android.permission-group.CAMERA", "take pictures");
        permission("com.example.FIND", "com.example.group.FIND", "find things");
        permission("com.example.NOTE", "com.example.group.NOTE", null); // a group that declares no description

        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class,
            new Intent().putExtra("packageName", "com.example.cam")).setup().get();
        List<String> shown = rows(screen.getListView());
        java.util.Collections.sort(shown);
        // Two camera permissions collapse into one CAMERA row, which shows without its android
        // group prefix, while the other group names stay in full; a group with no description
        // shows its name alone; rows are sorted because their order is not checked.
        assertEquals(Arrays.asList("CAMERA | take pictures", "com.example.group.FIND | find things", "com.example.group.NOTE"), shown);
        assertEquals(3, new PermissionsAdaptor(context, pm, "com.example.cam").getCount());
        // The ok button finishes the screen.
        screen.findViewById(R.id.okbutton).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Registers both the permission and its group under the cam package; calling it twice for one
     * group adds the same group info again.
     */
    private void permission(String name, String group, String description) {
        android.content.pm.PermissionInfo permission = new android.content.pm.PermissionInfo();
        permission.name = name;
        permission.packageName = "com.example.cam";
        permission.group = group;
        shadowOf(pm).addPermissionInfo(permission);
        android.content.pm.PermissionGroupInfo groupInfo = new android.content.pm.PermissionGroupInfo();
        groupInfo.name = group;
        groupInfo.packageName = "com.example.cam";
        groupInfo.nonLocalizedDescription = description;
        shadowOf(pm).addPermissionGroupInfo(groupInfo);
    }

    @Test
    public void apkFilesListsTheApksOfTheFolderAndDeletesOne() throws Exception {
        File folder = tmp.newFolder("downloads");
        File one = TestSupport.write(folder, "one.apk", "1");
        TestSupport.write(folder, "sub/two.apk", "22");
        TestSupport.write(folder, "notes.txt", "x");
        ((SDCardManagerApp) context).getSession().setPath(folder.getPath());
        open(3);
        // The menu item only records the start of ApkFilesActivity, so the screen is built from
        // the captured intent.
        shadowOf(activity).clickMenuItem(R.id.action_apk_files);
        Intent started = shadowOf(activity).getNextStartedActivity();
        ApkFilesActivity screen = Robolectric.buildActivity(ApkFilesActivity.class, started).setup().get();
        app.filebrowser2.FileListFragment files = (app.filebrowser2.FileListFragment)
            screen.getSupportFragmentManager().findFragmentById(R.id.files_container);
        // Only the two apk files count, including the one in sub, while the text file stays out;
        // each row begins with the name and the size in bytes.
        idleUntil(() -> files.getFileAdapter() != null && files.getFileAdapter().getCount() == 2);
        assertTrue(rows(files.getListView()).get(0).startsWith("one.apk | 1 B | "));
        assertTrue(rows(files.getListView()).get(1).startsWith("two.apk | 2 B | "));

        // Context item 3 on the first file row deletes one.apk from both the disk and the list.
        contextItem(files, 3, 0);
        idleUntil(() -> files.getFileAdapter().getCount() == 1);
        assertTrue(!one.exists());
        assertTrue(rows(files.getListView()).get(0).startsWith("two.apk"));
    }

    @Test
    public void removingAPackageReloadsTheList() {
        // as Android 14 does: a receiver of non-system actions needs an export flag
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        open(3);
        shadowOf(pm).removeActivity(new ComponentName("com.example.beta", "com.example.beta.Main"));
        shadowOf(pm).removePackage("com.example.beta");
        // After removing the launcher activity and the package, the PACKAGE_REMOVED broadcast
        // should reach the screen's registered receiver, which reloads the list down to two apps.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.beta")));
        idleUntil(() -> fragment.getAdapter().getCount() == 2);
        assertEquals("Apps Count : 2", rows(list).get(0));

        // the older receiver does the same job through AppsLoadTask
        shadowOf(pm).removeActivity(new ComponentName("com.example.alpha", "com.example.alpha.Main"));
        shadowOf(pm).removePackage("com.example.alpha");
        TextView count = new TextView(activity);
        // PackageReceiver is called directly with a standalone TextView, which must end up showing
        // the new count.
        new PackageReceiver(fragment, ((SDCardManagerApp) activity.getApplication()).getAppIconLoader(pm), count)
            .onReceive(context, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.alpha")));
        idleUntil(() -> fragment.getAdapter().getCount() == 1);
        assertEquals("Apps Count : 1", count.getText().toString());
    }
}
