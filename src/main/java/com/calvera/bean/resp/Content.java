/*
 * Selectable list entry holding a letter, a name and a selection flag, and optionally an id and a
 * url.
 */
package com.calvera.bean.resp;

public class Content {
    public String url;
    public String id;
    public String letter;
    public String name;
    public boolean isSelected;

    /**
     * Leaves url and id null; only the five-argument constructor fills them.
     */
    public Content(String letter, String name, boolean isSelected) {
        this.letter = letter;
        this.name = name;
        this.isSelected = isSelected;
    }

    public Content(String id,String url,String letter, String name, boolean isSelected) {
        this.url = url;
        this.id = id;
        this.letter = letter;
        this.name = name;
        this.isSelected = isSelected;
    }
}
