/*
 * Payload of a free-time reply that holds only the car's entry time as formatted text.
 */
package com.ellerix.api.domain.response.xiaoju;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class FreeResponse implements Serializable {
    /** 入场时间 yyyy-MM-dd HH:mm:ss */
    private String enterTime;

    public FreeResponse(String enterTime) {
        this.enterTime = enterTime;
    }
}
