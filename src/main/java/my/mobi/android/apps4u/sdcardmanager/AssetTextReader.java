/*
 * Loads the bundled CREDITS and EULA text assets as a CharSequence for display. Both readers wrap
 * the asset stream in a BufferedReader, rebuild the text line by line, close the reader in finally
 * through closeQuietly, and return an empty string if opening or reading throws IOException.
 */
package my.mobi.android.apps4u.sdcardmanager;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

class AssetTextReader {

    protected static CharSequence readCredits(Activity activity){
        String line;
        BufferedReader in = null;
        try{
            in = new BufferedReader(new InputStreamReader(activity.getAssets().open("CREDITS")));
            StringBuilder buffer = new StringBuilder();
            while((line = in.readLine()) != null) buffer.append(line).append('\n');
            return buffer;
        }catch(IOException e){

        }finally{
            closeQuietly(in);
        }
        return "";
    }

    public static CharSequence readEula(Activity activity) {
        String line;

        BufferedReader in = null;
        try{
            in = new BufferedReader(new InputStreamReader(activity.getAssets().open("EULA")));
            StringBuilder buffer = new StringBuilder();
            while((line = in.readLine()) != null) buffer.append(line).append('\n');
            return buffer;
        } catch(IOException e){

        } finally{
            closeQuietly(in);
        }
        return "";
    }
    private static void closeQuietly(Closeable closeable){
        // in is still null when open() threw before the reader was built, so there is nothing to
        // close.
        if(closeable == null) return;
        try{
            closeable.close();
        }catch(IOException ignored){}
    }
}
