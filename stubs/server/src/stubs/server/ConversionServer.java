/*
 * Stands in for the conversion server that the app's server names in getServiceAddress (PiLiangActivity's batch
 * jobs, PdfCompressActivity's ConvertManager). ReplacementServer serves it on the same port, under /conv: its
 * getServiceAddress names "http://<the host the app called>/conv" as `server`, so the conversion server is on this
 * machine, reached through the same base-URL setting (R.string.api_base_url) as the app's server.
 *
 * Protocol: a multipart upload to <server><path> (parts AppSecret and serverid as given by getServiceAddress, file_key,
 * the options of the job, and file) answers {"success","file_key","handle_type"} (handle_type = the path's last
 * segment) and converts in the background; <server>/pollings (form file_key, handle_type) answers
 * {"success":true,"data":[{"state"}]}, state "1" working, "3" done, "2" failed; getDownloadInfo (main API) names the
 * result: `fileurl` for one file, or `downloadurl` (and fileurl "") for a zip of several; the result is a plain GET.
 * Every conversion is done for real with PDFBox, Apache POI, iText 5 and ImageIO; a job none of them can do (CAD
 * drawings, XPS, WPS, watermark removal, MOBI, video) ends as failed.
 */
package stubs.server;

import static stubs.server.ReplacementServer.form;
import static stubs.server.ReplacementServer.multipart;
import static stubs.server.ReplacementServer.reply;
import static stubs.server.ReplacementServer.sendFile;
import static stubs.server.ReplacementServer.sendJson;

