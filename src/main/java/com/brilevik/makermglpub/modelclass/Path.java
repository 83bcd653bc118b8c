package com.brilevik.makermglpub.modelclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one recolourable SVG element: the element id and its fill colour as "#RRGGBB".
 */
public class Path {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("fillcolor")
    @Expose
    private String fillcolor;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFillcolor() {
        return fillcolor;
    }

    public void setFillcolor(String fillcolor) {
        this.fillcolor = fillcolor;
    }
}
