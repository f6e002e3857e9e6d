/*
 * Simple model of a player source with an id, a name and a type code.
 */
package com.zalteno.androidnettv;

public class PlayerSource {
    private int id;
    private String name;
    private int type;

    /**
     * Defaults to id 1, an empty name and type 0.
     */
    public PlayerSource() {
        this.id = 1;
        this.name = "";
        this.type = 0;
    }

    public PlayerSource(int id, String name, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
