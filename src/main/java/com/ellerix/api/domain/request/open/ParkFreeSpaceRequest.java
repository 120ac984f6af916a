/*
 * Holds only the park code for a free-space query; Lombok supplies its accessors.
 */
package com.ellerix.api.domain.request.open;

import com.ellerix.commonbase.annotation.NotNull;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ParkFreeSpaceRequest {
    @NotNull
    private String parkCode;
}
