/*
 * Parses JSON text with Gson, either into one object of a given class or into a LinkedList whose
 * elements are of that class.
 */
package com.tallelia.PocketMoney.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class JsonUtils{

    public static <T> T jsonObject(Class<T> Obclass, String jsonstr) {
        Gson gson = new Gson();
        T object = null;
        // Any parse error is printed and null is returned, so callers must check for null.
        try {
            object = gson.fromJson(jsonstr, Obclass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 将json文本转换成LinkedList
     * 列表元素按Obclass转换
     */
    public static <T> LinkedList<T> jsonObjectList(Class<T> Obclass, String jsonstr) {
        // Builds the runtime type LinkedList<Obclass>; without it Gson would not know the element
        // class.
        Type type = TypeToken.getParameterized(LinkedList.class, Obclass).getType();
        // There is no catch here, so malformed JSON throws to the caller, unlike jsonObject.
        return new Gson().fromJson(jsonstr, type);
    }
}
