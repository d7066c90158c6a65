/*
 * Stand-in for the PDF view of the PDF viewer library that ExibirPdfActivity uses: that library is
 * served by no registry reached here, and the framework's PdfRenderer does not run under
 * Robolectric. It renders no page. load() reads the file behind the Uri, checks that it is a PDF,
 * counts its pages, reports them to onLoad and page 0 to onPageChange, and shows "Página 1 de N"
 * (also as its content description). Only the members the app calls.
 */
package com.alamin5g.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.alamin5g.pdf.listener.OnLoadCompleteListener;
import com.alamin5g.pdf.listener.OnPageChangeListener;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private static final Pattern PAGINA = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setTextSize(48);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        if (getContentDescription() != null) {
            canvas.drawText(getContentDescription().toString(), 32, 96, paint);
        }
    }

    public class Configurator {
        private final Uri uri;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;

        private Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoad = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.onPageChange = listener;
            return this;
        }

        public void load() {
            String pdf;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                pdf = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            } catch (IOException e) {
                Log.e("PDFView", "Cannot read " + uri, e);
                return;
            }
            if (!pdf.startsWith("%PDF-")) {
                Log.e("PDFView", "Not a PDF: " + uri);
                return;
            }
            int paginas = 0;
            for (Matcher m = PAGINA.matcher(pdf); m.find(); ) {
                paginas++;
            }
            setContentDescription("Página 1 de " + paginas);
            invalidate();
            if (onLoad != null) {
                onLoad.loadComplete(paginas);
            }
            if (onPageChange != null) {
                onPageChange.onPageChanged(0, paginas);
            }
        }
    }
}
