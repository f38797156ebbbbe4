// Stand-in for the PDF viewer view (com.github.barteksc:android-pdf-viewer): its native page renderer cannot run on the
// JVM. It draws no pages: load() opens the file with iText (with the given password) and reports the page count through
// the load, render and draw listeners, as the real view does once the document is open; a file that does not open
// reports nothing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.itextpdf.text.pdf.PdfReader;

import java.io.File;

public class PDFView extends View {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private String password;
        private OnLoadCompleteListener onLoad;
        private OnDrawListener onDrawAll;
        private OnRenderListener onRender;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onDrawAll(OnDrawListener listener) {
            onDrawAll = listener;
            return this;
        }

        public Configurator onRender(OnRenderListener listener) {
            onRender = listener;
            return this;
        }

        public void load() {
            final int pages;
            try {
                PdfReader reader = new PdfReader(file.getPath(), password == null ? null : password.getBytes());
                pages = reader.getNumberOfPages();
                reader.close();
            } catch (Exception e) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (onLoad != null) onLoad.loadComplete(pages);
                    if (onRender != null) onRender.onInitiallyRendered(pages);
                    if (onDrawAll != null) onDrawAll.onLayerDrawn(new Canvas(), getWidth(), getHeight(), 0);
                }
            });
        }
    }
}
