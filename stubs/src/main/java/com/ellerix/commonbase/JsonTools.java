// Stand-in for the maker's utility library (commonbase): JSON through Jackson, unchecked.
package com.ellerix.commonbase;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonTools {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static String toString(Object o) {
        try {
            return MAPPER.writeValueAsString(o);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static <T> T toBean(String json, Class<T> c) {
        try {
            return MAPPER.readValue(json, c);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
