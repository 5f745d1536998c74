/*
 * Outermost Gson target: it reads the "quoteResponse" object, which holds the list of per-symbol
 * quotes.
 */
package com.calreren.livestockquotes.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuoteEnvelope {

    @SerializedName("quoteResponse")
    @Expose
    private QuoteResponse quoteResponse;

    public QuoteResponse getQuoteResponse() {
        return quoteResponse;
    }
}
