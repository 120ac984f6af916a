// Stand-in for the maker's utility library (commonbase): builds, tests and parses responses.
package com.ellerix.commonbase;

import java.util.List;

import com.ellerix.commonbase.constants.CodeConstants;
import com.ellerix.commonbase.constants.CodeConstantsEnum;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

public class ResultTools {

    private static final String SUCCESS = "200";

    public static <T> ObjectResponse<T> success() {
        return new ObjectResponse<>(SUCCESS, CodeConstants.getName(SUCCESS));
    }

    @SuppressWarnings("unchecked")
    public static <T> ObjectResponse<T> success(Object data) {
        return new ObjectResponse<>(SUCCESS, CodeConstants.getName(SUCCESS), (T) data);
    }

    public static <T> ObjectResponse<T> fail(CodeConstantsEnum e) {
        return new ObjectResponse<>(e.getCode(), e.getMsg());
    }

    public static <T> ObjectResponse<T> fail(String code, String msg) {
        return new ObjectResponse<>(code, msg);
    }

    public static boolean isSuccess(ObjectResponse<?> response) {
        return response != null && SUCCESS.equals(response.getCode());
    }

    /** The JSON text of a response. */
    public static String setResponse(String code, String msg) {
        return DataChangeTools.bean2gson(new ObjectResponse<>(code, msg));
    }

    public static String setResponse(String code, String msg, Object data) {
        return DataChangeTools.bean2gson(new ObjectResponse<>(code, msg, data));
    }

    /** Parses a response; null when the text is not one. */
    public static ObjectResponse getObjectResponse(String json) {
        return parse(json, null);
    }

    public static <T> ObjectResponse getObjectResponse(String json, Class<T> dataClass) {
        return parse(json, dataClass);
    }

    public static <T> ObjectResponse getObjectListResponse(String json, Class<T> elementClass) {
        return parse(json, TypeToken.getParameterized(List.class, elementClass).getType());
    }

    private static ObjectResponse parse(String json, java.lang.reflect.Type dataType) {
        try {
            JsonElement tree = JsonParser.parseString(json);
            if (!tree.isJsonObject()) {
                return null;
            }
            JsonObject o = tree.getAsJsonObject();
            ObjectResponse<Object> response = new ObjectResponse<>();
            response.setCode(o.has("code") && !o.get("code").isJsonNull() ? o.get("code").getAsString() : null);
            response.setMsg(o.has("msg") && !o.get("msg").isJsonNull() ? o.get("msg").getAsString() : null);
            JsonElement data = o.get("data");
            if (data != null && !data.isJsonNull()) {
                response.setData(DataChangeTools.GSON.fromJson(data, dataType == null ? Object.class : dataType));
            }
            return response;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
