/*
 * Gson target for one record in the response's result list; many JSON fields are mapped, but only
 * the market price object and the currency code have getters. Boxed types leave absent keys null
 * rather than zero.
 */
package com.calreren.livestockquotes.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuoteInfo {

    @SerializedName("language")
    @Expose
    private String language;
    @SerializedName("quoteType")
    @Expose
    private String quoteType;
    @SerializedName("quoteSourceName")
    @Expose
    private String quoteSourceName;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("exchangeTimezoneName")
    @Expose
    private String exchangeTimezoneName;
    @SerializedName("exchangeTimezoneShortName")
    @Expose
    private String exchangeTimezoneShortName;
    @SerializedName("gmtOffSetMilliseconds")
    @Expose
    private Integer gmtOffSetMilliseconds;
    @SerializedName("market")
    @Expose
    private String market;
    @SerializedName("exchangeDataDelayedBy")
    @Expose
    private Integer exchangeDataDelayedBy;
    @SerializedName("marketState")
    @Expose
    private String marketState;
    @SerializedName("symbol")
    @Expose
    private String symbol;
    @SerializedName("fullExchangeName")
    @Expose
    private String fullExchangeName;
    @SerializedName("exchange")
    @Expose
    private String exchange;
    @SerializedName("sourceInterval")
    @Expose
    private Integer sourceInterval;
    @SerializedName("regularMarketTime")
    @Expose
    private FormattedTime regularMarketTime;
    /**
     * Nested object whose raw number is the price; it is null when the response omits it, so
     * callers must check before reading.
     */
    @SerializedName("regularMarketPrice")
    @Expose
    private FormattedPrice regularMarketPrice;
    @SerializedName("tradeable")
    @Expose
    private Boolean tradeable;


    public FormattedPrice getRegularMarketPrice() {
        return regularMarketPrice;
    }

    public String getCurrency() {
        return currency;
    }


}
