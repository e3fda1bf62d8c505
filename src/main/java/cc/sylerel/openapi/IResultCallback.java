package cc.sylerel.openapi;

import org.json.JSONObject;

/**
 * What the game receives from the SDK: a result code (see README) and its data.
 */
public interface IResultCallback {
    /**
     * Code 9 carries a saved order that the backend reports as paid.
     */
    void onResult(int code, JSONObject data);
}
