/*
 * Gson model for the top-level quote JSON, wrapping its single "quoteResponse" object.
 */
package com.calreren.livestockquotes.model.quote;

import com.google.gson.annotations.SerializedName;

public class QuoteResponse {
    @SerializedName("quoteResponse")
    private QuoteResult quoteResponse;

    public QuoteResult getQuoteResponse() {
        return quoteResponse;
    }

}
