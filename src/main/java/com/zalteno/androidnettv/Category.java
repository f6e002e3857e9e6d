/*
 * A named group of StreamItem entries.
 */
package com.zalteno.androidnettv;

import java.util.List;

public class Category {

    private String name;
    private List<StreamItem> items;

    public Category(String name, List<StreamItem> items) {
        this.name = name;
        // Keeps the list reference it is given, so getItems returns that same list and changes
        // made on either side are shared.
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<StreamItem> getItems() {
        return items;
    }

    public void setItems(List<StreamItem> items) {
        this.items = items;
    }
}
