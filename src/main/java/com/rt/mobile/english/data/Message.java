/*
 * Generic envelope that holds a service response payload in data, which has no setter.
 */
package com.rt.mobile.english.data;

public class Message<T> {

    private T data;

    public T getData() {
        return data;
    }
}
