// Stand-in for the maker's utility library (commonbase): car types of an order.
package com.ellerix.commonbase.constants;

public enum PlateTypeEnum {

    临时车(1);

    private final Integer type;

    PlateTypeEnum(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
