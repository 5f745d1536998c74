/*
 * Gson model of one quote entry from the quote list, with a display helper layer over the raw
 * fields. Plain getters return the parsed values, while getExchange, getFormattedPrice,
 * getFormattedChange and getChangeColor turn them into text and colors through FormatUtils.
 * getChangeColor depends on isChangePositive, and so on the change value, and also on the ticker
 * color preference read at call time. The same quote can therefore render in another color after
 * that preference changes.
 */
package com.calreren.livestockquotes.model.quote;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.calreren.livestockquotes.model.StockPrice;
import com.calreren.livestockquotes.utils.FormatUtils;
import com.google.gson.annotations.SerializedName;

public class StockQuote extends StockPrice {

    /**
     * Gson fills each field by reflection from the JSON key in its annotation, so the annotation
     * string, not the field name, must match the response. A key missing from the JSON leaves the
     * Java default of 0, false or null.
     */
    @SerializedName("language")
    private String language;

    @SerializedName("exchangeDataDelayedBy")
    private long exchangeDataDelayedBy;

    /**
     * Timestamp fields are kept as raw long numbers and never converted here, so their unit is
     * whatever the response uses.
     */
    @SerializedName("earningsTimestampEnd")
    private long earningsTimestampEnd;

    @SerializedName("earningsTimestampStart")
    private long earningsTimestampStart;

    @SerializedName("trailingAnnualDividendRate")
    private double trailingAnnualDividendRate;

    @SerializedName("epsForward")
    private double epsForward;

    @SerializedName("bookValue")
    private double bookValue;

    @SerializedName("fiftyTwoWeekLow")
    private double fiftyTwoWeekLow;

    @SerializedName("averageDailyVolume10Day")
    private long averageDailyVolume10Day;

    @SerializedName("earningsTimestamp")
    private long earningsTimestamp;

    @SerializedName("fiftyTwoWeekLowChange")
    private double fiftyTwoWeekLowChange;

    @SerializedName("averageDailyVolume3Month")
    private long averageDailyVolume3Month;

    @SerializedName("epsTrailingTwelveMonths")
    private double epsTrailingTwelveMonths;

    @SerializedName("shortName")
    private String shortName;

    @SerializedName("dividendDate")
    private long dividendDate;

    @SerializedName("sharesOutstanding")
    private long sharesOutstanding;

    @SerializedName("regularMarketPrice")
    private double regularMarketPrice;

    @SerializedName("regularMarketPreviousClose")
    private double regularMarketPreviousClose;

    @SerializedName("ask")
    private double ask;

    @SerializedName("regularMarketOpen")
    private double regularMarketOpen;

    @SerializedName("bidSize")
    private long bidSize;

    @SerializedName("regularMarketChange")
    private double regularMarketChange;

    @SerializedName("market")
    private String market;

    @SerializedName("regularMarketTime")
    private long regularMarketTime;

    @SerializedName("twoHundredDayAverageChange")
    private double twoHundredDayAverageChange;

    @SerializedName("fiftyTwoWeekLowChangePercent")
    private double fiftyTwoWeekLowChangePercent;

    /**
     * Range fields such as this one and fiftyTwoWeekRange stay as the text sent in the response;
     * no code here splits them into numbers.
     */
    @SerializedName("regularMarketDayRange")
    private String regularMarketDayRange;

    @SerializedName("sourceInterval")
    private long sourceInterval;

    @SerializedName("trailingAnnualDividendYield")
    private double trailingAnnualDividendYield;

    @SerializedName("exchangeTimezoneName")
    private String exchangeTimezoneName;

    @SerializedName("exchangeTimezoneShortName")
    private String exchangeTimezoneShortName;

    @SerializedName("gmtOffSetMilliseconds")
    private long gmtOffSetMilliseconds;

    @SerializedName("esgPopulated")
    private boolean esgPopulated;

    @SerializedName("regularMarketChangePercent")
    private double regularMarketChangePercent;

    @SerializedName("tradeable")
    private boolean tradeable;

    @SerializedName("fiftyTwoWeekHighChange")
    private double fiftyTwoWeekHighChange;

    @SerializedName("regularMarketDayHigh")
    private double regularMarketDayHigh;

    @SerializedName("fiftyTwoWeekHigh")
    private double fiftyTwoWeekHigh;

    @SerializedName("currency")
    private String currency;

    /**
     * Market cap, volumes and share counts are long because such counts can pass the int limit of
     * about 2.1 billion.
     */
    @SerializedName("marketCap")
    private long marketCap;

    @SerializedName("fiftyDayAverage")
    private double fiftyDayAverage;

    @SerializedName("fiftyTwoWeekHighChangePercent")
    private double fiftyTwoWeekHighChangePercent;

    @SerializedName("exchange")
    private String exchange;

