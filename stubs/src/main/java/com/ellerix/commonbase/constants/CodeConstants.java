// Stand-in for the maker's utility library (commonbase): the message of a response code.
package com.ellerix.commonbase.constants;

import java.util.HashMap;
import java.util.Map;

public class CodeConstants {

    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        NAMES.put("200", "成功");
        NAMES.put("405", "重复请求");
        NAMES.put("408", "第三方服务请求失败");
        for (CodeConstantsEnum e : CodeConstantsEnum.values()) {
            NAMES.put(e.getCode(), e.getMsg());
        }
    }

    public static String getName(String code) {
        return NAMES.getOrDefault(code, "未知错误");
    }
}
