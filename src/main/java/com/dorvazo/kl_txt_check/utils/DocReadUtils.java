/*
 * Extracts plain text from a document file and picks the parser by the lowercased extension: POI
 * HWPF for .doc, POI XWPF for .docx, raw UTF-8 bytes for .txt and PDFBox for .pdf. Any other
 * extension throws.
 */
package com.dorvazo.kl_txt_check.utils;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/**
 * 读取文档文字：doc、docx、txt、pdf
 */
public class DocReadUtils {

    public static String readWord(String path) throws Exception {
        // Locale.ROOT keeps lowercasing the same under every device language, so "A.DOCX" still
        // matches ".docx".
        String name = path.toLowerCase(Locale.ROOT);
        if (name.endsWith(".doc")) {
            try (FileInputStream in = new FileInputStream(path);
                 WordExtractor extractor = new WordExtractor(in)) {
                return extractor.getText();
            }
        }
        // "x.docx" does not end with ".doc", so testing .doc first does not misroute .docx files.
        if (name.endsWith(".docx")) {
            try (FileInputStream in = new FileInputStream(path);
                 XWPFWordExtractor extractor = new XWPFWordExtractor(new XWPFDocument(in))) {
                return extractor.getText();
            }
        }
        if (name.endsWith(".txt")) {
            // The bytes are decoded as UTF-8, and bytes in any other encoding become replacement
            // characters rather than causing an error.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        }
        if (name.endsWith(".pdf")) {
            try (PDDocument document = PDDocument.load(new File(path))) {
                return new PDFTextStripper().getText(document);
            }
        }
        throw new Exception("不支持的文档类型：" + path);
    }
}
