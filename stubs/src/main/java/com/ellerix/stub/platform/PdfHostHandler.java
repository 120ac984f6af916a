// Stand-in for the hosts the e-invoice platforms serve invoice PDFs from: GET /pdf/<invoice number>.pdf
// answers a real one-page PDF (made with PDFBox) that shows the invoice number.
package com.ellerix.stub.platform;

import java.io.ByteArrayOutputStream;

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

    @Override
    public String prefix() {
        return "/pdf";
    }

    /** Where the PDF of the invoice number is served. */
    public String url(String invoiceNo) {
        return "http://127.0.0.1:" + port + prefix() + "/" + invoiceNo + ".pdf";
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
