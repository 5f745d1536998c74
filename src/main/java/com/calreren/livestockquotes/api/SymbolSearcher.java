package com.calreren.livestockquotes.api;

import com.calreren.livestockquotes.api.service.NewsService;
import com.calreren.livestockquotes.api.service.SymbolCallback;
import com.calreren.livestockquotes.model.Stock;
import com.calreren.livestockquotes.model.search.SearchItem;

import d.a.a.h;
import d.n;

import java.util.ArrayList;

import okhttp3.x;

/**
 * Searches symbols by free text and keeps only stocks and indices listed on NSI or BSE.
 */
public class SymbolSearcher {

    /**
     * Reused across calls and handed to the callback as is; search() clears it first, so a new
     * search replaces the old results in this same list.
     */
    private ArrayList<Stock> stocks = new ArrayList<>();
    private String query;

    public SymbolSearcher(String query){
        this.query = query;
    }

    public void search(SymbolCallback callback){
        stocks.clear();
        try {
            okhttp3.a.a_2 logging = new okhttp3.a.a_2();
            logging.a(okhttp3.a.a_2.a_3.NONE);
            x okHttpClient = new x.a_2().a(logging).a();

            n restAdapter = new n.a_2()
                    .a("https://autoc.finance.yahoo.com/")
                    .a(h.a())
                    .a(d.b.a.a_2.a())
                    .a(okHttpClient)
                    .a();

            NewsService newsService = restAdapter.a(NewsService.class);
            newsService.searchSymbols(query)
                    .b(b.a.g.a_2.a())
                    .a(b.a.a.b.a_2.a())
                    .a(response -> {

                        int count = 0;
                        for (SearchItem item : response.getResultSet().getResults()) {
                            String symbol = item.getSymbol();
                            String name = item.getName();
                            String exchange = item.getExch();
                            String type = item.getType();

                            // Exchange and type are compared case-insensitively; type "S" or "I"
                            // passes.
                            if ((exchange.equalsIgnoreCase("NSI") || exchange.equalsIgnoreCase("BSE")) && (type.equalsIgnoreCase("S") || type.equalsIgnoreCase("I"))) {
                                Stock stock = new Stock(symbol, name, exchange);
                                stock.order = 10;
                                count++;
                                stocks.add(stock);
                                 // Only matches are counted, and the check runs after adding, so
                                 // at most 11 stocks are returned.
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
