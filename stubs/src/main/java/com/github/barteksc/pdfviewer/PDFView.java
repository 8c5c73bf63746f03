/*
 * Stand-in for the PDF viewer's PDFView (com.github.barteksc.pdfviewer), written for this project.
 * No PDF renderer is rebuilt: the view reads the document, counts its pages and takes the first
 * page's MediaBox as page size, then calls the render listener back; nothing is drawn.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");

    private int pageCount;
    private float pageWidth = 595;
    private float pageHeight = 842;
    private float zoom = 1f;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(null, assetName);
    }

    public void fitToWidth() {
        if (getWidth() > 0 && pageWidth > 0) {
            zoom = getWidth() / pageWidth;
        }
        invalidate();
    }

    public float getZoom() {
        return zoom;
    }

    public int getPageCount() {
        return pageCount;
    }

    private void open(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        String text = new String(out.toByteArray(), Charset.forName("ISO-8859-1"));
        pageCount = 0;
        for (Matcher m = PAGE.matcher(text); m.find(); ) {
            pageCount++;
        }
        Matcher box = MEDIA_BOX.matcher(text);
        if (box.find()) {
            pageWidth = Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1));
            pageHeight = Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2));
        }
        zoom = 1f;
    }

    public class Configurator {

        private final File file;
        private final String assetName;
        private OnRenderListener onRenderListener;

        private Configurator(File file, String assetName) {
            this.file = file;
            this.assetName = assetName;
        }

        public Configurator onRender(OnRenderListener onRenderListener) {
            this.onRenderListener = onRenderListener;
            return this;
        }

        public void load() {
            try {
                // The whole file is read and scanned here on the calling thread before load
                // returns, whereas the PDF viewer library decodes the document in a background
                // task; only the listener call is posted to the view's thread.
                open(file != null ? new FileInputStream(file) : getContext().getAssets().open(assetName));
            } catch (IOException e) {
                Log.e("PDFView", "cannot load the document", e);
                return;
            }
            final OnRenderListener listener = onRenderListener;
            if (listener != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onInitiallyRendered(pageCount, pageWidth, pageHeight);
                    }
                });
            }
        }
    }
}
