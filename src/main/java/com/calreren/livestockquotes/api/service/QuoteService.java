package com.calreren.livestockquotes.api.service;

import com.calreren.livestockquotes.model.response.QuoteEnvelope;

import b.a.e_2;

import d.c.t;

public interface QuoteService {

    /**
     * Asks only for symbol and market price; symbols is a comma-separated list.
     */
    @d.c.f(a = "quote?lang=en-US&formatted=true&fields=symbol,regularMarketPrice")
    e_2<QuoteEnvelope> fetchQuotes(@t(a = "symbols") String symbols);
}
