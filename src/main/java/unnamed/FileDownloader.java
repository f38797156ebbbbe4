/*
 * Holds only the nested Callback interface, whose onError receives the failure and onSuccess the
 * saved file path.
 */
package unnamed;

/**
 * Result callback of DownloadHelper.
 */
public class FileDownloader {

    public interface Callback {
        void onError(Throwable e);

        /**
         * path is where the file was saved.
         */
        void onSuccess(String path);
    }
}
