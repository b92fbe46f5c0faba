package sdk.library.core.media;

/**
 * Settings of the system file picker screen (MedialCallBackActivity): the MIME type it offers and
 * the folder a picked file is copied into (none: the file is returned where it is), with the
 * listener that hears the outcome.
 */
public final class FileChooserConfig {

    private static final FileChooserConfig INSTANCE = new FileChooserConfig();

    public static Listener listener;

    public String mimeType = "*/*";
    public String directory;

    private FileChooserConfig() {
    }

    public static FileChooserConfig getInstance() {
        return INSTANCE;
    }

    /** Outcome of one pick: the file, an error message, or a cancel. */
    public interface Listener {
        void onSuccess(SelectedFile file);

        void onError(String message);

        void onCancel();
    }
}
