/*
 * Holds a currency's code, name and an int image value, set once with no setters; the fields are
 * protected, so subclasses such as the checkable variant read them directly.
 */
package com.calreren.livestockquotes.model;

public class Currency {


    // Variables
    protected String curCode, curName;
    protected int imagePath;

    public Currency(String curCode, String curName, int imagePath) {

        this.curCode = curCode;
        this.curName = curName;
        this.imagePath = imagePath;

    }


    // Getter
    public String getCurCode() {
        return this.curCode;
    }

    public String getCurName() {
        return this.curName;
    }

    public int getImagePath() {
        return this.imagePath;
    }
}
