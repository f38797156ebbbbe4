/*
 * Suffix lists of each file kind, each entry written with its leading dot and joined by "/" with
 * no slash at either end. Because of that shape, two lists can be joined with one "/" and still
 * form a valid list, which is how FileTypeHelper builds its combined lists.
 */
package unnamed;

/**
 * Supported file suffixes per kind, "/"-separated and dotted (App joins them into pathBuffer;
 * FileTypeHelper uses the same lists).
 */
public class FileFormats {
    public static final String wordFormats = ".doc/.docx/.wps";
    public static final String excelFormats = ".xls/.xlsx";
    public static final String pptFormats = ".ppt/.pptx";
    public static final String pdfFormats = ".pdf";
    public static final String imageFormats = ".jpg/.jpeg/.png/.bmp/.gif/.webp/.ico";
    public static final String cadFormats = ".dwg/.dxf/.dwf";
    /**
     * Audio appears in FileTypeHelper only inside its combined list for ZIP压缩, not in the document
     * list.
     */
    public static final String audioFormats = ".mp3/.wav/.aac/.m4a/.flac/.amr/.ogg/.wma";
    public static final String videoFormats = ".mp4/.3gp/.avi/.mov/.mkv/.flv/.wmv/.m4v/.mpeg/.mpg/.rmvb";
    public static final String archiveFormats = ".zip/.rar/.7z";
}
