/*
 * Thin wrapper over one Gson instance, reused across calls, that converts objects to JSON and
 * back.
 */
package com.dorvazo.kl_utils.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON 与对象互转
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static String beanToString(Object object) {
        return gson.toJson(object);
    }

    public static <T> T stringToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> List<T> stringToList(String json, Class<T> cls) {
        // TypeToken.getParameterized builds the type List<cls> at run time, so the elements come
        // back as cls objects rather than maps.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }
}
