/*
 * Base class for result callbacks. Subclasses implement onResponse and onFailure and may override
 * the start, raw-response and finish hooks. The type argument that a subclass binds is read back
 * by reflection to guide parsing.
 */
package com.iflytek.lab.callback;

import com.iflytek.lab.exception.IflyException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求结束回调方法
 * Calback
 */
public abstract class ActionCallback<T> {

    /**
     * Needs a direct subclass that binds T, as in new ActionCallback<List<Item>>() {}; otherwise
     * the cast to ParameterizedType fails.
     */
    public final Type getType() {
        Type superclass = getClass().getGenericSuperclass();
        return ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    /**
     * True when T is itself generic, such as List<Item>, and false for a plain class.
     */
    public final boolean isListType() {
        Type type = getType();
        return type instanceof ParameterizedType;
    }

    /**
     * 异常回调
     *
     * @param exception
     */
    public abstract void onFailure(IflyException exception);

    /**
     * 请求结束回调
     */
    public void onFinish() {
    }

    /**
     * 请求原始结果回调
     *
     * @param rawResponse
     */
    public void onRawResponse(String rawResponse) {
    }

    /**
     * 请求结果回调
     *
     * @param response
     */
    public abstract void onResponse(T response);

    /**
     * 请求开始回调
     */
    public void onStart() {
    }

}
