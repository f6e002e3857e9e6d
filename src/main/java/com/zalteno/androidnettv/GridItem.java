/*
 * Plain cell model for GridAdapter, holding an id, a title and an image resource id.
 */
package com.zalteno.androidnettv;

public class GridItem  {

    private int id;
    private String title;
    private int imageResource;

    /**
     * With only an id, the title becomes empty and imageResource becomes -1, so an image must be
     * set before GridAdapter displays this item.
     */
    public GridItem(int id) {
        this.id = id;
        this.title = "";
        this.imageResource = -1;
    }

    public GridItem(int id, String title, int imageResource) {
        this.id = id;
        this.title = title;
        this.imageResource = imageResource;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }
}
