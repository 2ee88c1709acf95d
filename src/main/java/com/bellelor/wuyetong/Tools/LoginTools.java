/*
 * Turns server JSON responses into the shared lists and fields held in GlobalData. buildMainData
 * reads the login payload: user fields, the notice, and an OperatorRights array whose entries
 * before the last become home-page groups, while the last entry fills the about list.
 * buildWorkData and buildWorkmateData refill the work list and the colleague list from responses
 * whose "Data" field is itself a JSON string. Any JSONException is only printed, so a parse error
 * partway through leaves the lists holding whatever was added before it.
 */
package com.bellelor.wuyetong.Tools;

import android.util.Log;

import com.bellelor.wuyetong.model.HomeItem;
import com.bellelor.wuyetong.model.WorkItem;
import com.bellelor.wuyetong.model.WorkMateItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginTools {
	// 构造主页数据
		public static void buildMainData(JSONObject data) {
			Log.v(GlobalData.getTag(), data.toString());
			// The three collections are cleared before parsing so that calling this again does not
			// duplicate rows, even if the data later fails to parse.
			GlobalData.clearHomeItemList();
			GlobalData.clearAboutItemList();
			GlobalData.clearOperatorRight();

			try {
				// getInt and getString throw if a key is missing, so a login payload without
				// LOCATION leaves every later field and list unset.
				GlobalData.setLocation(data.getInt("LOCATION") == 1);
				GlobalData.setGlobal_CompanyID(data.getString("CompanyID"));
				GlobalData.setGlobal_UserName(data.getString("Name"));
				GlobalData.setGlobal_UserDeparement(data.getString("Duties"));
				GlobalData.setGlobal_Photo(data.getString("Photo"));
				
				// A missing, null or non-object Notice is stored as null, so the home page shows no notice row.
				GlobalData.setLastNotice(data.optJSONObject("Notice"));

				JSONArray OperatorRightsArray = data
						.getJSONArray("OperatorRights");
				// With three groups, indexes 0 and 1 go to the home page and index 2 goes to the
				// about list. A single-element array sends everything to the about list and
				// nothing to the home page.
				for (int i = 0; i < OperatorRightsArray.length(); i++) {
					JSONObject ElementsJSONObject = OperatorRightsArray
							.getJSONObject(i);

					// All groups but the last go to the home page; the last one feeds the about list
					if (i < OperatorRightsArray.length() - 1) {
						// The group header row (view type 3) goes into OperatorRight ahead of its
						// modules, so the flat list reads as header, modules, next header.
						GlobalData.addOperatorRight(new HomeItem(
								ElementsJSONObject.getString("group"), 3));

						ArrayList<HomeItem> localList = new ArrayList<HomeItem>();
						JSONArray modArray = ElementsJSONObject
								.getJSONArray("modules");
						for (int j = 0; j < modArray.length(); j++) {
							JSONObject item = modArray.getJSONObject(j);

							HomeItem it = new HomeItem();
							it.setName(item.getString("name"));
							it.setIcon(item.getString("img"));
							it.setKey(item.getString("key"));
							it.setUrl(item.getString("url"));
							it.setMenu(item.getString("menu"));
							it.setBadge("0");
							it.setVType(4);
							it.setGroup(false);
							it.setTag(item.getInt("tag"));
							localList.add(it);
							// Each module row goes both into the per-group list for HomeItemList
							// and into the flat OperatorRight list, so the same HomeItem object is
							// shared by the two.
							GlobalData.addOperatorRight(it);
						}
						GlobalData.addHomeItemList(
								ElementsJSONObject.getString("group"), localList);
					} else {
						JSONArray modArray = ElementsJSONObject
								.getJSONArray("modules");
						for (int j = 0; j < modArray.length(); j++) {
							JSONObject item = modArray.getJSONObject(j);

							HomeItem it = new HomeItem();
							it.setName(item.getString("name"));
							it.setIcon(item.getString("img"));
							it.setKey(item.getString("key"));
							it.setUrl(item.getString("url"));
							it.setMenu(item.getString("menu"));
							it.setBadge("0");
							// About entries carry subname and the three 0/1 display flags that
							// home modules lack; a value of 1 turns a flag on and any other number
							// turns it off.
							it.setSubName(item.getString("subname"));
							it.setShowIcon(item.getInt("showICON") == 1);
							it.setShowSubName(item.getInt("showSubName") == 1);
							it.setRedirect(item.getInt("isRedirect") == 1);
							it.setTag(item.getInt("tag"));
							GlobalData.addAboutItemList(it);
						}
						// A fixed extra entry with key "QCHC" is always appended after the
						// server's about modules, but only when the OperatorRights array is not
						// empty.
						HomeItem itemQCXJXJ = new HomeItem();
						itemQCXJXJ.setName("清除缓存");
						itemQCXJXJ.setIcon("Content/img/XJXJ-BJXJ.png");
						itemQCXJXJ.setKey("QCHC");
						itemQCXJXJ.setUrl("http");
						itemQCXJXJ.setMenu("[]");
						itemQCXJXJ.setBadge("0Mb");
						itemQCXJXJ.setSubName("0MB");
						itemQCXJXJ.setShowIcon(true);
						itemQCXJXJ.setShowSubName(true);
						itemQCXJXJ.setRedirect(true);
						itemQCXJXJ.setTag(2);
						GlobalData.addAboutItemList(itemQCXJXJ);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
		// 构造工作信息数据
		public static void buildWorkData(String json) {
			try {
				// A malformed string throws before the clear, so the old work list is kept; a
				// Status other than "y" clears the list and leaves it empty.
				JSONObject news = new JSONObject(json);
				GlobalData.clearWorkList();
				if (news.getString("Status").equals("y")) {
					// Data arrives as a string holding a JSON array, so it is parsed a second time
					// instead of read with getJSONArray.
					JSONArray array = new JSONArray(news.getString("Data"));
					for (int i = 0; i < array.length(); i++) {
						JSONObject itemJsonObject = array.getJSONObject(i);
						WorkItem item = new WorkItem(
								itemJsonObject.getString("Zbioati"),
								itemJsonObject.getString("icon"),
								itemJsonObject.getString("DateT"),
								itemJsonObject.getString("Fbiaoti"));
						item.setUrl(itemJsonObject.getString("url"));
						GlobalData.addWorkList(item);
					}
					Log.v(GlobalData.getTag(),
							"WorkList length:"
									+ GlobalData.getWorkList().size());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
		// 构造同事信息数据
		public static void buildWorkmateData(String json) {
			try {
				JSONObject news = new JSONObject(json);
				GlobalData.clearWorkmateList();
				if (news.getString("Status").equals("y")) {
					JSONArray array = new JSONArray(news.getString("Data"));
					for (int i = 0; i < array.length(); i++) {
						JSONObject itemJsonObject = array.getJSONObject(i);

						// Each section adds a title row (flag true) followed by one row per
						// colleague (flag false), all in the same flat list.
						GlobalData.addWorkmateList(new WorkMateItem(itemJsonObject
								.getString("title"), true));
						JSONArray array2 = itemJsonObject.getJSONArray("data");
						for (int j = 0; j < array2.length(); j++) {
							JSONObject OperatorsJson = array2.getJSONObject(j);
							WorkMateItem item = new WorkMateItem(
									OperatorsJson.getString("Name"), false);
							item.setOperatorID(OperatorsJson
									.getString("OperatorID"));
							item.setImageUrl(OperatorsJson.getString("Photo"));
							GlobalData.addWorkmateList(item);
						}
					}
					Log.v(GlobalData.getTag(),
							"WorkmateList length:"
									+ GlobalData.getWorkmateList().size());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
}
