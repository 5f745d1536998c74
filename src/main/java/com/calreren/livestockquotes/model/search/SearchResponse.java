/*
 * Gson model of the top-level search JSON, wrapping the object under the capitalized key
 * "ResultSet".
 */
package com.calreren.livestockquotes.model.search;

import com.google.gson.annotations.SerializedName;

public class SearchResponse {

    @SerializedName("ResultSet")
    private SearchResults resultSet;

    public SearchResults getResultSet() {
        return resultSet;
    }
}
