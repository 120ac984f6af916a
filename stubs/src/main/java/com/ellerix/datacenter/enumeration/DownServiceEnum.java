// Stand-in for the data centre's down-send service types (datacenter: another service of this cloud, not here).
package com.ellerix.datacenter.enumeration;

public enum DownServiceEnum {
    预缴费(3);

    private final Integer serviceType;

    DownServiceEnum(Integer serviceType) {
        this.serviceType = serviceType;
    }

    public Integer getServiceType() {
        return serviceType;
    }
}
