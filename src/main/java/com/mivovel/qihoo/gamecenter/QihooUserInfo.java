/*
 * Reads id and name from a JSON object; optString gives an empty string when a key is missing.
 */
package com.mivovel.qihoo.gamecenter;

import org.json.JSONObject;

public class QihooUserInfo
{
	public String id;
	public String name;

	public static QihooUserInfo parseUserInfo(JSONObject json)
	{
		QihooUserInfo info = new QihooUserInfo();
		info.id = json.optString("id");
		info.name = json.optString("name");
		return info;
	}
}
