/*
 * Gson model of a search result set: the echoed "Query" string and the "Result" list of matches.
 */
package com.calreren.livestockquotes.model.search;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchResults {

    @SerializedName("Query")
    private String query;

    @SerializedName("Result")
    private ArrayList<SearchItem> result;

    /**
     * Null when the response has no "Result" key.
     */
    public ArrayList<SearchItem> getResult() {
        return result;
    }
}
