/*
 * A mutable bean with no checks, equals or hashCode, so two instances with the same link count as
 * different objects in collections. Album, artist, composer and the two other link fields have
 * setters but no getters, so outside the package they can be written but not read.
 */
package com.renneza.fiftymarathistories.entity;

// One song of the audio list; strSLink is the URL played, downloaded and kept as a favourite.
public class AudioCls {

    /**
     * Ints stay 0 and strings stay null until a setter runs.
     */
    int iId;
    String strTitle;
    String strAlbum;
    String strArtist;
    String strComposer;
    String strSLinkLow;
    String strSLinkMid;
    String strTlink;
    String strLanguage;
    String strSLink;

    public int getiId() {
        return iId;
    }

    public void setiId(int iId) {
        this.iId = iId;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public void setStrAlbum(String strAlbum) {
        this.strAlbum = strAlbum;
    }

    public void setStrArtist(String strArtist) {
        this.strArtist = strArtist;
    }

    public void setStrComposer(String strComposer) {
        this.strComposer = strComposer;
    }

    public void setStrSLinkLow(String strSLinkLow) {
        this.strSLinkLow = strSLinkLow;
    }

    public void setStrSLinkMid(String strSLinkMid) {
        this.strSLinkMid = strSLinkMid;
    }

    public String getStrTlink() {
        return strTlink;
    }

    public void setStrTlink(String strTlink) {
        this.strTlink = strTlink;
    }

    public String getStrLanguage() {
        return strLanguage;
    }

    public void setStrLanguage(String strLanguage) {
        this.strLanguage = strLanguage;
    }

    public String getStrSLink() {
        return strSLink;
    }

    public void setStrSLink(String strSLink) {
        this.strSLink = strSLink;
    }
}
