package filebrowser;

/**
 * Outcome of creating a file or folder. CreateFileTask reports the ordinal: 0 created, 1 not
 * writable, 2 already there.
 */
enum FileResult {
    RESULT_OK, FILESYSTEM_NOT_WRITEABLE, FILE_ALREADY_EIXT
}
