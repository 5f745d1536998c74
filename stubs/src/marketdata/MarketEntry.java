// Stand-in for the outside market data service (quotes, symbol search, news feed), which cannot
// be reached here: one row of the data file, a stock, fund, index or currency.
package marketdata;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Locale;

final class MarketEntry {

    final String symbol, name, exch, exchDisp, type, currency, timezone;
    final double price, prevClose, open, dayLow, dayHigh, yearLow, yearHigh, pe, eps;
    final long volume, marketCap;

    private MarketEntry(String symbol, String name, String exch, String exchDisp, String type,
            String currency, String timezone, double price, double prevClose, double open,
            double dayLow, double dayHigh, double yearLow, double yearHigh, long volume,
            long marketCap, double pe, double eps) {
        this.symbol = symbol;
        this.name = name;
        this.exch = exch;
        this.exchDisp = exchDisp;
        this.type = type;
        this.currency = currency;
        this.timezone = timezone;
        this.price = price;
        this.prevClose = prevClose;
        // Empty cells: the day opens at the previous close and spans price and previous close.
        this.open = open != 0 ? open : prevClose;
        this.dayLow = dayLow != 0 ? dayLow : Math.min(price, prevClose);
        this.dayHigh = dayHigh != 0 ? dayHigh : Math.max(price, prevClose);
        this.yearLow = yearLow;
        this.yearHigh = yearHigh;
        this.volume = volume;
        this.marketCap = marketCap;
        this.pe = pe;
        this.eps = eps;
    }

    /**
     * Reads one line of the data file: symbol, name, exch, exchDisp, type, currency, timezone,
     * price, prevClose, open, dayLow, dayHigh, yearLow, yearHigh, volume, marketCap, pe, eps.
     */
    static MarketEntry parse(String line) {
        String[] c = line.split(",", -1);
        if (c.length != 18) {
            throw new IllegalArgumentException("expected 18 columns: " + line);
        }
        return new MarketEntry(c[0], c[1], c[2], c[3], c[4], c[5], c[6], num(c[7]), num(c[8]),
                num(c[9]), num(c[10]), num(c[11]), num(c[12]), num(c[13]), (long) num(c[14]),
                (long) num(c[15]), num(c[16]), num(c[17]));
    }

    private static double num(String cell) {
        return cell.trim().isEmpty() ? 0 : Double.parseDouble(cell.trim());
    }

    /**
     * A currency row holds rupees for one unit; as the pair INR<code>=X (inverted) it quotes one
     * rupee in that currency, as <code>INR=X one unit in rupees. The pair's currency is the
     * quoted one, e.g. USD for INRUSD=X and INR for USDINR=X.
     */
    MarketEntry pair(boolean inverted) {
        String pairSymbol = inverted ? "INR" + symbol + "=X" : symbol + "INR=X";
        String pairName = inverted ? "INR/" + symbol : symbol + "/INR";
        return new MarketEntry(pairSymbol, pairName, exch, exchDisp, type,
                inverted ? currency : "INR", timezone, inverted ? inverse(price) : price,
                inverted ? inverse(prevClose) : prevClose, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    private static double inverse(double value) {
        return value == 0 ? 0 : BigDecimal.valueOf(1 / value).round(new MathContext(6)).doubleValue();
    }

    double change() {
        return round(price - prevClose, 6);
    }

    /** In percent, e.g. 1.25 for a rise of 1.25%, as the app prints it. */
    double changePercent() {
        return prevClose == 0 ? 0 : round((price - prevClose) / prevClose * 100, 4);
    }

    private static double round(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /** Display form: grouped, 4 decimals for currencies and 2 for the rest. */
    String fmt(double value) {
        return String.format(Locale.US, type.equals("C") ? "%,.4f" : "%,.2f", value);
    }

    String quoteType() {
        switch (type) {
            case "I": return "INDEX";
            case "E": return "ETF";
            case "C": return "CURRENCY";
            default: return "EQUITY";
        }
    }

    String typeDisp() {
        switch (type) {
            case "I": return "Index";
            case "E": return "ETF";
            case "C": return "Currency";
            default: return "Equity";
        }
    }

    /** e.g. in_market for INR, us_market for USD, ccy_market for a currency pair. */
    String market() {
        return type.equals("C") ? "ccy_market" : currency.substring(0, 2).toLowerCase(Locale.US) + "_market";
    }
}
