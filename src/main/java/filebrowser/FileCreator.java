package filebrowser;

import java.io.File;
import java.io.IOException;

class FileCreator {
    private final String path;
    FileCreator(String path) {
        this.path = path;
    }
    /**
     * Anything already at the path, file or folder, yields FILE_ALREADY_EIXT; a folder that mkdir
     * does not make, or an IOException from createNewFile, yields FILESYSTEM_NOT_WRITEABLE.
     */
    public FileResult createFile(FileType fileType) {
        System.out.println("Inside new create File");
        File file = new File(path);
        if (!file.exists()) {
            if (fileType == FileType.FOLDER) {
                if (!file.mkdir())
                    return FileResult.FILESYSTEM_NOT_WRITEABLE;
            } else {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return FileResult.FILESYSTEM_NOT_WRITEABLE;
                }
            }
            return FileResult.RESULT_OK;
        }
        return FileResult.FILE_ALREADY_EIXT;
    }
}