import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfStream;
import com.itextpdf.text.pdf.PdfWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.extractor.ExtractorFactory;
import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.BreakType;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFRun;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class ConversionServer {
    static final String PATH = "/conv";

    private final String appSecret = UUID.randomUUID().toString().replace("-", "");
    private final Map<String, Job> jobs = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "conversion");
        thread.setDaemon(true);
        return thread;
    });
    private int nextJobId = 1;

    private static class Job {
        int id;
        long createtime = System.currentTimeMillis() / 1000;
        volatile String state = "1";
        String name;           // result file name
        byte[] result;
        boolean zip;
    }

    /** A failure a client sees as a failed conversion (state "2"). */
    private static class ConversionException extends Exception {
        ConversionException(String message) {
            super(message);
        }
    }

    void attach(HttpServer http) {
        http.createContext(PATH + "/", this::handle);
    }

    /** The main-API routes of the conversion part; null for any other name. */
    Object route(String name, Map<String, String> form, String host) {
        switch (name) {
            case "getServiceAddress": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("server", "http://" + host + PATH);
                data.put("appSecret", appSecret);
                data.put("serverid", "1");
                data.put("referer", "http://" + host + "/");
                return reply(1, "", data);
            }
            case "getDownloadInfo": {
                Map<String, Object> data = downloadInfo(String.valueOf(form.get("file_key")), host);
                return data == null ? reply(0, "文件不存在!", null) : reply(1, "", data);
            }
            default:
                return null;
        }
    }

    /** The download info of the finished job of key, with the result's name and size; null while there is none. */
    Map<String, Object> downloadInfo(String key, String host) {
        Job job = jobs.get(key);
        if (job == null || !"3".equals(job.state)) {
            return null;
        }
        String url = "http://" + host + PATH + "/results/" + key + "/" + job.name;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("fileurl", job.zip ? "" : url);
        data.put("downloadurl", url);
        data.put("id", String.valueOf(job.id));
        data.put("createtime", job.createtime);
        data.put("file_key", key);
        data.put("new_file_name", job.name);
        data.put("new_file_size", job.result.length);
        return data;
    }

    // ---- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(PATH.length());
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("/results/")) {
                String[] keyName = path.substring("/results/".length()).split("/", 2);
                Job job = jobs.get(keyName[0]);
                boolean found = job != null && "3".equals(job.state) && keyName.length == 2
                        && keyName[1].equals(job.name);
                sendFile(exchange, found ? job.result : null);
                return;
            }
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Object reply = "/pollings".equals(path) ? poll(form(contentType, body)) : upload(path, contentType, body);
            sendJson(exchange, 200, reply);
        } finally {
            exchange.close();
        }
    }

    private Object poll(Map<String, String> form) {
        Job job = jobs.get(String.valueOf(form.get("file_key")));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", job != null);
        reply.put("data", job == null ? Collections.emptyList()
                : Collections.singletonList(Collections.singletonMap("state", job.state)));
        return reply;
    }

    private Object upload(String path, String contentType, byte[] body) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", false);
        Map<String, String> parts = new LinkedHashMap<>();
        byte[] file = multipart(contentType, body, parts);
        String key = parts.get("file_key");
        if (file == null || key == null || key.isEmpty() || path.lastIndexOf('/') < 1
                || !appSecret.equals(parts.get("AppSecret")) || !"1".equals(parts.get("serverid"))) {
            return reply;
        }
        Job job = new Job();
        synchronized (this) {
            job.id = nextJobId++;
        }
        jobs.put(key, job);
        String fileName = parts.getOrDefault("filename", "file");
        worker.execute(() -> {
            try {
                convert(job, path, fileName, file, parts);
                job.state = "3";
            } catch (Exception | LinkageError e) {
                job.state = "2";
            }
        });
        reply.put("success", true);
        reply.put("file_key", key);
        reply.put("handle_type", path.substring(path.lastIndexOf('/') + 1));
        return reply;
    }

    // ---- conversions

    private void convert(Job job, String path, String fileName, byte[] in, Map<String, String> parts) throws Exception {
        String base = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;
        base = base.replaceAll("[#?%/\\\\]", "_");
        String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase() : "";
        String password = parts.getOrDefault("password", "");
        int quality = percent(parts.get("quality") != null ? parts.get("quality") : parts.get("data_quality"));
        switch (path) {
            case "/doc/pdf2word":
                result(job, base + ".docx", docx(pdfText(in, password)));
                break;
            case "/doc/pdf2txt":
                result(job, base + ".txt", String.join("\n", pdfText(in, password)).getBytes(StandardCharsets.UTF_8));
                break;
            case "/doc/pdf2html":
                result(job, base + ".html", html(base, pdfText(in, password)));
                break;
            case "/doc/file2excel":
                result(job, base + ".xlsx", xlsx(pdfText(in, password)));
                break;
            case "/doc/file2ppt":
                result(job, base + ".pptx", pptx(pdfImages(in, password, "png")));
                break;
            case "/doc/pdf2img":
                zip(job, base, pdfImages(in, password, "jpg".equals(parts.get("data_format")) ? "jpg" : "png"));
                break;
            case "/pdf/crack":
                result(job, base + ".pdf", decrypt(in, password));
                break;
            case "/pdf/compress":
                result(job, fileName, smaller(in, compressPdf(in, password)));
                break;
            case "/doc/word2pdf":
            case "/doc/excel2pdf":
            case "/doc/txt2pdf":
            case "/doc/ppt2pdf":
                result(job, base + ".pdf", officePdf(path, ext, in));
                break;
            case "/doc/word2img":
            case "/doc/excel2img":
                zip(job, base, pdfImages(officePdf(path, ext, in), "", "jpg"));
                break;
            case "/doc/ppt2img":
                zip(job, base, slideImages(in, "jpg"));
                break;
            case "/doc/wordcompress":
            case "/doc/pptcompress":
                result(job, fileName, smaller(in, compressOoxml(in, quality)));
                break;
            case "/img/compress":
                result(job, fileName, smaller(in, compressImage(in, ext, quality)));
                break;
            case "/img/img2jpg":
                result(job, base + ".jpg", image(read(in), "jpg"));
                break;
            case "/img/img2png":
                result(job, base + ".png", image(read(in), "png"));
                break;
            case "/img/img2bmp":
                result(job, base + ".bmp", image(read(in), "bmp"));
                break;
            case "/img/img2icon":
                result(job, base + ".ico", ico(read(in)));
                break;
            case "/ebook/eb2txt":
                result(job, base + ".txt", String.join("\n", ebookText(ext, in)).getBytes(StandardCharsets.UTF_8));
                break;
            case "/ebook/eb2word":
                result(job, base + ".docx", docx(ebookText(ext, in)));
                break;
            case "/ebook/eb2pdf":
                result(job, base + ".pdf", textPdf(ebookText(ext, in)));
                break;
            default:
                // CAD drawings, XPS, WPS, watermark removal, video: nothing here can do them
                throw new ConversionException("不支持的转换: " + path);
        }
    }

    private static void result(Job job, String name, byte[] data) {
        job.name = name;
        job.result = data;
    }

    private static void zip(Job job, String base, List<byte[]> images) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String ext = images.isEmpty() || images.get(0)[0] == (byte) 0x89 ? "png" : "jpg";
        try (ZipOutputStream zip = new ZipOutputStream(out, StandardCharsets.UTF_8)) {
            for (int i = 0; i < images.size(); i++) {
                zip.putNextEntry(new ZipEntry(base + "_" + (i + 1) + "." + ext));
                zip.write(images.get(i));
                zip.closeEntry();
            }
        }
        job.zip = true;
        result(job, base + ".zip", out.toByteArray());
    }

    /** The smaller of the source and its compressed form: compressing never makes a file larger. */
    private static byte[] smaller(byte[] in, byte[] compressed) {
        return compressed.length < in.length ? compressed : in;
    }

    private static int percent(String value) {
        try {
            return Math.max(1, Math.min(100, Integer.parseInt(value.trim())));
        } catch (RuntimeException e) {
            return 70;
        }
    }

    // -- PDF in

    private static PDDocument pdf(byte[] in, String password) throws IOException {
        return Loader.loadPDF(in, password == null ? "" : password);
    }

    /** The text of each page, lines kept; pages separated by "\f". */
    private static List<String> pdfText(byte[] in, String password) throws IOException {
        try (PDDocument doc = pdf(in, password)) {
            List<String> lines = new ArrayList<>();
            PDFTextStripper stripper = new PDFTextStripper();
            for (int page = 1; page <= doc.getNumberOfPages(); page++) {
                stripper.setStartPage(page);
                stripper.setEndPage(page);
                if (page > 1) {
                    lines.add("\f");
                }
                lines.addAll(Arrays.asList(stripper.getText(doc).replace("\r", "").split("\n")));
            }
            return lines;
        }
    }

    private static List<byte[]> pdfImages(byte[] in, String password, String format) throws IOException {
        try (PDDocument doc = pdf(in, password)) {
            PDFRenderer renderer = new PDFRenderer(doc);
            List<byte[]> images = new ArrayList<>();
            for (int page = 0; page < doc.getNumberOfPages(); page++) {
                images.add(image(renderer.renderImageWithDPI(page, 96, ImageType.RGB), format));
            }
            return images;
        }
    }

    private static byte[] decrypt(byte[] in, String password) throws IOException {
        try (PDDocument doc = pdf(in, password)) {
            doc.setAllSecurityToBeRemoved(true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    /** iText re-save: content streams deflated at the highest level, unused objects dropped, compressed xref. */
    private static byte[] compressPdf(byte[] in, String password) throws Exception {
        PdfReader reader = new PdfReader(in, password.getBytes(StandardCharsets.UTF_8));
        if (!reader.isOpenedWithFullPermissions()) {
            // opened with the user password: iText re-saves only with the owner's, so the result goes out unlocked
            reader.close();
            reader = new PdfReader(decrypt(in, password));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PdfStamper stamper = new PdfStamper(reader, out, PdfWriter.VERSION_1_5);
        stamper.getWriter().setCompressionLevel(PdfStream.BEST_COMPRESSION);
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            reader.setPageContent(page, reader.getPageContent(page), PdfStream.BEST_COMPRESSION);
        }
        reader.removeUnusedObjects();
        stamper.setFullCompression();
        stamper.close();
        reader.close();
        return out.toByteArray();
    }

    // -- office documents

    private static byte[] docx(List<String> lines) throws IOException {
        try (XWPFDocument doc = new XWPFDocument()) {
            for (String line : lines) {
                XWPFRun run = doc.createParagraph().createRun();
                if ("\f".equals(line)) {
                    run.addBreak(BreakType.PAGE);
                } else {
                    run.setText(line);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.write(out);
            return out.toByteArray();
        }
    }

    /** One sheet per page, one row per line, cells where the line has tabs or runs of spaces. */
    private static byte[] xlsx(List<String> lines) throws IOException {
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            XSSFSheet sheet = book.createSheet("1");
            int row = 0;
            for (String line : lines) {
                if ("\f".equals(line)) {
                    sheet = book.createSheet(String.valueOf(book.getNumberOfSheets() + 1));
                    row = 0;
                    continue;
                }
                String[] cells = line.trim().split("\t|\\s{2,}");
                for (int c = 0; c < cells.length; c++) {
                    if (c == 0) {
                        sheet.createRow(row);
                    }
                    sheet.getRow(row).createCell(c).setCellValue(cells[c]);
                }
                row++;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            book.write(out);
            return out.toByteArray();
        }
    }

    /** One slide per image, the image filling the slide. */
    private static byte[] pptx(List<byte[]> images) throws IOException {
        try (XMLSlideShow show = new XMLSlideShow()) {
            for (byte[] png : images) {
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
                show.setPageSize(new Dimension(image.getWidth() * 3 / 4, image.getHeight() * 3 / 4));
                XSLFSlide slide = show.createSlide();
                slide.createPicture(show.addPicture(png, PictureData.PictureType.PNG))
                        .setAnchor(new Rectangle(0, 0, image.getWidth() * 3 / 4, image.getHeight() * 3 / 4));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            show.write(out);
            return out.toByteArray();
        }
    }

    private static byte[] officePdf(String path, String ext, byte[] in) throws Exception {
        if ("/doc/ppt2pdf".equals(path)) {
            Document doc = new Document();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            PdfWriter.getInstance(doc, out);
            for (byte[] jpg : slideImages(in, "jpg")) {
                com.itextpdf.text.Image image = com.itextpdf.text.Image.getInstance(jpg);
                image.setAbsolutePosition(0, 0);
                doc.setPageSize(new com.itextpdf.text.Rectangle(image.getWidth(), image.getHeight()));
                doc.setMargins(0, 0, 0, 0);
                if (!doc.isOpen()) {
                    doc.open();
                } else {
                    doc.newPage();
                }
                doc.add(image);
            }
            doc.close();
            return out.toByteArray();
        }
        if ("/doc/txt2pdf".equals(path)) {
            return textPdf(Arrays.asList(text(in).split("\r?\n")));
        }
        if (!Arrays.asList("doc", "docx", "xls", "xlsx").contains(ext)) {
            throw new ConversionException("不支持的文件: " + ext);
        }
        try (org.apache.poi.extractor.POITextExtractor extractor =
                     ExtractorFactory.createExtractor(new ByteArrayInputStream(in))) {
            return textPdf(Arrays.asList(extractor.getText().replace("\t", "    ").split("\r?\n")));
        }
    }

    private static List<byte[]> slideImages(byte[] in, String format) throws IOException {
        try (SlideShow<?, ?> show = SlideShowFactory.create(new ByteArrayInputStream(in))) {
            Dimension size = show.getPageSize();
            List<byte[]> images = new ArrayList<>();
            for (Slide<?, ?> slide : show.getSlides()) {
                BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, size.width, size.height);
                slide.draw(g);
                g.dispose();
                images.add(image(image, format));
            }
            return images;
        }
    }

    /** A .docx or .pptx rewritten at the highest zip level, its JPEG and PNG pictures re-encoded at quality %. */
    private static byte[] compressOoxml(byte[] in, int quality) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean any = false;
        try (ZipInputStream zipIn = new ZipInputStream(new ByteArrayInputStream(in));
             ZipOutputStream zipOut = new ZipOutputStream(out)) {
            zipOut.setLevel(Deflater.BEST_COMPRESSION);
            for (ZipEntry entry; (entry = zipIn.getNextEntry()) != null; any = true) {
                byte[] data = zipIn.readAllBytes();
                String name = entry.getName().toLowerCase();
                if (name.contains("/media/")
                        && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                    data = smaller(data, compressImage(data, name.substring(name.lastIndexOf('.') + 1), quality));
                }
                zipOut.putNextEntry(new ZipEntry(entry.getName()));
                zipOut.write(data);
                zipOut.closeEntry();
            }
        }
        if (!any) {
            throw new ConversionException("不是 docx/pptx 文件");
        }
        return out.toByteArray();
    }

    // -- text and e-books

    private static final Font[] FONT = new Font[1];

    /** Lines as paragraphs of an A4 PDF; "\f" starts a new page. Chinese text through iText's Asian font. */
    private static byte[] textPdf(List<String> lines) throws Exception {
        synchronized (FONT) {
            if (FONT[0] == null) {
                FONT[0] = new Font(BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", BaseFont.NOT_EMBEDDED), 11);
            }
        }
        Document doc = new Document(PageSize.A4);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PdfWriter.getInstance(doc, out);
        doc.open();
        for (String line : lines) {
            if ("\f".equals(line)) {
                doc.newPage();
            } else {
                doc.add(new Paragraph(line.isEmpty() ? " " : line, FONT[0]));
            }
        }
        doc.close();
        return out.toByteArray();
    }

    private static byte[] html(String title, List<String> lines) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(title)).append("</title></head><body>\n<div class=\"page\">\n");
        for (String line : lines) {
            html.append("\f".equals(line) ? "</div>\n<div class=\"page\">\n" : "<p>" + escape(line) + "</p>\n");
        }
        return html.append("</div>\n</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** UTF-8 text, or GBK when the bytes are not UTF-8. */
    private static String text(byte[] in) {
        String utf8 = new String(in, StandardCharsets.UTF_8);
        return utf8.contains("\uFFFD") ? new String(in, java.nio.charset.Charset.forName("GBK")) : utf8;
    }

    /** The lines of a .txt, or of an .epub's pages in reading order (its spine); other e-books cannot be read. */
    private static List<String> ebookText(String ext, byte[] in) throws Exception {
        if ("txt".equals(ext)) {
            return Arrays.asList(text(in).split("\r?\n"));
        }
        if (!"epub".equals(ext)) {
            throw new ConversionException("不支持的电子书: " + ext);
        }
        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(in))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                entries.put(entry.getName(), zip.readAllBytes());
            }
        }
        String container = new String(entries.getOrDefault("META-INF/container.xml", new byte[0]), StandardCharsets.UTF_8);
        Matcher rootfile = Pattern.compile("full-path=\"([^\"]+)\"").matcher(container);
        if (!rootfile.find() || !entries.containsKey(rootfile.group(1))) {
            throw new ConversionException("不是 epub 文件");
        }
        String opfPath = rootfile.group(1);
        String dir = opfPath.contains("/") ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
        String opf = new String(entries.get(opfPath), StandardCharsets.UTF_8);
        Map<String, String> hrefs = new LinkedHashMap<>();
        Matcher item = Pattern.compile("<item\\b[^>]*>").matcher(opf);
        while (item.find()) {
            hrefs.put(attribute(item.group(), "id"), attribute(item.group(), "href"));
        }
        List<String> lines = new ArrayList<>();
        Matcher itemref = Pattern.compile("<itemref\\b[^>]*>").matcher(opf);
        while (itemref.find()) {
            byte[] page = entries.get(dir + hrefs.get(attribute(itemref.group(), "idref")));
            if (page == null) {
                continue;
            }
            String body = new String(page, StandardCharsets.UTF_8).replaceAll("(?s)<head.*?</head>", "")
                    .replaceAll("(?i)<br\\s*/?>|</p>|</h\\d>|</div>|</li>", "\n").replaceAll("<[^>]+>", "")
                    .replace("&lt;", "<").replace("&gt;", ">").replace("&nbsp;", " ").replace("&amp;", "&");
            for (String line : body.split("\n")) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
        }
        return lines;
    }

    private static String attribute(String tag, String name) {
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(tag);
        return m.find() ? m.group(1) : "";
    }

    // -- images

    private static BufferedImage read(byte[] in) throws Exception {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(in));
        if (image == null) {
            throw new ConversionException("不是图片");
        }
        return image;
    }

    /** JPEG and BMP have no alpha: transparent parts become white. */
    private static byte[] image(BufferedImage image, String format) throws IOException {
        if (!"png".equals(format)) {
            image = opaque(image);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg".equals(format) ? "jpeg" : format, out);
        return out.toByteArray();
    }

    private static BufferedImage opaque(Image image) {
        BufferedImage rgb = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        g.drawImage(image, 0, 0, Color.WHITE, null);
        g.dispose();
        return rgb;
    }

    /** JPEG re-encoded at quality %; other types scaled so their area is quality % of the original. */
    private static byte[] compressImage(byte[] in, String ext, int quality) throws Exception {
        BufferedImage image = read(in);
        if ("jpg".equals(ext) || "jpeg".equals(ext)) {
            ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(quality / 100f);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(out)) {
                writer.setOutput(stream);
                writer.write(null, new IIOImage(opaque(image), null, null), param);
            }
            writer.dispose();
            return out.toByteArray();
        }
        double scale = Math.sqrt(quality / 100.0);
        int width = Math.max(1, (int) (image.getWidth() * scale));
        int height = Math.max(1, (int) (image.getHeight() * scale));
        BufferedImage scaled = new BufferedImage(width, height,
                image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(scaled, ext, out)) {
            throw new ConversionException("不支持的图片: " + ext);
        }
        return out.toByteArray();
    }

    /** An .ico holding one PNG image of at most 256 x 256. */
    private static byte[] ico(BufferedImage image) throws IOException {
        int side = Math.min(256, Math.max(image.getWidth(), image.getHeight()));
        BufferedImage icon = new BufferedImage(side, side, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = icon.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        double scale = (double) side / Math.max(image.getWidth(), image.getHeight());
        int w = (int) Math.round(image.getWidth() * scale);
        int h = (int) Math.round(image.getHeight() * scale);
        g.drawImage(image, (side - w) / 2, (side - h) / 2, w, h, null);
        g.dispose();
        byte[] png = image(icon, "png");
        ByteBuffer head = ByteBuffer.allocate(22).order(ByteOrder.LITTLE_ENDIAN);
        head.putShort((short) 0).putShort((short) 1).putShort((short) 1);
        head.put((byte) (side % 256)).put((byte) (side % 256)).put((byte) 0).put((byte) 0);
        head.putShort((short) 1).putShort((short) 32).putInt(png.length).putInt(22);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(head.array());
        out.write(png);
        return out.toByteArray();
    }
}
