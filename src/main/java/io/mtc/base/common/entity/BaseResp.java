/*
 * Has no setters, so its fields are filled by reflection-based parsing such as Gson, except data,
 * which instanceData can also set. instanceData both stores its result and returns it.
 */
package io.mtc.base.common.entity;

import com.google.gson.internal.UnsafeAllocator;

import java.lang.reflect.Type;

/**
 * The server's envelope {code, message, data}. Code 0 means success.
 */
public class BaseResp<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    /**
     * Sets data to an instance of the given class, made without running a constructor, so even
     * Void (whose constructor cannot be called) gets a non-null value. A type that has no instance,
     * such as an interface or a parameterized type, leaves data null.
     */
    @SuppressWarnings("unchecked")
    public T instanceData(Type type) {
        try {
            // The cast to Class fails for any other Type; the catch then leaves data unchanged and
            // returns it.
            data = (T) UnsafeAllocator.INSTANCE.newInstance((Class<?>) type);
        } catch (Exception ignored) {
        }
        return data;
    }
}
