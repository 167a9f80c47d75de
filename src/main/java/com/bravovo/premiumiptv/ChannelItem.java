/*
 * Holds one playlist entry's title, stream URL, logo, group and MIME type. ActivityLogin's loader
 * fills it from an #EXTINF line and the URL line after it.
 */
package com.bravovo.premiumiptv;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ChannelItem {

    private static int sequence = 0;
    private static final AtomicInteger instanceCount = new AtomicInteger(0);

    /**
     * Stays empty when the entry's #EXTINF text has no unquoted comma.
     */
    private String title = "";

    private String url = "";

    private String logo = "";
    private String group = "";

    /**
     * Kept when the #EXTINF line has no mime-type attribute.
     */
    private String mimeType = "video/*";
    private HashMap<String, String> attributes = new HashMap<>();


    public ChannelItem() {
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String s) {
        this.title = s;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String s){
        url = s;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String s){
        logo = s;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String s){
        group = s;
    }


    public void setMimeType(String s){
        mimeType = s;
    }



}
