package unnamed;

/**
 * Result callback of DownloadHelper.
 */
public class FileDownloader {

    public interface Callback {
        void onError(Throwable e);

        /**
         * s is the path the file was saved to.
         */
        void onSuccess(String s);
    }
}
