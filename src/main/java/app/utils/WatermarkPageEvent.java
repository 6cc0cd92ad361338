/*
 * Page event for a com.lowagie PdfWriter that stamps one fixed line of footer text on each page as
 * the page ends. The writer calls onEndPage, which draws the phrase in the direct content, centred
 * between the side margins and below the bottom margin. With a bottom of 0 and a bottom margin of
 * 36, the text's y is 6.
 */
package app.utils;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPageEvent;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Only onEndPage draws anything; every other page callback is left empty.
 */
public final class WatermarkPageEvent implements PdfPageEvent {

    /**
     * Italic at 12 points, with no font family or colour set.
     */
    public final Font footerFont;
    {
        footerFont = new Font(Font.UNDEFINED, 12f, Font.ITALIC, null);
    }


    // Draws the text line centred between the page margins
    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        // The direct content lies above the page's own content, so the footer is drawn on top of
        // anything already placed there.
        PdfContentByte cb = writer.getDirectContent();


        // A new Phrase is built at every page end, with the same text and font each time.
        Phrase footer = new Phrase(Float.NaN, "created using CopyCat : Scan & Share", footerFont);

        // The x value is (right - rightMargin - (left + leftMargin)) / 2 + leftMargin. With right =
        // 595, left = 0 and both margins 36 it gives 297.5. The y value sits 30 units below
        // bottom + bottomMargin.
        ColumnText.showTextAligned(
                cb,
                Element.ALIGN_CENTER,
                footer,
                (document.getPageSize().getRight() - document.rightMargin() - (document.getPageSize().getLeft() + document.leftMargin())) / 2 + document.leftMargin(),
                document.getPageSize().getBottom() + document.bottomMargin() -30,
                0
        );
    }

    @Override
    public void onParagraph(PdfWriter writer, Document document, float position) {

    }

    @Override
    public void onSection(PdfWriter writer, Document document, float position, int depth, Paragraph title) {

    }

    @Override
    public void onOpenDocument(PdfWriter writer, Document document) {

    }

    @Override
    public void onParagraphEnd(PdfWriter writer, Document document, float position) {

    }

    @Override
    public void onStartPage(PdfWriter writer, Document document) {

    }

    @Override
    public void onChapter(PdfWriter writer, Document document, float position, Paragraph title) {

    }

    @Override
    public void onChapterEnd(PdfWriter writer, Document document, float position) {

    }

    @Override
    public void onCloseDocument(PdfWriter writer, Document document) {

    }

    @Override
    public void onSectionEnd(PdfWriter writer, Document document, float position) {

    }

    @Override
    public void onGenericTag(PdfWriter writer, Document document, Rectangle rect, String text) {

    }
}
