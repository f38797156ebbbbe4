/*
 * Classifies files by suffix against "/"-separated lists and maps job titles to job types and
 * input suffixes through the JOBS table. inList is the one matching rule behind the kind checks,
 * the icons and the job filter. getConvertTypes picks the jobs for a file name, and openConvert
 * turns a chosen title into an Intent for a screen named by class string. The class holds no
 * mutable state; the singleton only gives callers an instance.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;

import com.example.yinleme.qntpys.R;
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean;
import com.example.yinleme.zhuanzhuandashi.bean.ImageTextBean;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * File kinds: the "/"-separated dotted suffix lists of each kind, the jobs (title, type, input
 * suffixes) the pickers offer, MIME types and type icons.
 */
public class FileTypeHelper {
    public static final String pdf = FileFormats.pdfFormats;
    public static final String word = FileFormats.wordFormats;
    public static final String ppt = FileFormats.pptFormats;
    public static final String excel = FileFormats.excelFormats;
    public static final String ebook = ".epub/.mobi/.txt/.xps";
    public static final String cad = FileFormats.cadFormats;
    public static final String image = FileFormats.imageFormats;
    public static final String video = FileFormats.videoFormats;
    public static final String yasuo = FileFormats.archiveFormats;
    /**
     * Suffix of a result that is a folder of images ("<folder>.image").
     */
    public static final String folderImage = ".image";
    /**
     * Every document kind (the "全部" chip and the "文件" tab of the picker).
     */
    public static final String file = pdf + "/" + word + "/" + ppt + "/" + excel + "/" + ebook + "/" + cad;
    /**
     * The widest list, adding audio, video and archives to the documents; only the ZIP压缩 job uses
     * it.
     */
    private static final String all = file + "/" + image + "/" + FileFormats.audioFormats + "/" + video + "/" + yasuo;

    private static final String SCREENS = "com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.";

    /**
     * Jobs: title, type (the picker's "type" extra and the server's handle type), input suffixes.
     */
    private static final String[][] JOBS = {
            {"PDF转Word", "pdf2word", pdf},
            {"PDF转Excel", "file2excel", pdf},
            {"PDF转PPT", "file2ppt", pdf},
            {"PDF转图片", "pdf2img", pdf},
            {"PDF转TXT", "pdf2txt", pdf},
            {"PDF转Html", "pdf2html", pdf},
            {"PDF转CAD", "pdf2cad", pdf},
            {"PDF压缩", "pdfcompress", pdf},
            {"PDF解密", "pdfdecode", pdf},
            {"PDF删减水印", "deletewater", pdf},
            {"Word转PDF", "word2pdf", word},
            {"Word转图片", "word2img", word},
            {"Word压缩", "wordcompress", word},
            {"Excel转PDF", "excel2pdf", excel},
            {"Excel转图片", "excel2img", excel},
            {"PPT转PDF", "ppt2pdf", ppt},
            {"PPT转图片", "ppt2img", ppt},
            {"PPT压缩", "pptcompress", ppt},
            {"TXT转PDF", "txt2pdf", ".txt"},
            {"XPS转PDF", "xps2pdf", ".xps"},
            {"WPS转PDF", "wps2pdf", ".wps"},
            {"CAD转PDF", "cad2pdf", cad},
            {"CAD转图片", "cad2img", cad},
            {"CAD转DWF", "cad2dwf", cad},
            {"CAD版本转换", "cad2ver", cad},
            {"转成Word", "eb2word", ebook},
            {"转成TXT", "eb2txt", ebook},
            {"转成PDF", "eb2pdf", ebook},
            {"图片压缩", "imagecompress", image},
            {"视频压缩", "videocompress", video},
            {"ZIP压缩", "filepack", all},
            {"文档阅读", "fileread", file},
            {"解压文件", "unzipfile", yasuo},
    };

    /**
     * Handle types whose result is an archive that is extracted and listed.
     */
    private static final String[] ZIP_RESULT_TYPES = {"pdf2zip", "pdf2cad", "cad2pdf", "cad2img", "cad2dwf", "cad2ver"};

    /**
     * Stateless, so the one shared instance can serve every caller.
     */
    private static final FileTypeHelper instance = new FileTypeHelper();

    public static FileTypeHelper getInstance() {
        return instance;
    }

