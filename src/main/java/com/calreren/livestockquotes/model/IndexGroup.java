/*
 * Pairs a header with a list of index strings; the constructor keeps the caller's list and the
 * getter returns that same list, so edits show in the group.
 */
package com.calreren.livestockquotes.model;

import java.util.ArrayList;

public class IndexGroup {

    private String header;
    private ArrayList<String> indices;

    public IndexGroup(String header, ArrayList<String> indices) {
        this.header = header;
        this.indices = indices;
    }

    public String getHeader() {
        return header;
    }

    public ArrayList<String> getIndices() {
        return indices;
    }
}
