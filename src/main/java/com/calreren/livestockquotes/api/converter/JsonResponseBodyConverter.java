package com.calreren.livestockquotes.api.converter;

import d.e;

import okhttp3.ad;

public class JsonResponseBodyConverter<T> implements e {
    private final com.google.gson.t<T> adapter;

    JsonResponseBodyConverter(com.google.gson.t<T> adapter) {
        this.adapter = adapter;
    }

    public T convert(ad value) {
        try {
            // Every "// " in the body is removed before parsing, including inside string values.
            String response = value.e().replace("// ", "");
            System.out.println(response);
            return adapter.a(response);
        } finally {
            value.close();
        }
    }

    @Override
    public Object b(Object value) {
        return convert((ad) value);
    }
}
