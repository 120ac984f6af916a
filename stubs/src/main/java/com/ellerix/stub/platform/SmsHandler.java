// Stand-in for the SMS gateway (api.msg.*): form parameters OperID, OperPass, AppendID, DesMobile
// (comma-separated on the batch path) and Content; it answers XML <response><code> (03 sent, 01 batch
// sent, 04 wrong account) with a <message> per mobile carrying its msgid.
package com.ellerix.stub.platform;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class SmsHandler implements PlatformHandler {

    @Value("${api.msg.oper-id}")
    private String operId;

    @Value("${api.msg.oper-pass}")
    private String operPass;

    private final AtomicLong seq = new AtomicLong(System.currentTimeMillis());

    @Override
    public String prefix() {
        return "/sms";
    }

    @Override
    public StubReply handle(StubCall call) {
        Map<String, String> params = call.params();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><code>");
        if (!operId.equals(params.get("OperID")) || !operPass.equals(params.get("OperPass"))) {
            return StubReply.bytes("text/xml", xml.append("04</code></response>").toString().getBytes());
        }
        xml.append(call.getPath().equals("/batch") ? "01" : "03").append("</code>");
        for (String mobile : params.get("DesMobile").split(",")) {
            xml.append("<message><desmobile>").append(mobile).append("</desmobile><msgid>")
                    .append(seq.incrementAndGet()).append("</msgid></message>");
        }
        return StubReply.bytes("text/xml", xml.append("</response>").toString().getBytes());
    }
}
