// Stand-in for the access centre's third-party park service (accesscenter: another service of this cloud, not here);
// it is injected but nothing here calls it.
package com.ellerix.accesscenter.stub;

import com.ellerix.accesscenter.api.ThirdParkService;
import org.springframework.stereotype.Service;

@Service("thirdParkService")
public class ThirdParkServiceStub implements ThirdParkService {
}
