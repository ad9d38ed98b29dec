/*
 * Pairs a test category's ID with its name as Strings; neither is checked, and both stay null
 * after the empty constructor.
 */
package in.veltedex.myschool.models;

public class TestCategories {
    String Id;
    String Name;

    public TestCategories() {
    }

    public TestCategories(String id, String name) {
        Id = id;
        Name = name;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
