/*
 * Gives code maps a common addChar hook for entries read from a PDF CMap, plus decodeString, which
 * turns a PdfString into Java text according to how the string was written.
 */
package unnamed;

import com.itextpdf.text.pdf.PdfEncodings;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.PdfString;

/**
 * Base of CharCodeMap: iText's AbstractCMap keeps addChar package-private, so it cannot be extended here.
 */
public abstract class AbstractCodeMap {

    public abstract void addChar(PdfString chars, PdfObject code);

    /**
     * Hex strings are read as UTF-16BE bytes, literal strings as PDF text.
     */
    public String decodeString(PdfString ps) {
        if (ps.isHexWriting())
            return PdfEncodings.convertToString(ps.getBytes(), "UnicodeBigUnmarked");
        else
            return ps.toUnicodeString();
    }
}
