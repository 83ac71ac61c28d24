/*
 * Finds removable storage by reading the kernel's mount table once, in the constructor, and
 * keeping the mount points of readable, writable vfat block devices. The query methods then filter
 * that stored list by the names sdcard1, sdcard2 and extSdCard, and leave out any entry equal to
 * the primary external storage path. getMemCards builds the list shown to the user: primary
 * storage first, then the matching mount points, then the root directory last.
 */
package my.mobi.android.apps4u.sdcardmanager;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.fileutils.MemCard;

public class StorageHelper {

	/**
	 * Mount points collected by the constructor. Only the constructor writes to this list, so the
	 * query methods reflect the mounts present at construction time.
	 */
	private List<String> sdCardPaths = new ArrayList<String>();
	
	public boolean isSdCardsExist(){
		boolean isExist = false;
		if(!sdCardPaths.isEmpty()){
			for(String path:sdCardPaths){
				// Returns true at the first mount point containing any of the three names; an
				// empty list gives false.
				isExist = path.contains("sdcard1") || path.contains("extSdCard") || path.contains("sdcard2");
				if(isExist){
					return isExist;
				}
			}
		}
		return isExist;
	}
	
	public List<String> getSdCardPaths(){
		List<String> paths = new ArrayList<String>();
		boolean isSdCardExist = false;
		String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
		isSdCardExist = isSdCardsExist();
		if(isSdCardExist){
			for(String path:sdCardPaths){
				// The platform path is compared as returned, without the slash that
				// getExternalStorageDirectory adds, so a mount point equal to it, ignoring case,
				// is left out.
				if((path.contains("sdcard1") || path.contains("extSdCard") || path.contains("sdcard2")) && sdcard!=null && !sdcard.equalsIgnoreCase(path)){
					paths.add(path);
				}
			}
		}
		return paths;
	}
	
	public List<MemCard> getMemCards(){
		List<MemCard> memCards = new ArrayList<MemCard>();
		String sdCard = getExternalStorageDirectory();
		if(sdCard!=null){
			memCards.add(new MemCard("SD Card",sdCard,false));
		}
		boolean isSdCardExist = false;
		isSdCardExist = isSdCardsExist();
		if(isSdCardExist){
			for(String path:sdCardPaths){
				// Checked in this order, so a path matching several names gets only the first
				// label. sdCard ends with a slash and mount points never do, so one is added to
				// the mount point before the comparison, which ignores case.
				if(path.contains("sdcard1")){
					if(sdCard!=null && !sdCard.equalsIgnoreCase(path + "/")){
						memCards.add(new MemCard("SDCard 1",path,false));
					}
				}else if(path.contains("sdcard2")){
					if(sdCard!=null && !sdCard.equalsIgnoreCase(path + "/")){
						memCards.add(new MemCard("SDCard 2",path,false));
					}
				}else if(path.contains("extSdCard")){
					if(sdCard!=null && !sdCard.equalsIgnoreCase(path + "/")){
						memCards.add(new MemCard("extSdCard",path,false));
					}
				}
			}
		}
		// Root is appended after every card and is the only entry here created with the flag set
		// to true.
		MemCard internalMemory =  new MemCard("System Memory","/",true);
		memCards.add(internalMemory);
		return memCards;
	}
	
	public StorageHelper(){

		BufferedReader bufReader = null;
		
		try {
			String strLine;
			sdCardPaths.clear();
			bufReader = new BufferedReader(new FileReader("/proc/mounts"));

			// Collect mounted vfat block devices that are readable and writable
			while ((strLine = bufReader.readLine()) != null) {
				// Each mount line is space-separated: device, mount point, filesystem type, then
				// options. For example "/dev/block/vold/x /storage/sdcard1 vfat rw 0 0" keeps
				// /storage/sdcard1.
				String[] fields = strLine.split(" ");

				if (fields[0].contains("/dev/block/")
						&& !fields[0]
								.contains("/dev/block/mtdblock")
						&& fields[2].contains("vfat")
						&& !fields[1].contains("/secure")
						&& !fields[1].contains("/mnt/asec")) {

					// The mount point must still exist as a directory this process can read and
					// write, so read-only or inaccessible mounts are dropped.
					File f = new File(fields[1]);
					if(f.exists() && f.isDirectory() && f.canRead() && f.canWrite()){
						sdCardPaths.add(fields[1]);
					}

				}
			}
		} catch (Throwable t) {
			// Any failure, such as an unreadable mount table or a line with fewer than three
			// fields, is printed. The paths read before it are kept.
			t.printStackTrace();
		}

		finally {
			try {
				if (bufReader != null)
					bufReader.close();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
	
	/**
	 * Get the external storage directory path.
	 * 
	 * @return The external storage directory path, ending with a slash.
	 */
	public String getExternalStorageDirectory() {
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		// A slash is added only when missing, so "/mnt/sdcard" becomes "/mnt/sdcard/".
		if (!path.endsWith("/")) {
			path = path + "/";
		}
		return path;
	}

}
