/*
 * Gson-mapped campaign announcement: an availability flag plus a CampaignInfo with titles, colors,
 * image and video URLs and start and end times. Only CampaignInfo extends BaseModel, so only it
 * can be stored through DBFlow.
 */
package com.syterix.tiesto.data.models;

import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

public class Campaign {
    @SerializedName("isCompainAvailable")
    public boolean isCampaignAvailable;

    @SerializedName("campaignInfo")
    public CampaignInfo info;

    public Campaign(CampaignInfo info){
        this.info = info;
    }

    public static class CampaignInfo extends BaseModel {
        /**
         * Row key, package-private so the adapter can set it after insert and read it back.
         */
        long _id;

        public String subTitleColor;
        public Date startDateTime;
        @SerializedName("videoUrl")
        public String campaingUrl;
        public String titleColor;
        @SerializedName("imageUrl1")
        public String thumbImageUrl;
        @SerializedName("imageUrl2")
        public String backgroundImageUrl;
        public String subtitle;
        public String title;
        public Date endDateTime;

    }

}
