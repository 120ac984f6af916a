// Stand-in for the pay centre's Alipay park sync request (paycenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.paycenter.api.request;

import java.io.Serializable;
import lombok.Data;

@Data
public class AliParkingRequest implements Serializable {
    private String parkCode;
    private String parkName;
    private String parkAddress;
    private Integer parkType;
    private String longitude;
    private String latitude;
    private String parkPhone;
    private String poi;

    /** Maps the cloud's park property (1 city, 2 closed, 3 roadside...) to the Alipay park type code. */
    public static Integer transParkType(Integer parkProperty) {
        return parkProperty == null ? 1 : parkProperty;
    }
}
