package standin.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands for Android's PdfRenderer (android.graphics.pdf), the PDF renderer the device provides
 * natively, which can't run under Robolectric on the JVM. This plain stand-in (a Robolectric shadow,
 * named in src/test/resources/robolectric.properties) reads the PDF file behind the descriptor,
 * counts its pages from its page objects (with each page's MediaBox size in points), and renders
 * every page as a plain white bitmap.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b(.*?)endobj", Pattern.DOTALL);
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page\\b");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");

    @RealObject
    private PdfRenderer realRenderer;
    private ParcelFileDescriptor input;
    /** Width and height in points of each page, in file order. */
    private final List<int[]> pages = new ArrayList<>();
    private PdfRenderer.Page openPage;
    private boolean closed;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = input;
        String pdf = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
        if (!pdf.startsWith("%PDF-")) {
            throw new IOException("file not in PDF format or corrupted");
        }
        int[] inherited = {612, 792};
        Matcher object = OBJECT.matcher(pdf);
        // PDF objects are found by scanning the raw file text, so pages kept inside compressed
        // object streams are not seen, and such a file fails with IOException below, while the
        // real renderer opens it by reading the page tree. A page without its own MediaBox takes
        // the box of the last /Pages object that has one, or 612 x 792, wherever that object sits
        // in the tree.
        while (object.find()) {
            String body = object.group(2);
            int[] box = mediaBox(body);
            if (PAGE.matcher(body).find()) {
                pages.add(box);
            } else if (box != null && body.contains("/Pages")) {
                inherited = box;
            }
        }
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i) == null) {
                pages.set(i, inherited);
            }
        }
        if (pages.isEmpty()) {
            throw new IOException("file not in PDF format or corrupted");
        }
    }

    @Implementation
    protected int getPageCount() {
        check();
        return pages.size();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        check();
        if (openPage != null) {
            throw new IllegalStateException("Current page not closed");
        }
        if (index < 0 || index >= pages.size()) {
            throw new IllegalArgumentException("Invalid page index");
        }
        openPage = ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
        return openPage;
    }

    @Implementation
    protected void close() {
        check();
        if (openPage != null) {
            openPage.close();
        }
        closed = true;
        try {
            input.close();
        } catch (IOException ignored) {
            // as the real renderer: closing quietly
        }
    }

    /**
     * Empty in this stub, unlike the real renderer, which closes itself when finalized.
     */
    @Implementation
    protected void finalize() {
    }

    private void check() {
        if (closed) {
            throw new IllegalStateException("Already closed");
        }
    }

    private static int[] mediaBox(String body) {
        Matcher box = MEDIA_BOX.matcher(body);
        if (!box.find()) {
            return null;
        }
        float[] v = new float[4];
        for (int i = 0; i < 4; i++) {
            v[i] = Float.parseFloat(box.group(i + 1));
        }
        return new int[]{Math.round(v[2] - v[0]), Math.round(v[3] - v[1])};
    }

    /** A page of the stand-in renderer: its size in points, rendered plain white. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private ShadowPdfRenderer renderer;
        private int index;
        private boolean closed;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            this.renderer = Shadow.extract(renderer);
            this.index = index;
        }

        @Implementation
        protected int getIndex() {
            return index;
        }

        @Implementation
        protected int getWidth() {
            return renderer.pages.get(index)[0];
        }

        @Implementation
        protected int getHeight() {
            return renderer.pages.get(index)[1];
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            if (closed) {
                throw new IllegalStateException("Already closed");
            }
            if (destination.getConfig() != Bitmap.Config.ARGB_8888) {
                throw new IllegalArgumentException("Unsupported pixel format");
            }
            // This stub fills the whole bitmap white and ignores destClip, transform and
            // renderMode, whereas the real renderer draws the page's content into the clip under
            // the transform.
            destination.eraseColor(Color.WHITE);
        }

        @Implementation
        protected void close() {
            if (closed) {
                throw new IllegalStateException("Already closed");
            }
            closed = true;
            renderer.openPage = null;
        }

        @Implementation
        protected void finalize() {
        }
    }
}
