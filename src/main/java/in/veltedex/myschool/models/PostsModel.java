/*
 * Holds one post's id, title, description and image path as plain fields with getters and setters.
 */
package in.veltedex.myschool.models;

/**
 * A post, or a shining star, with its image
 */
public class PostsModel {
    String Id;
    String Title;
    String Description;
    /**
     * A path that PostsAdapter hands to Picasso; a null or empty path hides the row's image.
     */
    String Image;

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

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }
}
