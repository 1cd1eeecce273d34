package unnamed;

import java.io.File;

public class FileHelper {

    /** Deletes fileName inside dir, or the path fileName itself when dir is null. */
    public static boolean deleteFile(String dir, String fileName) {
        File file = (dir != null) ? new File(dir, fileName) : new File(fileName);
        // Returns false instead of throwing when nothing was deleted. A non-empty directory is not
        // deleted.
        return file.delete();
    }
}
