// Stand-in for the maker's utility library (commonbase): unique numbers for trades, orders and
// discounts (digits only).
package com.ellerix.commonbase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public class CodeTools {

    private static final AtomicInteger SEQ = new AtomicInteger();

    public static String GenerateTradeNo() {
        return next("1");
    }

    public static String GenerateOrderNum() {
        return next("2");
    }

    public static String GenerateDiscountNo() {
        return next("3");
    }

    private static String next(String kind) {
        return kind + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())
                + String.format("%04d", SEQ.incrementAndGet() % 10000);
    }
}
