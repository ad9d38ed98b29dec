/*
 * Pairs a date with an attendance status, both kept as unparsed strings, with no link between the
 * two checked here.
 */
package in.veltedex.myschool.models;

/**
 * Model class on AttendanceModel
 */


public class AttendanceModel {

    String Date;
    String Status;

    public AttendanceModel(String date, String status) {
        Date = date;
        Status = status;
    }


    /**
     * Leaves the date and status null until they are set.
     */
    public AttendanceModel() {
    }
    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
