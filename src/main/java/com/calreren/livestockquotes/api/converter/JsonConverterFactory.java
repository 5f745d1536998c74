package com.calreren.livestockquotes.api.converter;

import d.e;
import d.n;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ab;
import okhttp3.ad;

/**
 * Supplies converters that read and write bodies as JSON through a single shared gson instance.
 */
public class JsonConverterFactory extends e.a_2 {
    private final com.google.gson.e gson;

    private JsonConverterFactory(com.google.gson.e gson) {
        // Rejects null up front so every converter it creates has an instance to use.
        if (gson == (null)) throw new NullPointerException("gson == null");
        this.gson = gson;
    }
    public static JsonConverterFactory create() {
        return create(new com.google.gson.e());
    }

    public static JsonConverterFactory create(com.google.gson.e gson) {
        return new JsonConverterFactory(gson);
    }

    @Override
    public e<ad, ?> a(Type type, Annotation[] annotations, n retrofit) {
        // The adapter is looked up per requested type, so one factory serves every response model.
        com.google.gson.t<?> adapter = gson.a(com.google.gson.c.a_2.a(type));
        return new JsonResponseBodyConverter<>(adapter);
    }

    @Override
    public e<?, ab> a(Type type, Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations, n retrofit) {
        com.google.gson.t<?> adapter = gson.a(com.google.gson.c.a_2.a(type));
        return new JsonRequestBodyConverter<>(gson, adapter);
    }

}
