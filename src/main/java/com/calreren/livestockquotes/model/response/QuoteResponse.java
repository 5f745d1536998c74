/*
 * Holds the quote list under "result" and the "error" value; error is typed Object, so any JSON
 * shape is accepted.
 */
package com.calreren.livestockquotes.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QuoteResponse {

    @SerializedName("result")
    @Expose
    private ArrayList<QuoteInfo> result = null;
    @SerializedName("error")
    @Expose
    private Object error;

    public ArrayList<QuoteInfo> getResult() {
        return result;
    }


}
