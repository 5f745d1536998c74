/*
 * Reads a response body as text, removes every "// " sequence, prints the text to standard output,
 * and parses the rest with a Gson TypeAdapter.
 */
package com.calreren.livestockquotes.api.converter;

import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Converter;

public class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final TypeAdapter<T> adapter;

    JsonResponseBodyConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            String response = value.string().replace("// ", "");
            System.out.println(response);
            return adapter.fromJson(response);
        } finally {
            // The body is closed in finally, so it is released even when parsing throws.
            value.close();
        }
    }
}
