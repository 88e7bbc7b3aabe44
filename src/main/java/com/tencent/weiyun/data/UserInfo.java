/*
 * Holds a cloud user's account, space and album-membership data, and converts it to and from a
 * JSON string. parseJson and toJson use the same ten keys and write numbers as decimal strings, so
 * toJson output can be read back by parseJson. copy and clone both make a shallow field copy.
 */
package com.tencent.weiyun.data;

import android.text.TextUtils;

import com.tencent.weiyun.log.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Cloneable {
	// 用户微云账号
	public String uid;
	
	// 用户微云昵称
	public String nickName;
	
	// 用户微云头像半路径
	public String avatarUrl;
	
	// 用户微云用户根目录Key
	public String rootDirKey;
	
	// 用户在相册中的根目录Key
	public String mainDirKey;

	// 用户微云总空间大小
	public long totalSpace;

	// 用户微云使用的总空间大小
	public long usedSpace;
	
	// 用户在该相册的邀请者诨名
	public String inviteNickname;
	
	// 用户加入相册时间
	public long joinTime;
	
	// 用户向相册上传文件数量
	public int uploadFileCount;

	/**
	 * These six fields are neither read by parseJson nor written by toJson, so a JSON round trip
	 * resets them to null or zero; copy does carry them.
	 */
	public String signature;
	public String region;
	public long lastActive;
	public String remark;
	public long ucId;
	public int vipLevel;
	
	/**
	 * Null or empty input returns null. Every key is read with getString, and numbers are parsed
	 * from that string, so a missing key or a non-numeric value such as "12a" for totalSpace makes
	 * the whole parse log an error and return null, not a partial object.
	 */
	public static UserInfo parseJson(String jsonObject) {
		UserInfo shareAlbumUser = null;
		
		if (!TextUtils.isEmpty(jsonObject)) {
			try {
				JSONObject json = new JSONObject(jsonObject);
				shareAlbumUser = new UserInfo();
				
				shareAlbumUser.uid = json.getString("uid");
				shareAlbumUser.nickName = json.getString("nickname");
				shareAlbumUser.avatarUrl = json.getString("avatarUrl");
				shareAlbumUser.rootDirKey = json.getString("rootDirKey");
				shareAlbumUser.mainDirKey = json.getString("mainDirKey");
				shareAlbumUser.totalSpace = Long.parseLong(json.getString("totalSpace"));
				shareAlbumUser.usedSpace = Long.parseLong(json.getString("usedSpace"));
				shareAlbumUser.inviteNickname = json.getString("inviteNickname");
				shareAlbumUser.joinTime = Long.parseLong(json.getString("joinTime"));
				shareAlbumUser.uploadFileCount = Integer.parseInt(json.getString("uploadFileCount"));
			} catch (JSONException | NumberFormatException e) {
				Logger.error("ShareAlbumUser", "parseJsonString failed.", e);
				shareAlbumUser = null;
			}
		}
		
		return shareAlbumUser;
	}

    /**
     * The class implements Cloneable, so Object.clone does not throw here and the null branch is
     * not reached; reference fields are shared with the original.
     */
    public UserInfo copy() {
        try {
            return (UserInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
    
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Values go into a string map first, so totalSpace 1024 is written as "1024", which is the
     * form parseJson expects.
     */
    public String toJson() {
        HashMap<String, String> json = new HashMap<String, String>();
        
        json.put("uid", uid);
        json.put("nickname", nickName);
        json.put("avatarUrl", avatarUrl);
        json.put("rootDirKey", rootDirKey);
        json.put("mainDirKey", mainDirKey);
        json.put("totalSpace", Long.toString(totalSpace));
        json.put("usedSpace", Long.toString(usedSpace));
        json.put("inviteNickname", inviteNickname);
        json.put("joinTime", Long.toString(joinTime));
        json.put("uploadFileCount", Integer.toString(uploadFileCount));
        
        return new JSONObject(json).toString();
    }
}
