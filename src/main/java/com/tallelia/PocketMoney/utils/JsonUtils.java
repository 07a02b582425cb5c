package com.tallelia.PocketMoney.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class JsonUtils{

    /**
     * Returns null if the text does not parse, or if it is null or empty. A parse failure is only
     * printed.
     */
    public static <T> T jsonObject(Class<T> Obclass, String jsonstr) {
        Gson gson = new Gson();
        T object = null;
        try {
            object = gson.fromJson(jsonstr, Obclass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 将json文本转换成LinkedList
     * T在运行时被擦除，列表元素不会被转换成T
     */
    public static <T> LinkedList<T> jsonObjectList(String jsonstr) {
        Type type = new TypeToken<LinkedList<T>>() {}.getType();
        // Unlike jsonObject, a parse error is not caught here and reaches the caller.
        LinkedList<T> objectarray = new Gson().fromJson(jsonstr, type);
        return objectarray;
    }
}
