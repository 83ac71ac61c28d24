/*
 * Data for one navigation drawer entry: a named item with an icon, or a plain title row.
 */
package app.filebrowser;

public class DrawerItem {
	protected String name;
	protected String title;
    protected int iconResId;
	protected boolean menuItem;

	public DrawerItem(String name,int iconResId,boolean menuItem) {
		this.name = name;
		this.iconResId=iconResId;
		this.menuItem = menuItem;
	}

	public DrawerItem(String title) {
		// A title row: name and title both hold the text, with icon 0 and menuItem false.
		this(title,0,false);
		this.title=title;
	}

	public int getIconResId() {
		return iconResId;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		return "DrawerItem{" +
				"ItemName='" + name + '\'' +
				", imgResID=" + iconResId +
				", title='" + title + '\'' +
				", menuItem=" + menuItem +
				'}';
	}
}
