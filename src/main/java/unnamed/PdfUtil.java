/*
 * Opens a PDF with iText's PdfReader only to read its page count.
 */
package unnamed;

import com.itextpdf.text.pdf.PdfReader;

/**
 * PDF page count.
 */
public class PdfUtil {

    /**
     * Pages of the PDF at path; 0 for a file that does not open as a PDF.
     */
    public static int countPages(String path) {
        PdfReader reader = null;
        try {
            reader = new PdfReader(path);
            return reader.getNumberOfPages();
        } catch (Exception e) {
            return 0;
        } finally {
            // finally also runs after the successful return, so an opened reader is always closed.
            if (reader != null) {
                reader.close();
            }
        }
    }
}