    @SerializedName("regularMarketVolume")
    private long regularMarketVolume;

    @SerializedName("quoteType")
    private String quoteType;

    @SerializedName("messageBoardId")
    private String messageBoardId;

    @SerializedName("askSize")
    private long askSize;

    @SerializedName("marketState")
    private String marketState;

    @SerializedName("regularMarketDayLow")
    private double regularMarketDayLow;

    @SerializedName("bid")
    private double bid;

    @SerializedName("twoHundredDayAverage")
    private double twoHundredDayAverage;

    @SerializedName("twoHundredDayAverageChangePercent")
    private double twoHundredDayAverageChangePercent;

    @SerializedName("forwardPE")
    private double forwardPE;

    @SerializedName("fullExchangeName")
    private String fullExchangeName;

    @SerializedName("longName")
    private String longName;

    @SerializedName("quoteSourceName")
    private String quoteSourceName;

    @SerializedName("symbol")
    private String symbol;

    @SerializedName("priceHint")
    private long priceHint;

    @SerializedName("financialCurrency")
    private String financialCurrency;

    @SerializedName("trailingPE")
    private double trailingPE;

    @SerializedName("preMarketChange")
    private double preMarketChange;

    @SerializedName("fiftyDayAverageChangePercent")
    private double fiftyDayAverageChangePercent;

    @SerializedName("preMarketChangePercent")
    private double preMarketChangePercent;

    @SerializedName("fiftyTwoWeekRange")
    private String fiftyTwoWeekRange;

    @SerializedName("priceToBook")
    private double priceToBook;

    @SerializedName("fiftyDayAverageChange")
    private double fiftyDayAverageChange;

    @SerializedName("preMarketTime")
    private long preMarketTime;

    @SerializedName("preMarketPrice")
    private double preMarketPrice;

    /**
     * Plain getters return the stored value unchanged, so a key missing from the JSON reaches
     * callers as 0 or null.
     */
    public double getRegularMarketDayHigh() {
        return regularMarketDayHigh;
    }

    public long getMarketCap() {
        return marketCap;
    }

    public double getFiftyTwoWeekLow() {
        return fiftyTwoWeekLow;
    }

    public long getRegularMarketVolume() {
        return regularMarketVolume;
    }

    public double getRegularMarketDayLow() {
        return regularMarketDayLow;
    }

    /**
     * Passes the code through FormatUtils.normalizeExchange, so a quote sent with NSI reports NSE.
     * The field must be non-null, because normalizeExchange calls equalsIgnoreCase on it.
     */
    public String getExchange() {
        return FormatUtils.normalizeExchange(exchange);
    }

    public String getShortName() {
        return shortName;
    }

    public double getRegularMarketOpen() {
        return regularMarketOpen;
    }

    public double getRegularMarketChangePercent() {
        return regularMarketChangePercent;
    }

    public double getTrailingPE() {
        return trailingPE;
    }

    public double getRegularMarketPreviousClose() {
        return regularMarketPreviousClose;
    }

    public double getFiftyTwoWeekHigh() {
        return fiftyTwoWeekHigh;
    }

    public double getRegularMarketChange() {
        return regularMarketChange;
    }

    public double getRegularMarketPrice() {
        return regularMarketPrice;
    }

    public double getEpsTrailingTwelveMonths() {
        return epsTrailingTwelveMonths;
    }

    public String getLongName() {
        return longName;
    }

    /**
     * Two decimals via String.format, e.g. 12.5 gives "12.50". No thousands separator is added,
     * and the decimal mark follows the default locale.
     */
    public String getFormattedPrice() {
        return FormatUtils.formatTwoDecimals(regularMarketPrice);
    }
    /**
     * Builds "change (percent%)" from the two change getters, e.g. change -1.5 and percent -0.8234
     * give "-1.50 (-0.82%)". The percent is printed as stored, with no scaling by 100.
     */
    public String getFormattedChange() {
        return FormatUtils.formatTwoDecimals(getRegularMarketChange()) + " (" + FormatUtils.formatTwoDecimals(getRegularMarketChangePercent()) + "%)";
    }

    /**
     * Zero counts as positive, so an unchanged quote takes the up color.
     */
    public boolean isChangePositive() {
        return getRegularMarketChange() >= 0;
    }

    /**
     * Takes the up or down color resource id chosen by the ticker color preference, then resolves
     * it to a color value for the given context through ContextCompat.
     */
    public int getChangeColor(Context context) {
        return (isChangePositive()) ? ContextCompat.getColor(context, FormatUtils.getTickerUpColor()) : ContextCompat.getColor(context, FormatUtils.getTickerDownColor());
    }

    /**
     * Returns the symbol as received, including any suffix such as .NS, which
     * FormatUtils.stripExchangeSuffix can remove.
     */
    public String getSymbol() {
        return symbol;
    }
}
