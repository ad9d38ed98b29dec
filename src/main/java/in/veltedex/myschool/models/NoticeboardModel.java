/*
 * Holds one noticeboard entry as plain strings. It is filled either through the eight-argument
 * constructor or field by field through setters after the empty constructor. No field is checked
 * or converted, so a null or malformed value passes through unchanged to whoever reads it.
 */
package in.veltedex.myschool.models;

public class NoticeboardModel {
    String Id;
    String Title;
    String Description;
    String Date;
    String LastUpdated;
    /**
     * HasLink is a String, not a boolean, so callers decide which text means a link is present;
     * nothing here ties it to Link or LinkTitle being set.
     */
    String HasLink;
    String Link;

    String LinkTitle;


    /**
     * Arguments come in the same order as the fields are declared.
     */
    public NoticeboardModel(String id, String title, String description, String date, String lastUpdated, String hasLink, String link, String linkTitle) {
        Id = id;
        Title = title;
        Description = description;
        Date = date;
        LastUpdated = lastUpdated;
        HasLink = hasLink;
        Link = link;
        LinkTitle = linkTitle;
    }

    public NoticeboardModel() {

    }

    public String getLinkTitle() {
        return LinkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        LinkTitle = linkTitle;
    }

    public String getLastUpdated() {
        return LastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        LastUpdated = lastUpdated;
    }

    public String getHasLink() {
        return HasLink;
    }

    public void setHasLink(String hasLink) {
        HasLink = hasLink;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
