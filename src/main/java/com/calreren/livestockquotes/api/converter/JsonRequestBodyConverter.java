package com.calreren.livestockquotes.api.converter;

import com.google.gson.stream.JsonWriter;

import d.e;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.ab;
import okhttp3.v;

public class JsonRequestBodyConverter<T> implements e {
    
    /**
     * Must match the UTF_8 charset the writer encodes with.
     */
    private static final v JSON_MEDIA_TYPE = v.a("application/json; charset=UTF-8");

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final com.google.gson.e gson;

    private final com.google.gson.t<T> adapter;

    JsonRequestBodyConverter(com.google.gson.e gson, com.google.gson.t<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }


    public ab convert(T value) throws IOException {
        c.c_2 buffer = new c.c_2();
        Writer writer = new OutputStreamWriter(buffer.d(), UTF_8);
        JsonWriter jsonWriter = gson.a(writer);
        adapter.a(jsonWriter, value);
        // Closing flushes the writer's buffered characters into the buffer; reading the buffer
        // before this would lose them.
        jsonWriter.close();
        return ab.a(JSON_MEDIA_TYPE, buffer.o());
    }

    @Override
    public Object b(Object value) throws IOException {
        return convert((T) value);
    }
}
