/*
 * Launches one of the app's start screens under Robolectric with native graphics, chosen by the
 * start system property, against a storage folder from the storage property or a generated sample.
 * It waits until a shown list with an adapter appears in the window and gives the looper a little
 * more time. It then prints the title and each row's texts through TestSupport.rows. Finally it
 * draws the whole decor view into a bitmap and writes it as a PNG under target, named after the
 * start.
 */
package my.mobi.android.apps4u.sdcardmanager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs one of the app's starts on the JVM (README): -Dstart=classic, -Dstorage=FOLDER as the
 * device's external storage (a sample folder when not given). Prints the title and the rows, and
 * writes target/START.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void run() throws Exception {
        // classic is the default; fragment and ftp are the other accepted values, and anything
        // else throws before any screen is built.
        String start = System.getProperty("start", "classic");
        String storage = System.getProperty("storage");
        File folder = storage != null ? new File(storage) : sample();
        // A relative storage path is made absolute before it becomes the external storage.
        TestSupport.useAsStorage(folder.getAbsoluteFile());
        Class<? extends Activity> launcher;
        switch (start) {
            case "classic":
                launcher = ListModeHomeActivity.class;
                break;
            case "fragment":
                launcher = MainActivity.class;
                break;
            case "ftp":
                // one saved server, so that the profile list has a row to show
                new my.mobi.android.apps4u.ftpclient.db.FtpProfileServiceImpl(org.robolectric.RuntimeEnvironment.getApplication())
                        .addFtpProfile(new my.mobi.android.apps4u.ftpclient.model.FtpProfile(0, "Sample server",
                                my.mobi.android.apps4u.sdcardmanager.ftp.FtpType.FTP, "127.0.0.1", "2121", "user", ""));
                launcher = my.mobi.android.apps4u.ftpclient.FtpClientActivity.class;
                break;
            default:
                throw new IllegalArgumentException("unknown start: " + start);
        }
        Activity activity = Robolectric.buildActivity(launcher).setup().get();
        // A one-element array lets the lambda hand back the list it found, since a lambda cannot
        // assign a local variable.
        AbsListView[] found = new AbsListView[1];
        // Waits for both a shown list and its adapter, because the adapter can arrive after the
        // list first appears.
        TestSupport.idleUntil(() -> (found[0] = findList(activity.getWindow().getDecorView())) != null
                && found[0].getAdapter() != null);
        AbsListView list = found[0];
        // Extra looper time for work that leaves no condition to wait on, before rows are read and
        // the window is drawn.
        TestSupport.settle();

        System.out.println("Title: " + activity.getTitle());
        List<String> rows = TestSupport.rows(list);
        for (String row : rows) {
            System.out.println("  " + row);
        }
        View decor = activity.getWindow().getDecorView();
        // Sized to the decor view's current width and height, so the image covers the whole
        // window.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target", start + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static File sample() throws Exception {
        // A new temp folder with two files and an empty Music folder, so the listing shows both
        // files and a folder.
        File folder = Files.createTempDirectory("storage").toFile();
        TestSupport.write(folder, "notes.txt", "notes");
        TestSupport.write(folder, "report.pdf", "%PDF");
        new File(folder, "Music").mkdirs();
        return folder;
    }

    /**
     * Depth-first search returning the first shown AbsListView in child order; a list that is not
     * shown is still searched for nested lists, since it is a ViewGroup too.
     */
    private static AbsListView findList(View view) {
        if (view instanceof AbsListView && view.isShown()) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AbsListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
