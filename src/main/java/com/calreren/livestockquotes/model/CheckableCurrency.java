/*
 * Adds a mutable checked flag to a currency; the constructor sets its starting value, replacing
 * the false field default, and the setter changes it later.
 */
package com.calreren.livestockquotes.model;

public class CheckableCurrency extends Currency {


    // Variables

    private boolean checkedBox = false;

    public CheckableCurrency(String curCode, String curName, int imagePath, boolean checkedBox) {

        super(curCode, curName, imagePath);
        this.checkedBox = checkedBox;
    }


    // Setter
    public void setCheckedBox(boolean checkedBox) { this.checkedBox = checkedBox; }


    // Getter
    public boolean isCheckedBox() {
        return this.checkedBox;
    }


}
