package au.com.welvavan.evie.Models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The content of a native popup sent by the server or a web page: title, message, picture, button
 * text, and the module (templateId, moduleId) the button opens when the popup has arguments.
 */
public class NativePopupData {
    public String title;
    public String message;
    public String image;
    public String button;
    public int templateId;
    public int moduleId;

    /**
     * @return false when the title or the message is missing
     */
    public boolean parse(JSONObject json) {
        try {
            // getString throws when the key is absent, which rejects the whole popup.
            title = json.getString("title");
            message = json.getString("message");
        } catch (JSONException e) {
            return false;
        }
        // Absent fields fall back: no image gives "", the button reads "OK", and the ids are 0.
        image = json.optString("image");
        button = json.optString("button", "OK");
        templateId = json.optInt("templateId");
        moduleId = json.optInt("moduleId");
        return true;
    }
}
