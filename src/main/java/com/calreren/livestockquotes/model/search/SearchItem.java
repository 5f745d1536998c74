/*
 * Gson model of one symbol search match, read from the keys exchDisp, symbol, name, exch, type and
 * typeDisp; only four of them have getters.
 */
package com.calreren.livestockquotes.model.search;

import com.google.gson.annotations.SerializedName;

public class SearchItem {

    @SerializedName("exchDisp")
    private String exchDisp;

    @SerializedName("symbol")
    private String symbol;

    @SerializedName("name")
    private String name;

    @SerializedName("exch")
    private String exch;

    @SerializedName("type")
    private String type;

    @SerializedName("typeDisp")
    private String typeDisp;

    public String getSymbol() {
        return symbol;
    }

    /**
     * Returns the raw exch code, not the display form held in exchDisp.
     */
    public String getExch() {
        return exch;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
