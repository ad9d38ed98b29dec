/*
 * Pairs a subject name with its homework text, both held as strings.
 */
package in.veltedex.myschool.models;

/**
 * Model class for homework
 */

public class HomeworkModel {
    String SubjectName;
    String Work;

    /**
     * Leaves both fields null until they are set.
     */
    public HomeworkModel() {
    }

    /**
     * Stores the subject name and the work text as given.
     */
    public HomeworkModel(String subjectName, String work) {
        SubjectName = subjectName;
        Work = work;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public String getWork() {
        return Work;
    }

    public void setWork(String work) {
        Work = work;
    }
}
