// Stand-in for the data centre's base request class (datacenter: another service of this cloud, not here).
package com.ellerix.datacenter.base;

import java.io.Serializable;

public class Request implements Serializable {
}
