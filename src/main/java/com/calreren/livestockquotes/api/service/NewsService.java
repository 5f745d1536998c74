/*
 * Declares three GET endpoints relative to the caller's base URL: quotes parsed into
 * QuoteResponse, headlines returned as a raw body, and symbol search parsed into SearchResponse.
 */
package com.calreren.livestockquotes.api.service;

import com.calreren.livestockquotes.model.quote.QuoteResponse;
import com.calreren.livestockquotes.model.search.SearchResponse;

import io.reactivex.Observable;

import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NewsService {

    @GET("quote")
    Observable<QuoteResponse> getQuotes(@Query("symbols") String symbols);

    @GET("headline?region=US&lang=en-US")
    Observable<ResponseBody> getNews(@Query("s") String symbols);

    @GET("autoc?region=US&lang=en-US")
    Observable<SearchResponse> searchSymbols(@Query("query") String query);
}
