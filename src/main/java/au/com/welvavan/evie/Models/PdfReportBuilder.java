/*
 * Collects lines with style numbers into a JSON array; build then renders them top to bottom onto
 * A4-sized pages, wrapping at the text width and starting a new page whenever the next line would
 * cross the bottom margin. The fields document, page and y are shared by build, newPage and
 * drawWrapped and only hold meaning while build runs. The returned JSON gives back the collected
 * lines together with the written file's path.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.text.TextPaint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lays a report out as a PDF file (A4 pages, the platform's PdfDocument) from lines in a few
 * styles: 0 title, 2 section heading, 7 subsection heading, 8 text; a blank line is a gap of its
 * style's height. build() writes the file into the storage folder.
 */
public class PdfReportBuilder {

    /**
     * Sizes are in PDF points; 595 by 842 is A4, and the 48-point margin on each side leaves 499
     * points of text width.
     */
    private static final int PAGE_WIDTH = 595;
    private static final int PAGE_HEIGHT = 842;
    private static final int MARGIN = 48;

    private final Context context;
    private final JSONArray lines = new JSONArray();
    private String fileName = "report.pdf";

    /**
     * y is the baseline of the last drawn line, measured from the top of the current page; newPage
     * resets it to the top margin.
     */
    private PdfDocument document;
    private PdfDocument.Page page;
    private float y;

    public PdfReportBuilder(Context context) {
        this.context = context;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void addLine(String text, int style) throws JSONException {
        lines.put(new JSONObject().put("text", text).put("style", style));
    }

    /**
     * @return {fileName, file (its path), lines: [{text, style}]}
     */
    public JSONObject build() throws JSONException {
        File file = new File(AppUtils.getStorageDir(context), fileName);
        // Each build starts a new document, and lines is kept, so a second call redraws every line
        // added so far.
        document = new PdfDocument();
        newPage();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            TextPaint paint = paintFor(line.getInt("style"));
            String text = line.getString("text");
            // An empty text draws nothing and only moves down by its style's text size, e.g. 11
            // points for the default style.
            if (text.isEmpty()) {
                y += paint.getTextSize();
                continue;
            }
            // Each part between newlines is wrapped on its own; once the whole line is drawn, a
            // third of its text size is added as spacing.
            for (String part : text.split("\n")) {
                drawWrapped(part, paint);
            }
            y += paint.getTextSize() / 3;
        }
        document.finishPage(page);

        // The stream is closed by try-with-resources, and the document is closed in finally even
        // when writing fails; an IOException is rethrown as JSONException, so callers handle a
        // single exception type.
        try (FileOutputStream out = new FileOutputStream(file)) {
            document.writeTo(out);
        } catch (IOException e) {
            throw new JSONException("Cannot write " + file + ": " + e.getMessage());
        } finally {
            document.close();
        }

        return new JSONObject().put("fileName", fileName).put("file", file.getPath()).put("lines", lines);
    }

    private void newPage() {
        // Page numbers count from 1: the pages already added plus one.
        page = document.startPage(new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, document.getPages().size() + 1).create());
        y = MARGIN;
    }

    private void drawWrapped(String text, TextPaint paint) {
        float lineHeight = paint.getTextSize() * 1.3f;
        while (!text.isEmpty()) {
            // breakText counts the characters that fit in 499 points; when not all fit and a space
            // lies after index 0 at or before that count, the cut is at the space, otherwise at
            // the count, at least 1 so each pass advances. Example: "hello world" with 8 fitting
            // cuts at the space (index 5), draws "hello", and keeps "world" after trim.
            int count = paint.breakText(text, true, PAGE_WIDTH - 2 * MARGIN, null);
            int end = count < text.length() && text.lastIndexOf(' ', count) > 0 ? text.lastIndexOf(' ', count) : Math.max(count, 1);
            // Lines are 1.3 times the text size apart; a new page starts when the next baseline
            // would pass 794, the page height less the margin.
            if (y + lineHeight > PAGE_HEIGHT - MARGIN) {
                document.finishPage(page);
                newPage();
            }
            y += lineHeight;
            Canvas canvas = page.getCanvas();
            canvas.drawText(text.substring(0, end), MARGIN, y, paint);
            text = text.substring(end).trim();
        }
    }

    /**
     * Sizes are in points; bold is set for styles 0, 2 and 7, and any style not listed, 8
     * included, gets 11-point regular text.
     */
    private static TextPaint paintFor(int style) {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF212121);
        switch (style) {
            case 0: paint.setTextSize(20); paint.setTypeface(Typeface.DEFAULT_BOLD); break;
            case 2: paint.setTextSize(16); paint.setTypeface(Typeface.DEFAULT_BOLD); break;
            case 7: paint.setTextSize(13); paint.setTypeface(Typeface.DEFAULT_BOLD); break;
            case 3: paint.setTextSize(14); break;
            case 4: paint.setTextSize(18); break;
            case 6: paint.setTextSize(6); break;
            default: paint.setTextSize(11);
        }
        return paint;
    }
}
