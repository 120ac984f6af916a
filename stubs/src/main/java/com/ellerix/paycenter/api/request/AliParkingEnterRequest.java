// Stand-in for the pay centre's Alipay entry request (paycenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.paycenter.api.request;

import java.io.Serializable;
import lombok.Data;

@Data
public class AliParkingEnterRequest implements Serializable {
    private String parkCode;
    private String orderNo;
    private String plateNum;
    private Long enterTime;
    private String plateColor;

    /** Maps a plate colour name to the Alipay colour code. */
    public static String transColor(String colourName) {
        String[] names = {"蓝色", "黄色", "白色", "黑色", "绿色", "黄绿"};
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(colourName)) {
                return String.valueOf(i + 1);
            }
        }
        return "9";
    }
}
