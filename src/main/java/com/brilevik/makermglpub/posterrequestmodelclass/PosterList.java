package com.brilevik.makermglpub.posterrequestmodelclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one category of templates.
 */
public class PosterList {

    @SerializedName("categoryName")
    @Expose
    private String categoryName;
    @SerializedName("PosterUrls")
    @Expose
    private List<PosterUrl> BEICMPosterUrls = null;

    /**
     * Title of the category.
     */
    public String getCategoryName() {
        return categoryName;
    }

    /**
     * The category's templates, in display order.
     */
    public List<PosterUrl> getBEICMPosterUrls() {
        return BEICMPosterUrls;
    }
}
