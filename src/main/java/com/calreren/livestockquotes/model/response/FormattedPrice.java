/*
 * Gson target for a JSON price with a numeric "raw" and a display "fmt" string; only the number
 * has a getter.
 */
package com.calreren.livestockquotes.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FormattedPrice {

    @SerializedName("raw")
    @Expose
    private Double raw;
    @SerializedName("fmt")
    @Expose
    private String fmt;

    public Double getRaw() {
        return raw;
    }
}
