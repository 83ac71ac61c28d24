/*
 * Chooses whether a new entry is created as a folder or an empty file.
 */
package filebrowser;

public enum FileType {
    FOLDER, FILE
}
