/*
 * Three selection states: select every item, unselect every item, or neither.
 */
package my.mobi.android.apps4u.sdcardmanager;

public enum SelectAllEnum {

	SELECT_ALL,

	UNSELECT_ALL,
	
	NONE

}
