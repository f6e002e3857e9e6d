/*
 * Serializable description of one stream: an id, a name, a type code, a source URL, request
 * headers (user agent and referer), images, and a stream URL and a player URL. It can be copied
 * field by field and placed in an Intent or Bundle as a Serializable extra.
 */
package com.zalteno.androidnettv;

import java.io.Serializable;

public class StreamInfo implements Serializable {

    private int id;
    private String name;
    private int type;
    private String url;
    private String userAgent;
    private String referer;
    private String logo;
    private String poster;
    private String thumbnail;
    private String streamUrl;
    private String playerUrl;

    /**
     * Sets most strings to empty but leaves url, poster and playerUrl null, so code that reads
     * those must allow for null.
     */
    public StreamInfo() {
        id = 0;
        name = "";
        type = 0;
        userAgent = "";
        referer = "";
        thumbnail = "";
        logo = "";
        streamUrl = "";
    }

    /**
     * Copies all eleven values through the main constructor. Every field is an int or an immutable
     * String, so setters on the copy do not affect the source. A null argument throws
     * NullPointerException.
     */
    public StreamInfo(StreamInfo streamInfo) {
        this(streamInfo.getId(), streamInfo.getName(), streamInfo.getType(), streamInfo.getUrl(), streamInfo.getUserAgent(),
                streamInfo.getReferer(), streamInfo.getThumbnail(), streamInfo.getLogo(), streamInfo.getPoster(),
                streamInfo.getPlayerUrl(), streamInfo.getStreamUrl());
    }

    /**
     * The last five parameters run thumbnail, logo, poster, playerUrl, streamUrl, which is not the
     * field declaration order, so check positions when calling.
     */
    public StreamInfo(int id, String name, int type, String url, String userAgent, String referer, String thumbnail,
                      String logo, String poster, String playerUrl, String streamUrl) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.url = url;
        this.userAgent = userAgent;
        this.referer = referer;
        this.thumbnail = thumbnail;
        this.logo = logo;
        this.poster = poster;
        this.playerUrl = playerUrl;
        this.streamUrl = streamUrl;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    /**
     * streamUrl and playerUrl have no setters, so after construction they change only by building
     * a new instance.
     */
    public String getStreamUrl() {
        return streamUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPlayerUrl() {
        return playerUrl;
    }
}
