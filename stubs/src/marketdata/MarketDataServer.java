// Stand-in for the outside market data service (quotes, symbol search, news feed), which cannot
// be reached here: a small HTTP server answering the three paths the app's loaders call, from
// the rows of a data file (stubs/market-data.csv).
package marketdata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

/**
 * GET /v7/finance/quote?symbols=A,B[&formatted=true]  quotes, one per known symbol, in order
 * GET /autoc?query=text                                 symbols whose symbol or name holds text
 * GET /rss/2.0/headline?s=SYMBOL                         an RSS 2.0 feed about the symbol
 */
public class MarketDataServer {

    private final HttpServer server;
    /** Rows by upper-case symbol, in file order. */
    private final Map<String, MarketEntry> entries = new LinkedHashMap<>();

    private MarketDataServer(int port, String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#") && !line.startsWith("symbol,")) {
                MarketEntry entry = MarketEntry.parse(line);
                entries.put(entry.symbol.toUpperCase(Locale.US), entry);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v7/finance/quote", exchange -> answer(exchange, "application/json", this::quotes));
        server.createContext("/autoc", exchange -> answer(exchange, "application/json", this::search));
        server.createContext("/rss/2.0/headline", exchange -> answer(exchange, "application/rss+xml", this::feed));
        server.start();
    }