    /**
     * Linear scan by title, returning the first row that matches; null when no row matches,
     * including for a null title.
     */
    private static String[] jobByTitle(String title) {
        for (String[] job : JOBS) {
            if (job[0].equals(title)) {
                return job;
            }
        }
        return null;
    }

    /**
     * The job type of this title (the picker's "type" extra), or null for another title.
     */
    public String getType(String title) {
        String[] job = jobByTitle(title);
        return job == null ? null : job[1];
    }

    /**
     * Same scan keyed on the type column, so getEndName can resolve the picker's type extra.
     */
    private static String[] jobByType(String type) {
        for (String[] job : JOBS) {
            if (job[1].equals(type)) {
                return job;
            }
        }
        return null;
    }

    /**
     * Whether ext (no dot, any case) is one of the suffixes of list.
     */
    private static boolean inList(String list, String ext) {
        // Null or empty never matches, e.g. a file name with no dot, which getConvertTypes turns
        // into "".
        if (ext == null || ext.isEmpty()) {
            return false;
        }
        // Wrapping the list and the probe in slashes makes only whole suffixes match and lets the
        // first and last entry match too. For example, "DOCX" against ".doc/.docx/.wps" tests
        // "/.doc/.docx/.wps/" for "/.docx/", which is true, while "do" looks for "/.do/", which is
        // false.
        return ("/" + list + "/").toLowerCase(Locale.ROOT).contains("/." + ext.toLowerCase(Locale.ROOT) + "/");
    }

    /**
     * Upper-case name endings of the files a job takes, "/"-separated (e.g. ".PDF"). An unknown
     * type takes every document kind.
     */
    public String getEndName(String type) {
        String[] job = jobByType(type);
        // Upper-casing the whole list keeps the separators, e.g. "word2pdf" gives
        // ".DOC/.DOCX/.WPS". A null type also falls back to the document list.
        return (job != null ? job[2] : file).toUpperCase(Locale.ROOT);
    }

    /**
     * Job titles whose picker checks several files (batch jobs and ZIP压缩).
     */
    public boolean isMultiSelectTitle(String title) {
        // Every listed job except the two single-file ones; a title missing from JOBS is false.
        return jobByTitle(title) != null && !"文档阅读".equals(title) && !"解压文件".equals(title);
    }

    public boolean isCadType(String title) {
        // Substring test, so both directions count: PDF转CAD, CAD转PDF and CAD版本转换 are all true, and
        // null is false.
        return title != null && title.contains("CAD");
    }

    /**
     * Documents to images (PDF/Word/PPT/Excel转图片); CAD转图片 is a CAD job.
     */
    public boolean isToImageType(String title) {
        // For example "Word转图片" is true, while "CAD转图片" is false because it also contains "CAD".
        return title != null && title.endsWith("转图片") && !isCadType(title);
    }

    public boolean isCompressType(String handleType) {
        // Exact, case-sensitive comparison; a null handleType matches nothing and gives false.
        for (String type : ZIP_RESULT_TYPES) {
            if (type.equals(handleType)) {
                return true;
            }
        }
        return false;
    }

    public boolean isArchive(String ext) {
        // Case-insensitive through inList, e.g. "RAR" and "7z" are archives.
        return inList(yasuo, ext);
    }

    /**
     * Only zip archives can be extracted.
     */
    public boolean isNotSupportUnzip(String ext) {
        // A null ext compares unequal, so it counts as not supported.
        return !"zip".equalsIgnoreCase(ext);
    }

    /**
     * Extensions the in-app document viewer opens.
     */
    public boolean isDocumentType(String ext) {
        // CAD, image, audio, video and archive suffixes are left out of this list.
        return inList(pdf + "/" + word + "/" + ppt + "/" + excel + "/" + ebook, ext);
    }

    /**
     * Files that are not documents are handed to another app.
     */
    public boolean isOpenedExternally(String ext) {
        // Null or empty extensions are not documents, so they count as opened externally.
        return !isDocumentType(ext);
    }

    public String getMimeType(String fileName) {
        // The suffix after the last dot is used, e.g. "a.tar.gz" looks up "gz", lower-cased
        // because MimeTypeMap is keyed on lower-case extensions without the dot.
        if (fileName != null && fileName.lastIndexOf('.') >= 0) {
            String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (type != null) {
                return type;
            }
        }
        // No dot, or an extension MimeTypeMap does not know, gives the wildcard type.
        return "*/*";
    }

