// Stand-in for the maker's utility library (commonbase): discount types (1 full, 2 time, 3 amount).
package com.ellerix.commonbase.constants;

public enum DiscountTypeEnum {

    减免时间(2),
    减免金额(3);

    private final Integer type;

    DiscountTypeEnum(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
