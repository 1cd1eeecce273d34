package com.iflytek.util.common;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {

    /**
     * Gson is thread-safe, so all callers share this one instance.
     */
    private static final Gson gson = new Gson();

    /**
     * type is a Class or a TypeToken's type.
     */
    public static Object jsonToBean(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String objectToJson(Object object) {
        return gson.toJson(object);
    }
}
