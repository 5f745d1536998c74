/*
 * Fetches quotes for a list of symbols in one request and reports the outcome through
 * SearchCallback. Each symbol is rewritten into a pair-style ticker, the tickers are joined into
 * one query, and the query goes through QuoteService on an IO thread. The callback runs on the
 * Android main thread. On success it gets the result list and a null message; on failure it gets a
 * null list and a message that depends on whether the failure was a socket timeout.
 */
package com.calreren.livestockquotes.api;

import com.calreren.livestockquotes.api.converter.JsonConverterFactory;
import com.calreren.livestockquotes.api.service.QuoteService;
import com.calreren.livestockquotes.api.service.SearchCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ForexRateLoader {

    private String[] symbols;

    public ForexRateLoader(String[] symbols){
        this.symbols = symbols;
    }
    /**
     * Wraps each symbol as "INR" + symbol + "=X" and separates entries with commas, leaving no
     * trailing comma; for {"USD","EUR"} it returns "INRUSD=X,INREUR=X", and for an empty array it
     * returns "".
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
    public void load(SearchCallback callback){
        try {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
            // Both timeouts are 45 seconds; exceeding them raises SocketTimeoutException, which
            // the error handler below turns into the "busy" message.
            OkHttpClient okHttpClient = new OkHttpClient.Builder().readTimeout(45, TimeUnit.SECONDS).connectTimeout(45, TimeUnit.SECONDS).addInterceptor(logging).build();

            // The base URL can be overridden by the system property livestockquotes.quote.url,
            // read on every load; JsonConverterFactory parses the body and the RxJava 2 adapter
            // lets fetchQuotes return an Observable.
            Retrofit restAdapter = new Retrofit.Builder()
                    .baseUrl(System.getProperty("livestockquotes.quote.url", "https://query1.finance.yahoo.com/v7/finance/"))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(JsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();

            QuoteService quoteService = restAdapter.create(QuoteService.class);
            quoteService.fetchQuotes(buildQuery())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(quoteResponse -> {
                        callback.onResult(quoteResponse.getQuoteResponse().getResult(), null);
                    }, throwable -> callback.onResult(null, throwable instanceof SocketTimeoutException ? "Server seems to be busy, try after some time!!" : "Something is wrong! Please check your network connection and try again later."));
        }catch (Exception e){
            // Exceptions thrown while building the client or subscribing are only printed, and the
            // callback is not called.
            e.printStackTrace();
        }
    }
}
