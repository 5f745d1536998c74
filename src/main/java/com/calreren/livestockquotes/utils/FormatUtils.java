/*
 * Static helpers for formatting numbers and text, theme mode, random chance and ticker colors.
 * They share no state apart from AppPreferences, which the two color methods read.
 */
package com.calreren.livestockquotes.utils;

import android.support.v7.app.AppCompatDelegate;
import android.util.Log;

import com.calreren.livestockquotes.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class FormatUtils {
    /**
     * Uses the default locale, e.g. 3.14159 gives "3.14"; an empty string is returned if
     * formatting throws.
     */
    public static String formatTwoDecimals(final double pAmount) {
        String formattedString = "";

        try {
            formattedString = String.format("%.2f", pAmount);
        } catch (Exception e) {
        }

        return formattedString;

    }
    public static String formatLargeNumber(Number value) {
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long longValue = value.longValue();
        // i is the power of ten and magnitude picks the suffix: 1,234,567 gives i 6, magnitude 2,
        // and then "1.2M". Values below 1,000 use the plain pattern, e.g. "999". Zero and negative
        // values also fall through to it, because log10 gives negative infinity or NaN.
        int i = (int) Math.floor(Math.log10(longValue));
        int magnitude = i/3;
        if (i >= 3 && magnitude < suffix.length) {
            return new DecimalFormat("#0.0").format(longValue / Math.pow(10, magnitude * 3)) + suffix[magnitude];
        }
        else {
            return new DecimalFormat("#,##0").format(longValue);
        }
    }


    public static NumberFormat getIndianCurrencyFormat() {
        return NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
    }

    public static void setNightMode(String colorTheme)
    {
        switch (colorTheme)
        {
            case "light_theme":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
               break;
            case "dark_theme":
            // Any value other than light_theme, including unknown ones, selects night mode.
            default:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
        }
    }
    public static boolean isRandomHit(int probability)
    {
        Random r = new Random();
        // randomNum is uniform in 1..probability and only probability itself divides evenly, so
        // the chance is 1 in probability, e.g. 1 in 5 for 5. probability must be positive or
        // nextInt throws.
        int randomNum = r.nextInt(probability) + 1;
        Log.d("Random Num :", "" + randomNum);
        return (randomNum % probability == 0);
    }

    public static long getCurrentTimeSeconds()
    {
        // Integer division drops the milliseconds.
        return new Date().getTime()/1000;
    }

    public static String normalizeExchange(String exchange) {
        // Normalize NSI to NSE for National Stock Exchange of India
        if (exchange.equalsIgnoreCase("NSI")) {
            return "NSE";
        }
        return exchange;
    }

    public static int getTickerUpColor() {
        String pref = AppPreferences.getInstance().getString("Pref_TickerColor");
        // Any stored value other than green_red gives the blue/magenta pair.
        return pref.equals("green_red") ?  R.color.ticker_green : R.color.ticker_blue;
    }

    public static String stripExchangeSuffix(String symbol) {
        if (symbol.endsWith(".NS") || symbol.endsWith(".BO")) {
            // Removes the three-character suffix, e.g. INFY.NS becomes INFY; other symbols are
            // returned unchanged.
            return symbol.substring(0, symbol.length() - 3);
        }
        return symbol;
    }

    public static int getTickerDownColor() {
        String pref = AppPreferences.getInstance().getString("Pref_TickerColor");
        return pref.equals("green_red") ?  R.color.ticker_red : R.color.ticker_magenta;
    }
}
