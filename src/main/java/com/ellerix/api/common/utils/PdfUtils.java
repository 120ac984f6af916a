/*
 * Renders the first page of a PDF into a PNG file in the system temp directory and returns that
 * file. IO failures are rethrown as unchecked exceptions.
 */
package com.ellerix.api.common.utils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * pdf工具
 */
public class PdfUtils {

    /**
     * 144 DPI is twice the PDF's 72 points per inch, so a 100x200-point page renders at 200x400
     * pixels.
     */
    private static final float DPI = 144;

    /**
     * pdf首页转为png图片，存于临时目录的name.png
     */
    public static File pdf2PicFile(File pdf, String name) {
        try (PDDocument document = PDDocument.load(pdf)) {
            File img = new File(System.getProperty("java.io.tmpdir"), name + ".png");
            ImageIO.write(new PDFRenderer(document).renderImageWithDPI(0, DPI), "png", img);
            return img;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
