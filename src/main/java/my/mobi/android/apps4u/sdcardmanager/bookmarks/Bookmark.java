package my.mobi.android.apps4u.sdcardmanager.bookmarks;

/**
 * A saved path with its name and type; type "dir" marks a folder.
 */
public class Bookmark {

	private final String name;
	private String path;
	private String type;

	public Bookmark(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isDirectory() {
		return "dir".equals(type);
	}
}
