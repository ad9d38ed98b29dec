/*
 * Describes one album by id, title, images, last update, total image count and display date, all
 * stored as strings and none parsed.
 */
package in.veltedex.myschool.models;

/**
 * Model of Album and photo class
 */


public class GalleryModel {
    String id;
    String Title;
    /**
     * images holds one String, not a list, and TotalImage is text too; the class does not derive
     * either one from the other.
     */
    String images;
    String LastUpdate;
    String TotalImage;
    String ShowDate;

    /**
     * Leaves every field null.
     */
    public GalleryModel() {
    }

    /**
     * Takes all six fields in the order they are declared.
     */
    public GalleryModel(String id, String title, String images, String lastUpdate, String totalImage, String showDate) {
        this.id = id;
        Title = title;
        this.images = images;
        LastUpdate = lastUpdate;
        TotalImage = totalImage;
        ShowDate = showDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getLastUpdate() {
        return LastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        LastUpdate = lastUpdate;
    }

    public String getTotalImage() {
        return TotalImage;
    }

    public void setTotalImage(String totalImage) {
        TotalImage = totalImage;
    }

    public String getShowDate() {
        return ShowDate;
    }

    public void setShowDate(String showDate) {
        ShowDate = showDate;
    }
}