    /** Starts the server on the loopback address; port 0 picks a free port. */
    public static MarketDataServer start(int port, String dataFile) throws IOException {
        return new MarketDataServer(port, dataFile);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Base URL for livestockquotes.quote.url. */
    public String getQuoteUrl() {
        return "http://127.0.0.1:" + getPort() + "/v7/finance/";
    }

    /** Base URL for livestockquotes.search.url. */
    public String getSearchUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** Base URL for livestockquotes.news.url. */
    public String getNewsUrl() {
        return "http://127.0.0.1:" + getPort() + "/rss/2.0/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        MarketDataServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                args.length > 1 ? args[1] : "stubs/market-data.csv");
        System.out.println("Market data stand-in running; point the app at it with:");
        System.out.println("  -Dlivestockquotes.quote.url=" + server.getQuoteUrl());
        System.out.println("  -Dlivestockquotes.search.url=" + server.getSearchUrl());
        System.out.println("  -Dlivestockquotes.news.url=" + server.getNewsUrl());
    }

    /** Sends what body makes of the request, or its error with status 500. */
    private static void answer(HttpExchange exchange, String contentType, Function<HttpExchange, String> body) throws IOException {
        int status = 200;
        String text;
        try {
            text = body.apply(exchange);
        } catch (RuntimeException e) {
            status = 500;
            contentType = "text/plain";
            text = e.toString();
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> params(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    /** A data row, or a currency pair INR<code>=X or <code>INR=X made from a currency row. */
    private MarketEntry lookUp(String symbol) {
        String key = symbol.trim().toUpperCase(Locale.US);
        MarketEntry entry = entries.get(key);
        if (entry == null && key.endsWith("=X") && key.length() > 5) {
            boolean inverted = key.startsWith("INR");
            MarketEntry currency = entries.get(inverted ? key.substring(3, key.length() - 2) : key.substring(0, key.length() - 5));
            // Only pairs with INR on one side resolve, built from the currency row. Other crosses
            // such as EURUSD=X give no quote here, though the real service quotes them.
            if (currency != null && currency.type.equals("C") && (inverted || key.endsWith("INR=X"))) {
                return currency.pair(inverted);
            }
        }
        return entry == null || entry.type.equals("C") ? null : entry;
    }

    private String quotes(HttpExchange exchange) {
        Map<String, String> params = params(exchange);
        boolean formatted = "true".equals(params.get("formatted"));
        List<Object> result = new ArrayList<>();
        for (String symbol : params.getOrDefault("symbols", "").split(",")) {
            MarketEntry entry = lookUp(symbol);
            if (entry != null) {
                result.add(quote(entry, formatted));
            }
        }
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("result", result);
        response.put("error", null);
        return json(Map.of("quoteResponse", response));
    }

    private static Map<String, Object> quote(MarketEntry e, boolean formatted) {
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of(e.timezone));
        // Every exchange counts as open on weekdays from 9:00 to 16:00 local time, with no
        // holidays and no PRE or POST states, whereas the real service follows each exchange's own
        // sessions.
        boolean open = now.getDayOfWeek().compareTo(DayOfWeek.SATURDAY) < 0 && now.getHour() >= 9 && now.getHour() < 16;
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("language", "en-US");
        q.put("region", "US");
        q.put("quoteType", e.quoteType());
        q.put("quoteSourceName", "Delayed Quote");
        q.put("currency", e.currency);
        q.put("exchange", e.exch);
        q.put("fullExchangeName", e.exchDisp);
        q.put("shortName", e.name);
        q.put("longName", e.name);
        q.put("market", e.market());
        q.put("marketState", open ? "REGULAR" : "CLOSED");
        q.put("exchangeTimezoneName", e.timezone);
        q.put("exchangeTimezoneShortName", now.format(DateTimeFormatter.ofPattern("z", Locale.US)));
        q.put("gmtOffSetMilliseconds", now.getOffset().getTotalSeconds() * 1000L);
        q.put("exchangeDataDelayedBy", 0);
        q.put("sourceInterval", 15);
        q.put("priceHint", e.type.equals("C") ? 4 : 2);
        q.put("tradeable", false);
        q.put("esgPopulated", false);
        q.put("symbol", e.symbol);
        // Prices are the row's fixed numbers on every request, whereas live quotes move between
        // requests.
        put(q, formatted, "regularMarketPrice", e.price, e.fmt(e.price));
        put(q, formatted, "regularMarketChange", e.change(), e.fmt(e.change()));
        put(q, formatted, "regularMarketChangePercent", e.changePercent(), String.format(Locale.US, "%.2f%%", e.changePercent()));
        // regularMarketTime is the time of the request, not the time of a last trade as in real
        // quotes.
        put(q, formatted, "regularMarketTime", now.toEpochSecond(), now.format(DateTimeFormatter.ofPattern("h:mma z", Locale.US)));
        put(q, formatted, "regularMarketPreviousClose", e.prevClose, e.fmt(e.prevClose));
        put(q, formatted, "regularMarketOpen", e.open, e.fmt(e.open));
        put(q, formatted, "regularMarketDayLow", e.dayLow, e.fmt(e.dayLow));
        put(q, formatted, "regularMarketDayHigh", e.dayHigh, e.fmt(e.dayHigh));
        String dayRange = e.fmt(e.dayLow) + " - " + e.fmt(e.dayHigh);
        q.put("regularMarketDayRange", formatted ? pair(dayRange, dayRange) : dayRange);
        put(q, formatted, "regularMarketVolume", e.volume, String.format(Locale.US, "%,d", e.volume));
        if (e.yearLow != 0 || e.yearHigh != 0) {
            put(q, formatted, "fiftyTwoWeekLow", e.yearLow, e.fmt(e.yearLow));
            put(q, formatted, "fiftyTwoWeekHigh", e.yearHigh, e.fmt(e.yearHigh));
            String yearRange = e.fmt(e.yearLow) + " - " + e.fmt(e.yearHigh);
            q.put("fiftyTwoWeekRange", formatted ? pair(yearRange, yearRange) : yearRange);
        }
        if (e.marketCap != 0) {
            put(q, formatted, "marketCap", e.marketCap, String.format(Locale.US, "%,d", e.marketCap));
        }
        if (e.pe != 0) {
            put(q, formatted, "trailingPE", e.pe, e.fmt(e.pe));
        }
        if (e.eps != 0) {
            put(q, formatted, "epsTrailingTwelveMonths", e.eps, e.fmt(e.eps));
        }
        return q;
    }

    /** A number as is, or with formatted=true as {"raw": number, "fmt": text}. */
    private static void put(Map<String, Object> q, boolean formatted, String key, Number raw, String fmt) {
        q.put(key, formatted ? pair(raw, fmt) : raw);
    }

    private static Map<String, Object> pair(Object raw, String fmt) {
        Map<String, Object> pair = new LinkedHashMap<>();
        pair.put("raw", raw);
        pair.put("fmt", fmt);
        return pair;
    }

    private String search(HttpExchange exchange) {
        String query = params(exchange).getOrDefault("query", "").trim();
        String needle = query.toLowerCase(Locale.US);
        List<Object> result = new ArrayList<>();
        for (MarketEntry e : entries.values()) {
            if (!needle.isEmpty() && !e.type.equals("C") && (e.symbol.toLowerCase(Locale.US).contains(needle)
                    || e.name.toLowerCase(Locale.US).contains(needle))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("symbol", e.symbol);
                item.put("name", e.name);
                item.put("exch", e.exch);
                item.put("type", e.type);
                item.put("exchDisp", e.exchDisp);
                item.put("typeDisp", e.typeDisp());
                result.add(item);
            }
        }
        Map<String, Object> resultSet = new LinkedHashMap<>();
        resultSet.put("Query", query);
        resultSet.put("Result", result);
        return json(Map.of("ResultSet", resultSet));
    }

    /** Three headlines per known symbol of s (comma-separated), made from its row. */
    private String feed(HttpExchange exchange) {
        String symbols = params(exchange).getOrDefault("s", "");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n");
        xml.append("<title>").append(xml("Yahoo! Finance: " + symbols + " News")).append("</title>\n");
        xml.append("<link>http://finance.yahoo.com/q/h?s=").append(xml(encode(symbols))).append("</link>\n");
        xml.append("<description>").append(xml("Latest Financial News for " + symbols)).append("</description>\n");
        xml.append("<language>en-US</language>\n");
        // Items are dated one hour, four hours and a day before each request, so their pubDate
        // shifts from one request to the next, unlike a real feed's fixed dates.
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        for (String symbol : symbols.split(",")) {
            MarketEntry e = lookUp(symbol);
            if (e == null) {
                continue;
            }
            String price = e.currency + " " + e.fmt(e.price);
            String move = e.change() > 0 ? "rises" : e.change() < 0 ? "falls" : "holds steady";
            item(xml, e, 1, now.minusHours(1),
                    e.name + " (" + e.symbol + ") " + move + " " + String.format(Locale.US, "%.2f%%", Math.abs(e.changePercent())) + " to " + price,
                    "<p>" + e.name + " traded at " + price + " on the " + e.exchDisp + ", a change of "
                            + e.fmt(e.change()) + " from the previous close of " + e.fmt(e.prevClose) + ".</p>");
            item(xml, e, 2, now.minusHours(4),
                    e.name + " trades between " + e.fmt(e.dayLow) + " and " + e.fmt(e.dayHigh),
                    "<p>After opening at " + e.fmt(e.open) + ", " + e.name + " moved in a day range of "
                            + e.fmt(e.dayLow) + " - " + e.fmt(e.dayHigh)
                            + (e.volume != 0 ? String.format(Locale.US, " on a volume of %,d.", e.volume) : ".") + "</p>");
            if (e.yearLow != 0 || e.yearHigh != 0) {
                item(xml, e, 3, now.minusDays(1),
                        e.name + ": 52-week range " + e.fmt(e.yearLow) + " - " + e.fmt(e.yearHigh),
                        "<p>" + e.name + " stands at " + price + " against a 52-week low of " + e.fmt(e.yearLow)
                                + " and high of " + e.fmt(e.yearHigh)
                                + (e.pe != 0 ? ", with a trailing P/E of " + e.fmt(e.pe) : "") + ".</p>");
            }
        }
        return xml.append("</channel>\n</rss>\n").toString();
    }

    private static void item(StringBuilder xml, MarketEntry e, int number, ZonedDateTime date, String title, String description) {
        xml.append("<item>\n<title>").append(xml(title)).append("</title>\n");
        xml.append("<link>https://finance.yahoo.com/quote/").append(xml(encode(e.symbol))).append("/news?item=").append(number).append("</link>\n");
        xml.append("<description>").append(xml(description)).append("</description>\n");
        xml.append("<guid isPermaLink=\"false\">").append(xml(e.symbol)).append("-").append(number).append("</guid>\n");
        xml.append("<pubDate>").append(date.format(DateTimeFormatter.RFC_1123_DATE_TIME)).append("</pubDate>\n</item>\n");
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Writes maps, lists, strings, numbers, booleans and null as JSON. */
    private static String json(Object value) {
        StringBuilder out = new StringBuilder();
        json(out, value);
        return out.toString();
    }

    private static void json(StringBuilder out, Object value) {
        if (value instanceof Map) {
            String separator = "";
            out.append('{');
            for (Map.Entry<?, ?> field : ((Map<?, ?>) value).entrySet()) {
                out.append(separator);
                json(out, field.getKey());
                out.append(':');
                json(out, field.getValue());
                separator = ",";
            }
            out.append('}');
        } else if (value instanceof List) {
            String separator = "";
            out.append('[');
            for (Object element : (List<?>) value) {
                out.append(separator);
                json(out, element);
                separator = ",";
            }
            out.append(']');
        } else if (value instanceof String) {
            out.append('"');
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        } else if (value instanceof Double) {
            out.append(BigDecimal.valueOf((Double) value).stripTrailingZeros().toPlainString());
        } else {
            out.append(value);
        }
    }
}
