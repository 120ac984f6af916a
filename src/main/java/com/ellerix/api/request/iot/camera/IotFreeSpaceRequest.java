/*
 * Serializable report of a free-space count and cloud time, with Lombok accessors.
 */
package com.ellerix.api.request.iot.camera;

import com.ellerix.commonbase.annotation.NotNull;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

@Getter
@Setter
@ToString
public class IotFreeSpaceRequest implements Serializable {
    private String messageId;
    /**
     * Marked NotNull like cloudTime; messageId is not.
     */
    @NotNull
    private Integer freeSpace;

    @NotNull
    private String cloudTime;
}
