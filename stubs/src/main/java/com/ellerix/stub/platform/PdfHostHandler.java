// Stand-in for the hosts the e-invoice platforms serve invoice PDFs from: GET /pdf/<invoice number>.pdf
// answers a real one-page PDF (made with PDFBox) that shows the invoice number. It also gives the e-invoice
// stand-ins their invoice numbers, check codes and the base URL of their pages on this server.
package com.ellerix.stub.platform;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicLong;

import com.ellerix.commonbase.MD5encryptTool;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class PdfHostHandler implements PlatformHandler {

    @Value("${stub.platforms.port}")
    private int port;

    private final AtomicLong seq = new AtomicLong(System.currentTimeMillis() / 1000);

    @Override
    public String prefix() {
        return "/pdf";
    }

    /** Where the PDF of the invoice number is served. */
    public String url(String invoiceNo) {
        return baseUrl(prefix()) + "/" + invoiceNo + ".pdf";
    }

    /** The address of a platform prefix on this server. */
    public String baseUrl(String prefix) {
        return "http://127.0.0.1:" + port + prefix;
    }

    /** The next invoice number: eight digits. */
    public String nextInvoiceNo() {
        return String.format("%08d", seq.incrementAndGet() % 100000000L);
    }

    /** A check code of twenty digits made from the seed. */
    public String checkCode(String seed) {
        return MD5encryptTool.getMD5(seed).replaceAll("[^0-9]", "0").substring(0, 20);
    }

    @Override
    public StubReply handle(StubCall call) throws Exception {
        String invoiceNo = call.getPath().substring(1).replace(".pdf", "");
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDPage page = new PDPage(new PDRectangle(420, 200));
            document.addPage(page);
            try (PDPageContentStream text = new PDPageContentStream(document, page)) {
                text.beginText();
                text.setFont(PDType1Font.HELVETICA_BOLD, 16);
                text.newLineAtOffset(30, 120);
                text.showText("E-invoice No. " + invoiceNo);
                text.endText();
            }
            document.save(out);
            return StubReply.bytes("application/pdf", out.toByteArray());
        }
    }
}
