package com.calreren.livestockquotes.api;

import com.calreren.livestockquotes.api.converter.JsonConverterFactory;
import com.calreren.livestockquotes.api.service.QuoteService;
import com.calreren.livestockquotes.api.service.SearchCallback;
import com.calreren.livestockquotes.model.Stock;

import d.a.a.h;
import d.n;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.x;

/**
 * Fetches quotes for INR currency pairs, one per symbol, and reports them through a
 * SearchCallback.
 */
public class ForexRateLoader {

    private String[] symbols;

    public ForexRateLoader(String[] symbols){
        this.symbols = symbols;
    }
    /**
     * Builds the comma-separated pair list, e.g. {"USD","EUR"} gives "INRUSD=X,INREUR=X"; an empty
     * array gives "".
     */
    private String buildQuery(){
        String query = "";
        for(int i = 0; i < symbols.length; i++) {
            query += "INR"+symbols[i];
            if(i != symbols.length - 1){
                query += "=X,";
            }else if(i == symbols.length - 1){
                query += "=X";
            }

        }
        return query;
    }
    /**
     * Builds a new client and adapter on every call. On failure the callback gets null quotes and
     * a message: the busy text for a SocketTimeoutException, the network text for anything else.
     */
    public void load(SearchCallback callback){
        try {
            okhttp3.a.a_2 logging = new okhttp3.a.a_2();
            logging.a(okhttp3.a.a_2.a_3.NONE);
            x okHttpClient = new x.a_2().b(45, TimeUnit.SECONDS).a(45, TimeUnit.SECONDS).a(logging).a();

            n restAdapter = new n.a_2()
                    .a("https://query1.finance.yahoo.com/v7/finance/")
                    .a(h.a())
                    .a(JsonConverterFactory.create())
                    .a(okHttpClient)
                    .a();

            QuoteService quoteService = restAdapter.a(QuoteService.class);
            quoteService.fetchQuotes(buildQuery())
                    .b(b.a.g.a_2.a())
                    .a(b.a.a.b.a_2.a())
                    .a(quoteResponse -> {
                        ArrayList<Stock> stocks = new ArrayList<>();
                        callback.onResult(quoteResponse.getQuoteResponse().getQuoteResponse(), null);
                    }, throwable -> callback.onResult(null, throwable instanceof SocketTimeoutException ? "Server seems to be busy, try after some time!!" : "Something is wrong! Please check your network connection and try again later."));
        }catch (Exception e){
            // Setup errors are only logged; the callback is not invoked.
            com.google.a.a.a.a.a.a_2.a(e);
        }
    }
}
