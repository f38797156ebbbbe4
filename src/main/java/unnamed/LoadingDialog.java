package unnamed;

/**
 * Loading dialog handle kept by PdfToWordActivity; it is never shown.
 */
public class LoadingDialog {
}
