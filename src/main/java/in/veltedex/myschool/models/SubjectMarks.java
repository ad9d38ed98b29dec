/*
 * Holds one test's title, position and total marks, plus a list of per-subject results as
 * TestResult objects. Every score and position is a String, so comparing them as text orders "10"
 * before "9"; parse them before any numeric comparison. The constructor and the setter both store
 * the list by reference, so later changes made by the caller appear here.
 */
package in.veltedex.myschool.models;

import java.util.ArrayList;

public class SubjectMarks {
    String Id;
    String TestTitle;
    String TestPosition;
    String TestMarkObtained;
    /**
     * Stays null after the empty constructor until setArrayTestResult is called.
     */
    ArrayList<TestResult> arrayTestResult;

    public SubjectMarks() {
    }

    public SubjectMarks(String id, String testTitle, String testPosition, String testMarkObtained, ArrayList<TestResult> arrayTestResult) {
        Id = id;
        TestTitle = testTitle;
        TestPosition = testPosition;
        TestMarkObtained = testMarkObtained;
        this.arrayTestResult = arrayTestResult;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTestTitle() {
        return TestTitle;
    }

    public void setTestTitle(String testTitle) {
        TestTitle = testTitle;
    }

    public String getTestPosition() {
        return TestPosition;
    }

    public void setTestPosition(String testPosition) {
        TestPosition = testPosition;
    }

    public String getTestMarkObtained() {
        return TestMarkObtained;
    }

    public void setTestMarkObtained(String testMarkObtained) {
        TestMarkObtained = testMarkObtained;
    }

    public ArrayList<TestResult> getArrayTestResult() {
        return arrayTestResult;
    }

    public void setArrayTestResult(ArrayList<TestResult> arrayTestResult) {
        this.arrayTestResult = arrayTestResult;
    }

    /**
     * TestResult is a non-static inner class, so each instance keeps a reference to an enclosing
     * SubjectMarks and must be created as outer.new TestResult(). Reflection that expects a
     * no-argument constructor cannot create it, because its constructors take the outer instance
     * as a hidden first argument.
     */
    public class TestResult{
        String Id;
        String Subject;
        String MarksObtained;
        String SubjectPosition;

        public TestResult() {
        }

        public TestResult(String id, String subject, String marksObtained, String subjectPosition) {
            Id = id;
            Subject = subject;
            MarksObtained = marksObtained;
            SubjectPosition = subjectPosition;
        }

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getSubject() {
            return Subject;
        }

        public void setSubject(String subject) {
            Subject = subject;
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
}
