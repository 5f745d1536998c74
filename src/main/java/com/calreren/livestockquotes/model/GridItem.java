/*
 * Pairs a grid label with an int image value; both are set once in the constructor and afterwards
 * only read through getters.
 */
package com.calreren.livestockquotes.model;

public class GridItem {
    private String gridName;
    private int gridImg;

    public GridItem(String gridName, int gridImg) {
        this.gridName = gridName;
        this.gridImg = gridImg;
    }

    public String getGridName(){
        return this.gridName;
    }

    public int getGridImg(){
        return this.gridImg;
    }
}
