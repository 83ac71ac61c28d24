package filelist;

/**
 * Deletes a list of files for a file list screen.
 */
public abstract class DeleteAction {

    public abstract void execute();
}
