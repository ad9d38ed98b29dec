/*
 * Holds one test category: an id, its title and a list of SubjectMarks entries.
 */
package in.veltedex.myschool.models;

import java.util.ArrayList;

/**
 * Model class for marksheet data
 */
public class MarkSheetModel {

    String Id;
    String TestCatTitle;
    /**
     * The list is kept by reference, so the constructor, setter and getter all share the caller's
     * ArrayList.
     */
    ArrayList<SubjectMarks> arrayTestList;


    /**
     * Leaves the list null, so callers must set it before iterating over it.
     */
    public MarkSheetModel() {
    }

    public MarkSheetModel(String id, String testCatTitle, ArrayList<SubjectMarks> arrayTestList) {
        Id = id;
        TestCatTitle = testCatTitle;
        this.arrayTestList = arrayTestList;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTestCatTitle() {
        return TestCatTitle;
    }

    public void setTestCatTitle(String testCatTitle) {
        TestCatTitle = testCatTitle;
    }

    public ArrayList<SubjectMarks> getArrayTestList() {
        return arrayTestList;
    }

    public void setArrayTestList(ArrayList<SubjectMarks> arrayTestList) {
        this.arrayTestList = arrayTestList;
    }
}
