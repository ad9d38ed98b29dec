/*
 * Represents one thought entry and also parses a server reply into a row count and a list of such
 * entries. Both parsers drop the first seven characters of the reply, read the rest as a JSON
 * object and expect a "Thought" array in it. Each JSONException is printed and swallowed, so
 * callers get 0 or a partial list instead of an error.
 */
package in.veltedex.myschool.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TODModel {
    String Id;
    String Title;
    String lastUpdate;
    String Signature;

    public TODModel() {
    }

    public TODModel(String id, String title, String lastUpdate, String signature) {
        Id = id;
        Title = title;
        this.lastUpdate = lastUpdate;
        Signature = signature;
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

    public String getSignature() {
        return Signature;
    }

    public void setSignature(String signature) {
        Signature = signature;
    }

    /**
     * Returns 0 when parsing fails or either key is missing. A TotalRows value that is not an
     * integer string throws NumberFormatException, which is not caught. A null reply, or one
     * shorter than seven characters, also throws out of the method.
     */
    public int getRowsCount(String toModel) {
        int rowCount = 0;
        try {
            JSONObject jsonData = new JSONObject(toModel.toString().substring(7, toModel.toString().length()));
            JSONArray jsonArray = jsonData.getJSONArray("Thought");

            rowCount = Integer.parseInt(jsonData.getString("TotalRows"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rowCount;
    }

    public List<TODModel> getTod(String toModel) {
        List<TODModel> todData = new ArrayList<TODModel>();
        try {
            JSONObject jsonData = new JSONObject(toModel.toString().substring(7, toModel.toString().length()));
            JSONArray jsonArray = jsonData.getJSONArray("Thought");

            // If entry 2 of 5 lacks "signature", entries 0 and 1 are already in the list, and
            // those two are what gets returned.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject data = jsonArray.getJSONObject(i);
                String Id = data.getString("id");
                String Title = data.getString("title");
                String LastUpdated = data.getString("last_updated");
                String signature = data.getString("signature");

                TODModel todModel = new TODModel();
                todModel.setId(Id);
                todModel.setTitle(Title);
                todModel.setLastUpdate(LastUpdated);
                todModel.setSignature(signature);

                todData.add(todModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return todData;
    }
}
