/*
 * Wraps a JSON response object holding code, msg and body, and exposes body as either an array or
 * an object depending on which parser is called.
 */
package lannoria;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiResponse {
	public static final int CODE_SUCCESS = 0;
	public static final int CODE_FAILURE = -1;
	public static final int CODE_ERROR = -2;
	public static final int CODE_UNKNOWN = -3;

	/**
	 * Stays CODE_FAILURE when the text is not a JSON object, since parsing then leaves every field
	 * untouched.
	 */
	public int code = CODE_FAILURE;
	public String message;
	public JSONArray arrayBody;
	public JSONObject objectBody;

	public boolean isSuccess() {
		return code == CODE_SUCCESS;
	}

	public static ApiResponse parseArrayBody(String str) {
		ApiResponse response = new ApiResponse();
		JSONObject jsonObject = toJsonObject(str);
		if(jsonObject != null) {
			try {
				// optInt yields 0 when "code" is absent or not numeric, so such a response counts
				// as success.
				response.code = jsonObject.optInt("code");
				response.message = jsonObject.optString("msg");
				// Null when body is missing or is not an array.
				response.arrayBody = jsonObject.optJSONArray("body");
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		return response;
	}

	public static ApiResponse parseObjectBody(String str) {
		ApiResponse response = new ApiResponse();
		JSONObject jsonObject = toJsonObject(str);
		if(jsonObject != null) {
			try {
				response.code = jsonObject.optInt("code");
				response.message = jsonObject.optString("msg");
				response.objectBody = jsonObject.optJSONObject("body");
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		return response;
	}

	private static JSONObject toJsonObject(String str) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
