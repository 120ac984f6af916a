package com.ellerix.api.domain.response.hangzhou;

import com.ellerix.api.domain.SmartCityHistoryInfo;

import java.util.List;

import lombok.Data;

@Data
public class DownUIDResponse extends HangZhouResponse {

    private List<SmartCityHistoryInfo> result;

    /**
     * Non-static inner class: every DownUID instance needs an enclosing DownUIDResponse instance.
     */
    @Data
    public class DownUID {
        private String UID;
        private String photoID;
        private String billID;
        private String endID;
        private String arriveID;
    }
}
