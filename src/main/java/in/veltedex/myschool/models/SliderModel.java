/*
 * Pairs an identifier and a version string with raw JSON text; the JSON is kept as a String and is
 * neither parsed nor validated here.
 */
package in.veltedex.myschool.models;

public class SliderModel {
    String Id;
    String JSON;
    String Version;

    public SliderModel() {
    }
    public SliderModel(String id, String JSON, String version) {
        Id = id;
        // this. is needed because the parameter JSON has the same name as the field.
        this.JSON = JSON;
        Version = version;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getJSON() {
        return JSON;
    }

    public void setJSON(String JSON) {
        this.JSON = JSON;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }
}