    /**
     * Type icon for ext: jpg (image), no_video (video), unzipfile (archive), else weizhi.
     */
    public Drawable getFileIcon(Context context, String ext, int mode) {
        // Without a context there is nothing to load the drawable from, so the caller gets null.
        if (context == null) {
            return null;
        }
        // The three lists share no suffix, so the test order does not change the chosen icon;
        // documents fall through to the generic icon.
        int id;
        if (inList(image, ext)) {
            id = R.drawable.jpg;
        } else if (inList(video, ext)) {
            id = R.drawable.no_video;
        } else if (inList(yasuo, ext)) {
            id = R.drawable.unzipfile;
        } else {
            id = R.drawable.weizhi;
        }
        return ContextCompat.getDrawable(context, id);
    }

    /**
     * The jobs offered for the file fileName (by its suffix), in table order; ZIP压缩 alone when no
     * other job takes it.
     */
    public List<ImageTextBean> getConvertTypes(String type, String fileName) {
        // Only the text after the last dot is used, without the dot; a name without a dot gives
        // "", which matches no job.
        String ext = fileName == null || fileName.lastIndexOf('.') < 0 ? "" : fileName.substring(fileName.lastIndexOf('.') + 1);
        List<ImageTextBean> list = new ArrayList<>();
        for (String[] job : JOBS) {
            // 文档阅读 and ZIP压缩 are skipped because their lists cover every kind. For example "a.wps"
            // yields Word转PDF, Word转图片, Word压缩 and WPS转PDF, and "a.txt" yields TXT转PDF, 转成Word,
            // 转成TXT and 转成PDF.
            if (!"文档阅读".equals(job[0]) && !"ZIP压缩".equals(job[0]) && inList(job[2], ext)) {
                ImageTextBean bean = new ImageTextBean();
                bean.setTitle(job[0]);
                list.add(bean);
            }
        }
        // Files no job takes, e.g. "a.mp3", can still be packed, so ZIP压缩 is the fallback.
        if (list.isEmpty()) {
            ImageTextBean bean = new ImageTextBean();
            bean.setTitle("ZIP压缩");
            list.add(bean);
        }
        return list;
    }

    /**
     * Starts the screen the picker starts for this job with the file at path: PdfCompressActivity
     * for the compress jobs, ZipFileActivity for ZIP压缩, else PdfToWordActivity.
     */
    public void openConvert(Activity activity, String title, String password, String path) {
        // Size and time come from java.io.File, which reports 0 for both when the path does not
        // exist.
        File source = new File(path);
        FileInForBean bean = new FileInForBean();
        bean.setName(source.getName());
        bean.setPath(path);
        bean.setSize(source.length());
        bean.setTime(source.lastModified());
        // An unknown title yields no job, sends an empty type and falls to PdfToWordActivity.
        String[] job = jobByTitle(title);
        Intent intent = new Intent();
        // Only these four titles go to the compress screen; 图片压缩 is not among them and takes the
        // PdfToWordActivity branch.
        if ("PDF压缩".equals(title) || "Word压缩".equals(title) || "PPT压缩".equals(title) || "视频压缩".equals(title)) {
            intent.setClassName(activity, SCREENS + "PdfCompressActivity");
            intent.putExtra("data", new Gson().toJson(bean));
            intent.putExtra("password", password);
        } else if ("ZIP压缩".equals(title)) {
            intent.setClassName(activity, SCREENS + "ZipFileActivity");
            // This screen gets a JSON array holding the one file and no password, while the other
            // screens get a single JSON object.
            intent.putExtra("data", new Gson().toJson(Collections.singletonList(bean)));
        } else {
            intent.setClassName(activity, SCREENS + "PdfToWordActivity");
            intent.putExtra("data", new Gson().toJson(bean));
            intent.putExtra("password", password);
        }
        // Every branch passes the title and the job type, so the target screen can tell which job
        // it runs.
        intent.putExtra("title", title);
        intent.putExtra("type", job != null ? job[1] : "");
        activity.startActivity(intent);
    }
}
