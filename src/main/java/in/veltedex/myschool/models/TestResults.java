/*
 * Holds one subject's result within a test: an ID, subject name, marks and position, all as
 * Strings, and serves as the element type of TestModel's results list. Marks are text, so they
 * must be parsed before any arithmetic.
 */
package in.veltedex.myschool.models;

public class TestResults {
    String Id;
    String SubjectName;
    String MarksObtained;
    String SubjectPosition;

    public TestResults() {
    }

    public TestResults(String id, String subjectName, String marksObtained, String subjectPosition) {
        Id = id;
        SubjectName = subjectName;
        MarksObtained = marksObtained;
        SubjectPosition = subjectPosition;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public String getMarksObtained() {
        return MarksObtained;
    }

    public void setMarksObtained(String marksObtained) {
        MarksObtained = marksObtained;
    }

    public String getSubjectPosition() {
        return SubjectPosition;
    }

    public void setSubjectPosition(String subjectPosition) {
        SubjectPosition = subjectPosition;
    }
}
