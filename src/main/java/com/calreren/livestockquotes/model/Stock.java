/*
 * Describes a listed stock by symbol, name and exchange, plus a public order value and an open map
 * of extra properties.
 */
package com.calreren.livestockquotes.model;

import com.calreren.livestockquotes.utils.FormatUtils;

import java.util.HashMap;
import java.util.Map;

public class Stock {
    private String symbol, name,  exchange;
    public int order;
    private boolean checkedBox = false;
    public Map<String, Object> additionalProperties = new HashMap();

    public static final int MAX_ORDER = 10;

    public Stock(String symbol, String name, String exchange) {
        this.symbol = symbol;
        this.name = name;
        this.exchange = exchange;
    }

    public String getSymbol() { return this.symbol; }

    public void setCheckedBox(boolean checkedBox) { this.checkedBox = checkedBox; }


    public String getName() {
        return name;
    }

    /**
     * Returns the stored exchange passed through FormatUtils.normalizeExchange, not the raw value
     * given to the constructor.
     */
    public String getExchangeName() {
        return FormatUtils.normalizeExchange(this.exchange);
    }
}
