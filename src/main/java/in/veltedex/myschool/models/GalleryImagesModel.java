/*
 * Describes one gallery image by its id, image path and last-update value, each stored as a
 * string.
 */
package in.veltedex.myschool.models;

/**
 * Model of photos
 */


public class GalleryImagesModel {
    String Id;
    String ImagePath;
    String LastUpdate;

    /**
     * The fields stay null until they are set.
     */
    public GalleryImagesModel() {
    }

    /**
     * Stores the three values as given, with no check on the path.
     */
    public GalleryImagesModel(String id, String imagePath, String lastUpdate) {
        Id = id;
        ImagePath = imagePath;
        LastUpdate = lastUpdate;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    public String getLastUpdate() {
        return LastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        LastUpdate = lastUpdate;
    }
}
