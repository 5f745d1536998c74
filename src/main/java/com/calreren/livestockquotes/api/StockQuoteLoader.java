/*
 * Requests quotes for several symbols in one call and reports through QuoteListCallback on the
 * Android main thread. It joins the symbols with commas and fetches through NewsService.getQuotes
 * on an IO thread. Success passes the result list with a null message. Failure passes null with a
 * message that tells socket timeouts apart from other errors.
 */
package com.calreren.livestockquotes.api;

import com.calreren.livestockquotes.api.converter.JsonConverterFactory;
import com.calreren.livestockquotes.api.service.NewsService;
import com.calreren.livestockquotes.api.service.QuoteListCallback;
import com.calreren.livestockquotes.model.quote.StockQuote;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class StockQuoteLoader {

    private String[] symbols;
    private ArrayList<StockQuote> quotes;
    public StockQuoteLoader(String[] symbols){
        this.symbols = symbols;
        quotes = new ArrayList<>();
    }
    /**
     * Joins the symbols with commas and no trailing separator; {"A","B","C"} gives "A,B,C", and an
     * empty array gives "".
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
    public void fetchQuotes(QuoteListCallback callback){
        try {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
            // Timeouts are 15 seconds, a third of what ForexRateLoader uses, so a slow server
            // brings the "busy" message sooner.
            OkHttpClient okHttpClient = new OkHttpClient.Builder().readTimeout(15, TimeUnit.SECONDS).connectTimeout(15, TimeUnit.SECONDS).addInterceptor(logging).build();

            // Uses the same livestockquotes.quote.url property and default as ForexRateLoader, but
            // calls the plain quote path without its fixed extra parameters.
            Retrofit restAdapter = new Retrofit.Builder()
                    .baseUrl(System.getProperty("livestockquotes.quote.url", "https://query1.finance.yahoo.com/v7/finance/"))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(JsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();

            NewsService newsService = restAdapter.create(NewsService.class);
            newsService.getQuotes(joinSymbols())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(quoteResponse -> {
                        callback.onResult(quoteResponse.getQuoteResponse().getResult(), null);

                    }, throwable -> callback.onResult(null, throwable instanceof SocketTimeoutException ? "Server seems to be busy, try after some time!!" : "Something is wrong! Please check your network connection and try again later."));
        }catch (Exception e){
            // Exceptions thrown while building the client or subscribing are only printed, and no
            // callback is made.
            e.printStackTrace();
        }
    }
}
