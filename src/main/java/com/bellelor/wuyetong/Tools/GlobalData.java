/*
 * Holds the app's session state in static fields: user identity, service URLs, tokens, and the
 * lists behind the home page, the about page, the work list and the colleague list. LoginTools
 * fills these through the add and clear methods, and screens read them through the getters. Each
 * getter hands back the stored list or map itself, so callers share the same instances that later
 * rebuilds clear and refill. The set methods swap in the caller's own collection, which then
 * becomes the one the add and clear methods change. The fields are plain statics with no
 * synchronization, so all access is expected to happen on a single thread.
 */
package com.bellelor.wuyetong.Tools;

import com.bellelor.wuyetong.model.HomeItem;
import com.bellelor.wuyetong.model.WorkItem;
import com.bellelor.wuyetong.model.WorkMateItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalData {
	private static String global_ServiceUrl;
	private static String global_CompanyID;
	private static String global_OperaID;
	private static String global_UserName;
	private static String global_UserDeparement;
	private static String global_Photo;
	private static String token;
	private static String pushToken;
	/**
	 * A flat list in display order: each group header row (view type 3) followed by that group's
	 * module rows (view type 4), as LoginTools.buildMainData adds them.
	 */
	private static List<HomeItem> OperatorRight = new ArrayList<HomeItem>();
	private static List<HomeItem> WuYeNotice = new ArrayList<HomeItem>();
	/**
	 * Reused on every addAllHomeItem call, so a list returned earlier changes when the home list
	 * is rebuilt.
	 */
	private static List<HomeItem> AllHomeItem = new ArrayList<HomeItem>();
	/**
	 * Holds the notice object stored at login, or null when the login data had no usable notice.
	 */
	private static JSONObject lastNotice;
	private static int NativeVersion = 2;
	private static String global_LocalUrl = "http://wcf.service.example/";

	private static List<WorkMateItem> WorkmateList = new ArrayList<WorkMateItem>();
	private static List<WorkItem> WorkList = new ArrayList<WorkItem>();
	private static boolean Location = false;
	/**
	 * A LinkedHashMap keeps groups in the order they were added, which is the order of the
	 * server's array. Putting a group name that is already present replaces that group's module
	 * list.
	 */
	private static LinkedHashMap<String, ArrayList<HomeItem>> HomeItemList = new LinkedHashMap<String, ArrayList<HomeItem>>();
	private static List<HomeItem> AboutItemList = new ArrayList<HomeItem>();
	private static String Tag = "MyLog";
	private static String msgCount;

	// Builds the home list: header, optional last notice, then operator rights
	public static List<HomeItem> addAllHomeItem() {
		// Clearing instead of creating a new list means any caller still holding the earlier
		// result sees the rebuilt contents.
		AllHomeItem.clear();
		AllHomeItem.add(new HomeItem("head", 1));
		
		
		try {
			// The notice row is added only when StrID is present and non-empty. If StrID or
			// StrValue is missing, getString throws; the catch below then skips the notice row,
			// and the operator rights are still appended.
			if(getLastNotice() != null && !getLastNotice().getString("StrID").equals("")){
				HomeItem item = new HomeItem();
				// View type 2 marks the notice row, between the header (1) and the group (3) and
				// module (4) rows.
				item.setVType(2);
				item.setIcon("");
				item.setName(getLastNotice().getString("StrID"));
				item.setUrl(getLastNotice().getString("StrValue"));
				AllHomeItem.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// For example, with a notice and one group of two modules, the result holds five rows:
		// header, notice, group header, module, module.
		AllHomeItem.addAll(OperatorRight);
		return AllHomeItem;
	}
	
	// ------------------- OperatorRight functions --------------------
	public static void addOperatorRight(HomeItem item) {
		OperatorRight.add(item);
	}

	public static void clearOperatorRight() {
		OperatorRight.clear();
	}

	public static List<HomeItem> getOperatorRight() {
		return OperatorRight;
	}

	public static void setOperatorRight(List<HomeItem> operatorRight) {
		// Replaces the stored reference instead of copying, so later changes the caller makes to
		// its own list show through here.
		OperatorRight = operatorRight;
	}

	// ------------------- WuYeNotice functions --------------------
	public static void addWuYeNotice(HomeItem item) {
		WuYeNotice.add(item);
	}

	public static void clearWuYeNotice(List<HomeItem> wuYeNotice) {
		WuYeNotice.clear();
	}

	public static List<HomeItem> getWuYeNotice() {
		return WuYeNotice;
	}

	public static void setWuYeNotice(List<HomeItem> wuYeNotice) {
		WuYeNotice = wuYeNotice;
	}

	// ------------------- global_CompanyID functions --------------------
	public static String getGlobal_CompanyID() {
		return global_CompanyID;
	}

	public static void setGlobal_CompanyID(String global_CompanyID) {
		GlobalData.global_CompanyID = global_CompanyID;
	}

	// ------------------- is Location --------------------
	public static boolean isLocation() {
		return Location;
	}

	public static void setLocation(boolean location) {
		Location = location;
	}

	// ------------------- WorkmateList functions --------------------
	public static void addWorkmateList(WorkMateItem item) {
		WorkmateList.add(item);
	}

	public static void clearWorkmateList() {
		WorkmateList.clear();
	}

	public static List<WorkMateItem> getWorkmateList() {
		return WorkmateList;
	}

	public static void setWorkmateList(List<WorkMateItem> workmateList) {
		WorkmateList = workmateList;
	}

	// ------------------- WorkList functions --------------------
	public static void addWorkList(WorkItem item) {
		WorkList.add(item);
	}

	public static void clearWorkList() {
		WorkList.clear();
	}

	public static List<WorkItem> getWorkList() {
		return WorkList;
	}

	public static void setWorkList(List<WorkItem> workList) {
		WorkList = workList;
	}

	// ------------------- HomeItemList functions --------------------
	public static void addHomeItemList(String key, ArrayList<HomeItem> list) {
		HomeItemList.put(key, list);
	}

	public static void clearHomeItemList() {
		HomeItemList.clear();
	}

	public static void addAboutItemList(HomeItem item) {
		AboutItemList.add(item);
	}

	public static void clearAboutItemList() {
		AboutItemList.clear();
	}

	public static LinkedHashMap<String, ArrayList<HomeItem>> getHomeItemList() {
		// Returns the live map, so callers iterating it during buildMainData would see it cleared
		// and refilled.
		return HomeItemList;
	}

	public static void setHomeItemList(
			LinkedHashMap<String, ArrayList<HomeItem>> homeItemList) {
		HomeItemList = homeItemList;
	}

	public static List<HomeItem> getAboutItemList() {
		return AboutItemList;
	}

	public static void setAboutItemList(List<HomeItem> aboutItemList) {
		AboutItemList = aboutItemList;
	}

	// ------------------- other --------------------
	public static String getGlobal_LocalUrl() {
		return global_LocalUrl;
	}

	public static void setGlobal_LocalUrl(String global_LocalUrl) {
		GlobalData.global_LocalUrl = global_LocalUrl;
	}

	public static String getTag() {
		return Tag;
	}

	public static void setTag(String tag) {
		Tag = tag;
	}

	public static String getGlobal_ServiceUrl() {
		return global_ServiceUrl;
	}

	public static void setGlobal_ServiceUrl(String global_ServiceUrl) {
		GlobalData.global_ServiceUrl = global_ServiceUrl;
	}

	public static String getGlobal_OperaID() {
		return global_OperaID;
	}

	public static void setGlobal_OperaID(String global_OperaID) {
		GlobalData.global_OperaID = global_OperaID;
	}

	public static String getGlobal_UserName() {
		return global_UserName;
	}

	public static void setGlobal_UserName(String global_UserName) {
		GlobalData.global_UserName = global_UserName;
	}

	public static String getGlobal_UserDeparement() {
		return global_UserDeparement;
	}

	public static void setGlobal_UserDeparement(String global_UserDeparement) {
		GlobalData.global_UserDeparement = global_UserDeparement;
	}

	public static String getGlobal_Photo() {
		return global_Photo;
	}

	public static void setGlobal_Photo(String global_Photo) {
		GlobalData.global_Photo = global_Photo;
	}

	public static String getToken() {
		return token;
	}

	public static void setToken(String token) {
		GlobalData.token = token;
	}
	
	public static String getMsgCount() {
		return msgCount;
	}

	public static void setMsgCount(String msgCount) {
		GlobalData.msgCount = msgCount;
	}

	public static JSONObject getLastNotice() {
		return lastNotice;
	}

	public static void setLastNotice(JSONObject lastNotice) {
		GlobalData.lastNotice = lastNotice;
	}

	public static String getPushToken() {
		return pushToken;
	}

	public static void setPushToken(String pushToken) {
		GlobalData.pushToken = pushToken;
	}

	public static int getNativeVersion() {
		return NativeVersion;
	}

	public static void setNativeVersion(int nativeVersion) {
		NativeVersion = nativeVersion;
	}
}
