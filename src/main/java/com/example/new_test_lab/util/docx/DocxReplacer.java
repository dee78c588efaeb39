/*
 * Loads a Word template once and rewrites the text of its runs in place with replace;
 * writeAndClose then saves it to a file and frees the document. replace must come before
 * writeAndClose, which leaves the instance closed.
 */
package com.example.new_test_lab.util.docx;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

/**
 * Fills a .docx template: each placeholder ${name}, written within one run, is replaced by the
 * value of name in the map, in the body and in its tables.
 */
public class DocxReplacer {

    private final XWPFDocument document;

    public DocxReplacer(InputStream template) throws IOException, InvalidFormatException {
        this.document = new XWPFDocument(OPCPackage.open(template));
    }

    public void replace(Map<String, String> values) {
        // Body paragraphs are copied into a new list before each table's cell paragraphs are
        // added, so the body's own list is left as it is.
        List<XWPFParagraph> paragraphs = new ArrayList<>(document.getParagraphs());
        for (XWPFTable table : document.getTables()) {
            for (XWPFTableRow row : table.getRows()) {
                for (XWPFTableCell cell : row.getTableCells()) {
                    paragraphs.addAll(cell.getParagraphs());
                }
            }
        }
        for (XWPFParagraph paragraph : paragraphs) {
            for (XWPFRun run : paragraph.getRuns()) {
                // Only the run's first text element is read and rewritten; runs without text are
                // skipped.
                String text = run.getText(0);
                if (text == null) {
                    continue;
                }
                // Entries apply in the map's iteration order, each to the result of the last; a
                // null value blanks its placeholder, so with name mapped to null, 'Dear ${name}'
                // becomes 'Dear '.
                for (Map.Entry<String, String> value : values.entrySet()) {
                    text = text.replace("${" + value.getKey() + "}", value.getValue() == null ? "" : value.getValue());
                }
                run.setText(text, 0);
            }
        }
    }

    public void writeAndClose(String path) throws IOException {
        try (OutputStream out = new FileOutputStream(path)) {
            document.write(out);
        } finally {
            // The document is closed even when writing fails.
            document.close();
        }
    }
}
