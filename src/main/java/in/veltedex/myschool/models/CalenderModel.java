/*
 * Holds one calendar entry's id, date, title, description, last-updated value and display date,
 * all as strings.
 */
package in.veltedex.myschool.models;

/**
 * Calender Model data
 */


public class CalenderModel {
    String Id;
    String Date;
    String Title;
    String Description;
    /**
     * The four-argument constructor does not set LastUpdated or ShowDate, so they stay null until
     * their setters are called.
     */
    String LastUpdated;
    String ShowDate;

    /**
     * No-argument constructor that leaves every field null.
     */
    public CalenderModel() {
    }

    /**
     * Takes the four core fields in the order id, date, title, description.
     */
    public CalenderModel(String id, String date, String title, String description) {
        Id = id;
        Date = date;
        Title = title;
        Description = description;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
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

    public String getLastUpdated() {
        return LastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        LastUpdated = lastUpdated;
    }

    public String getShowDate() {
        return ShowDate;
    }

    public void setShowDate(String showDate) {
        ShowDate = showDate;
    }
}
