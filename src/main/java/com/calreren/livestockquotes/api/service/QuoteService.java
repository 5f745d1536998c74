/*
 * Declares one GET call that requests quotes for comma-separated symbols and asks only for the
 * symbol and regularMarketPrice fields.
 */
package com.calreren.livestockquotes.api.service;

import com.calreren.livestockquotes.model.response.QuoteEnvelope;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface QuoteService {

    @GET("quote?lang=en-US&formatted=true&fields=symbol,regularMarketPrice")
    Observable<QuoteEnvelope> fetchQuotes(@Query("symbols") String symbols);
}
