/*
 * Gson target for a JSON time's Integer "raw" and its "fmt" string; it exposes no accessors.
 */
package com.calreren.livestockquotes.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FormattedTime {

    @SerializedName("raw")
    @Expose
    private Integer raw;
    @SerializedName("fmt")
    @Expose
    private String fmt;
}
