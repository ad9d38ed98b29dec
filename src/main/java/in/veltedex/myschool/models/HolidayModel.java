/*
 * Holds one holiday's id, title, last update, main date and display date, each as a string.
 */
package in.veltedex.myschool.models;

/**
 * Holiday List
 */

public class HolidayModel {
    String Id;
    String Title;
    String lastUpdate;
    /**
     * mainDate and ShowDate are separate fields with no conversion between them here, so callers
     * must set each one.
     */
    String mainDate;
    String ShowDate;

    /**
     * Leaves all five fields null.
     */
    public HolidayModel() {
    }

    /**
     * The arguments fill the fields in the order id, title, last update, main date, show date.
     */
    public HolidayModel(String id, String title, String lastUpdate, String mainDate, String showDate) {
        Id = id;
        Title = title;
        this.lastUpdate = lastUpdate;
        this.mainDate = mainDate;
        ShowDate = showDate;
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

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getMainDate() {
        return mainDate;
    }

    public void setMainDate(String mainDate) {
        this.mainDate = mainDate;
    }

    public String getShowDate() {
        return ShowDate;
    }

    public void setShowDate(String showDate) {
        ShowDate = showDate;
    }
}
