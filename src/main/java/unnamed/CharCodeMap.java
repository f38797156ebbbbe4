/*
 * Maps the first code point of a decoded PDF string to an integer code: addChar fills the
 * IntHashtable and lookup reads it back by code point.
 */
package unnamed;

import com.itextpdf.text.Utilities;
import com.itextpdf.text.pdf.IntHashtable;
import com.itextpdf.text.pdf.PdfNumber;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.PdfString;

public class CharCodeMap extends AbstractCodeMap {

    public IntHashtable table;
    
    public CharCodeMap()
    {
        table = new IntHashtable(65537);
    }
    
    @Override
    public void addChar(PdfString chars, PdfObject code)
    {
        // Codes that are not numbers are dropped, leaving the table unchanged.
        if(!(code instanceof PdfNumber))
            return;
        
        String key = super.decodeString(chars);
        int value;
        // A leading surrogate pair becomes one supplementary code point; any later characters of
        // the key are ignored.
        if(Utilities.isSurrogatePair(key, 0))
            value = Utilities.convertToUtf32(key, 0);
        else
            value = key.charAt(0);
        
        table.put(
                value, 
                ((PdfNumber)code).intValue());
    }
    
    public int lookup(int value)
    {
        return table.get(value);
    }

}
