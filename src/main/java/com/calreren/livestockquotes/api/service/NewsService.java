package com.calreren.livestockquotes.api.service;

import com.calreren.livestockquotes.model.quote.QuoteResponse;
import com.calreren.livestockquotes.model.search.SearchResponse;

import b.a.e_2;

import d.c.t;

import okhttp3.ad;

public interface NewsService {

    /**
     * Takes a comma-separated symbol list, as StockQuoteLoader builds it.
     */
    @d.c.f(a = "quote")
    e_2<QuoteResponse> getQuotes(@t(a = "symbols") String symbols);

    /**
     * Returns the raw body; the caller parses the RSS XML itself.
     */
    @d.c.f(a = "headline?region=US&lang=en-US")
    e_2<ad> getNews(@t(a = "s") String symbols);

    @d.c.f(a = "autoc?region=US&lang=en-US")
    e_2<SearchResponse> searchSymbols(@t(a = "query") String query);
}
