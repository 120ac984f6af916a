/*
 * Maps province-level region names to six-digit region codes. getCode scans the constants in
 * declaration order and returns the code of the first constant whose short name begins the given
 * text.
 */
package com.ellerix.api.common.enumeration;

/**
 * 金财商户注册的省份行政区划代码
 */
public enum GoldenProvince {
    BEIJING("北京", "110000"), TIANJIN("天津", "120000"), HEBEI("河北", "130000"), SHANXI("山西", "140000"),
    NEIMENGGU("内蒙古", "150000"), LIAONING("辽宁", "210000"), JILIN("吉林", "220000"), HEILONGJIANG("黑龙江", "230000"),
    SHANGHAI("上海", "310000"), JIANGSU("江苏", "320000"), ZHEJIANG("浙江", "330000"), ANHUI("安徽", "340000"),
    FUJIAN("福建", "350000"), JIANGXI("江西", "360000"), SHANDONG("山东", "370000"), HENAN("河南", "410000"),
    HUBEI("湖北", "420000"), HUNAN("湖南", "430000"), GUANGDONG("广东", "440000"), GUANGXI("广西", "450000"),
    HAINAN("海南", "460000"), CHONGQING("重庆", "500000"), SICHUAN("四川", "510000"), GUIZHOU("贵州", "520000"),
    YUNNAN("云南", "530000"), XIZANG("西藏", "540000"), SHAANXI("陕西", "610000"), GANSU("甘肃", "620000"),
    QINGHAI("青海", "630000"), NINGXIA("宁夏", "640000"), XINJIANG("新疆", "650000"), TAIWAN("台湾", "710000"),
    XIANGGANG("香港", "810000"), AOMEN("澳门", "820000");

    private final String name;
    private final String code;

    GoldenProvince(String name, String code) {
        this.name = name;
        this.code = code;
    }

    /**
     * 省份名称（可带“省”“市”“自治区”等）对应的代码，未知为null
     */
    public static String getCode(String provinceName) {
        for (GoldenProvince province : values()) {
            // Prefix matching lets full names pass: "浙江省" matches ZHEJIANG and gives "330000".
            // Null, or text that begins with no short name, such as "", falls through to null.
            if (provinceName != null && provinceName.startsWith(province.name)) {
                return province.code;
            }
        }
        return null;
    }
}
