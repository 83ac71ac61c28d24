/*
 * Serializable list row with a numeric key, a name, a path, a selection flag and a tag.
 */
package app.filebrowser;

import java.io.Serializable;
import java.util.Objects;

public class ListEntry implements Serializable {
	private int key;
	private String name;
	private String path;
	private boolean selected=false;
	private String tag;
	
	public ListEntry(int key,String name,String path){
		this.key=key;
		this.name=name;
		this.path=path;
	}
	
	/**
	 * Equality rests on key alone, so entries with the same key but different names or paths are
	 * equal; hashCode matches this.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ListEntry other = (ListEntry) obj;
		if (key != other.key) {
			return false;
		}
		return true;
	}
	
	public String getName() {
		return name;
	}
	public String getPath() {
		return path;
	}
	
	

	public String getTag() {
		return tag;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public int hashCode() {
		
		return Objects.hash(key);
	}

	
	
	/**
	 * Returns only the name, so showing an entry as text shows its name.
	 */
	public String toString(){
		return name;
	}
	
}
