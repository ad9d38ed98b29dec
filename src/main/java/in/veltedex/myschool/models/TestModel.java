/*
 * Holds one test's title, position and total marks, a raw results String and a list of
 * TestResults; all values are stored as given, without copying or checks.
 */
package in.veltedex.myschool.models;

import java.util.List;

public class TestModel {
    String Id;
    String TestTitle;
    String TestPosition;
    String TestMarkObtained;
    /**
     * This field shares its name with the TestResults class. Inside this class, a bare TestResults
     * in an expression means this String, while in a type position such as List<TestResults> it
     * means the class.
     */
    String TestResults;
    List<TestResults> results;

    public TestModel() {
    }

    /**
     * The results list is kept by reference, and no code here keeps the String and list forms of
     * the results in step.
     */
    public TestModel(String id, String testTitle, String testPosition, String testMarkObtained, String testResults, List<TestResults> results) {
        Id = id;
        TestTitle = testTitle;
        TestPosition = testPosition;
        TestMarkObtained = testMarkObtained;
        TestResults = testResults;
        this.results = results;
    }

    public List<TestResults> getResults() {
        return results;
    }

    public void setResults(List<TestResults> results) {
        this.results = results;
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

    public String getTestResults() {
        return TestResults;
    }

    public void setTestResults(String testResults) {
        TestResults = testResults;
    }
}
