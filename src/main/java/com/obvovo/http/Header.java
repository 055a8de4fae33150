/*
 * Immutable pair of a response header's name and value.
 */
package com.obvovo.http;

/**
 * 一个响应头：名称与值
 */
public final class Header {

    private final String name;
    private final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
