package com.brilevik.makermglpub.posterrequestmodelclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a template list file (assets/offlinejsonlist.json,
 * assets/offline_invitations_card.json): a status and the templates grouped by category.
 */
public class PosterRequest {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("PosterList")
    @Expose
    private List<PosterList> BEICMPosterList = null;

    /**
     * True when the list could not be produced.
     */
    public Boolean getError() {
        return error;
    }

    /**
     * Status text that goes with the list.
     */
    public String getMessage() {
        return message;
    }

    /**
     * The categories, in display order.
     */
    public List<PosterList> getBEICMPosterList() {
        return BEICMPosterList;
    }
}
