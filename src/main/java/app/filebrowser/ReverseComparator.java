/*
 * Reverses any FileItem ordering by calling the wrapped comparator with its arguments swapped.
 */
package app.filebrowser;

import java.util.Comparator;

import files.FileItem;

public class ReverseComparator implements Comparator<FileItem> {

	
	private final Comparator<FileItem> delegate;
	
	ReverseComparator(Comparator<FileItem> delegate){
		this.delegate=delegate;
	}
	@Override
	public int compare(FileItem aItem,FileItem bItem) {
		return delegate.compare(bItem, aItem);
	}

}
