/*
 * Holds one search string; the constructor argument becomes searchKey.
 */
package com.syterix.tiesto.data.models;

public class SearchQuery {

    public String searchKey;

    public SearchQuery(String searchQuery) {
        this.searchKey = searchQuery;
    }
}
