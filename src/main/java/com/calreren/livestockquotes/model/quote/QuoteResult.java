/*
 * Gson model of the inner quote object: the list of quotes under "result" and an untyped "error"
 * value.
 */
package com.calreren.livestockquotes.model.quote;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QuoteResult {
    @SerializedName("result")
    private ArrayList<StockQuote> result;

    @SerializedName("error")
    private Object error;

    /**
     * Returns the list as parsed, or null when the JSON has no "result" key.
     */
    public ArrayList<StockQuote> getResult() {
        return result;
    }
}
