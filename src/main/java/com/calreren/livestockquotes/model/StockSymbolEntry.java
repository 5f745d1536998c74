/*
 * Pairs a stock symbol with its name; identity rests on the symbol alone, so two entries with the
 * same symbol but different names are equal.
 */
package com.calreren.livestockquotes.model;

public class StockSymbolEntry {
    private String symbol;
    private String stockName;


    public StockSymbolEntry(String symbol, String stockName) {
        this.symbol = symbol;
        this.stockName = stockName;

    }

    public String getSymbol(){
        return symbol;
    }
    public String getStockName(){
        return stockName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StockSymbolEntry entry = (StockSymbolEntry) o;
        return getSymbol().equals(entry.getSymbol());
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with the symbol-only equals.
        return 0;
    }


}
