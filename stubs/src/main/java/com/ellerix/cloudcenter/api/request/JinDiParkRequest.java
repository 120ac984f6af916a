// Stand-in for the cloud centre's JinDi parking registration (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.api.request;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class JinDiParkRequest implements Serializable {
    private String parkCode;
    private String mainCar;
    private List<String> viceCars;
}
