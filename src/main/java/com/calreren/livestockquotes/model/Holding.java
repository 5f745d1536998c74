/*
 * Holds a quantity of a symbol bought at a price; equals and hashCode both use all three fields,
 * which keeps them consistent for hash-based collections.
 */
package com.calreren.livestockquotes.model;

public class Holding {
    private String symbol;
    private int quantity;
    private double boughtPrice;

    public Holding(String symbol, int quantity, double boughtPrice) {
        this.symbol = symbol;
        this.quantity = quantity;
        this.boughtPrice = boughtPrice;
    }

    public String getSymbol(){
        return symbol;
    }
    public int getQuantity(){
        return quantity;
    }
    public double getBoughtPrice(){
        return boughtPrice;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Holding holding = (Holding) o;
        // Double.compare treats NaN as equal to itself and 0.0 as unequal to -0.0, matching the
        // bit-based hash below; a null symbol throws here.
        return getQuantity() == holding.getQuantity() &&
                Double.compare(holding.getBoughtPrice(), getBoughtPrice()) == 0 &&
                getSymbol().equals(holding.getSymbol());
    }

    @Override
    public int hashCode() {

        int result;
        long temp;
        result = getSymbol().hashCode();
        result = 31 * result + getQuantity();
        // XOR folds the price's 64 bits into 32; symbol "A" (hash 65), quantity 2 and price 0.0
        // give 31*65+2 = 2017, then 31*2017+0 = 62527.
        temp = Double.doubleToLongBits(getBoughtPrice());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
