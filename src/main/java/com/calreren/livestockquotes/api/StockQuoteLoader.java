package com.calreren.livestockquotes.api;

import com.calreren.livestockquotes.api.converter.JsonConverterFactory;
import com.calreren.livestockquotes.api.service.NewsService;
import com.calreren.livestockquotes.api.service.QuoteListCallback;
import com.calreren.livestockquotes.model.quote.StockQuote;

import d.a.a.h;
import d.n;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.x;

/**
 * Fetches quotes for a fixed list of symbols and reports them through a QuoteListCallback.
 */
public class StockQuoteLoader {

    private String[] symbols;
    private ArrayList<StockQuote> quotes;
    public StockQuoteLoader(String[] symbols){
        this.symbols = symbols;
        quotes = new ArrayList<>();
    }
    /**
     * Joins symbols with commas, e.g. {"A","B","C"} gives "A,B,C"; an empty array gives "".
     */
    private String joinSymbols(){
        String query = "";
        for(int i = 0; i < symbols.length; i++) {
            query += symbols[i];
            if(i != symbols.length - 1){
                query += ",";
            }
        }
        return query;
    }
    /**
     * On failure the callback gets null quotes and a message, the busy text for a
     * SocketTimeoutException and the network text otherwise; setup errors are only logged.
     */
    public void fetchQuotes(QuoteListCallback callback){
        try {
            okhttp3.a.a_2 logging = new okhttp3.a.a_2();
            logging.a(okhttp3.a.a_2.a_3.NONE);
            x okHttpClient = new x.a_2().b(15, TimeUnit.SECONDS).a(15, TimeUnit.SECONDS).a(logging).a();

            n restAdapter = new n.a_2()
                    .a("https://query1.finance.yahoo.com/v7/finance/")
                    .a(h.a())
                    .a(JsonConverterFactory.create())
                    .a(okHttpClient)
                    .a();

            NewsService newsService = restAdapter.a(NewsService.class);
            newsService.getQuotes(joinSymbols())
                    .b(b.a.g.a_2.a())
                    .a(b.a.a.b.a_2.a())
                    .a(quoteResponse -> {
                        callback.onResult(quoteResponse.getQuoteResponse().getQuoteResponse(), null);

                    }, throwable -> callback.onResult(null, throwable instanceof SocketTimeoutException ? "Server seems to be busy, try after some time!!" : "Something is wrong! Please check your network connection and try again later."));
        }catch (Exception e){
            com.google.a.a.a.a.a.a_2.a(e);
        }
    }
}
