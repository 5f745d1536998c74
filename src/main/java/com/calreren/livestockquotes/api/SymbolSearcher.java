/*
 * Searches for symbols that match free text and returns a filtered list of Stock objects through
 * SymbolCallback on the Android main thread. Search results are parsed with the standard Gson
 * converter. Only items with exchange "NSI" or "BSE" and type "S" or "I" are kept, and their
 * number is capped. Failures of the request or of setup are swallowed, so in those cases the
 * callback is never called.
 */
package com.calreren.livestockquotes.api;

import com.calreren.livestockquotes.api.service.NewsService;
import com.calreren.livestockquotes.api.service.SymbolCallback;
import com.calreren.livestockquotes.model.Stock;
import com.calreren.livestockquotes.model.search.SearchItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SymbolSearcher {

    /**
     * The same list is reused across calls and cleared at the start of each search, so every
     * callback receives this one instance.
     */
    private ArrayList<Stock> stocks = new ArrayList<>();
    private String query;

    public SymbolSearcher(String query){
        this.query = query;
    }

    public void search(SymbolCallback callback){
        stocks.clear();
        try {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
            OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(logging).build();

            // The base URL can be overridden with the system property livestockquotes.search.url.
            Retrofit restAdapter = new Retrofit.Builder()
                    .baseUrl(System.getProperty("livestockquotes.search.url", "https://autoc.finance.yahoo.com/"))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();

            NewsService newsService = restAdapter.create(NewsService.class);
            newsService.searchSymbols(query)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {

                        int count = 0;
                        for (SearchItem item : response.getResultSet().getResult()) {
                            String symbol = item.getSymbol();
                            String name = item.getName();
                            String exchange = item.getExch();
                            String type = item.getType();

                            // Exchange and type are compared without regard to case; an item that
                            // fails either test is skipped and not counted.
                            if ((exchange.equalsIgnoreCase("NSI") || exchange.equalsIgnoreCase("BSE")) && (type.equalsIgnoreCase("S") || type.equalsIgnoreCase("I"))) {
                                Stock stock = new Stock(symbol, name, exchange);
                                // Every accepted stock gets Stock.MAX_ORDER as its order.
                                stock.order = Stock.MAX_ORDER;
                                count++;
                                stocks.add(stock);
                                 // The check comes after the add, so the loop stops once the
                                 // eleventh item is accepted: count reaches 11, which exceeds 10,
                                 // and the loop breaks.
                                 if (count > 10) {
                                     break;
                                 }
                            }
                        }
                        if(stocks != null){
                            callback.onResult(stocks);
                        }
                    }, throwable -> {});
        }catch (Exception e){
        }
    }
}
