/*
 * Converts the login SDK's profile into the local UserProfile, encrypting its fields with AesUtils
 * under Utils.getAppKey(), and stores it; loadUser reads the row with the highest ID back and
 * decrypts it. New ids come from the static nextId counter, which saveLoginUser first moves past
 * the highest stored id. updateUser instead clears the table and stores one given row.
 */
package com.talnotro.sugarcity.database.greendao.manager;

import android.content.Context;
import android.util.Log;

import com.talnotro.sugarcity.MainApplication;
import com.talnotro.sugarcity.common.utils.AesUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.database.greendao.gen.UserDao;
import com.talnotro.sugarcity.model.user.UserProfile;

import org.greenrobot.greendao.query.Query;

public class UserManager extends GreenDaoManager {

	private Context appContext;
	/**
	 * Id counter shared by all instances; it starts at 1 per process and is moved past the
	 * highest stored id before each save.
	 */
	private static long nextId = 1;

	public UserManager(Context context) {
        super(context);
        appContext = context.getApplicationContext();
    }

	private UserDao getUserDao() {
		return ((MainApplication) appContext).getDaoSession().getUserDao();
	}

	public void clearUsers() {
		try {
			getUserDao().deleteAll();
		} catch (Exception e) {
			Log.d("UserManager", "delete All failed");
		}
	}

	public void saveLoginUser(com.talnotro.loginsdk.user.UserProfile user) {
		UserProfile last = loadRawUser();
		// Example: with a stored id of 5 and nextId at 1, nextId becomes 6; toUserInfo then
		// assigns 6 and leaves nextId at 7.
		if (last != null && last.getId() >= nextId) {
			nextId = last.getId() + 1;
		}
		UserProfile userInfo = toUserInfo(user);
		// toUserInfo returns null when encryption throws, and then nothing is saved.
		if(userInfo != null) {
			try {
				//如果已存在，则进行更新
				getUserDao().insertOrReplace(userInfo); //不存在则插入
			} catch (Exception e) {
				Log.d("UserManager", "insert info error!");
			}
		}
	}

	public void updateUser(final UserProfile userInfo) {
		if(userInfo != null) {
            try {
				// The table is emptied before the write, so it ends with this single row, or with
				// no row at all if the insert fails.
				getUserDao().deleteAll(); //清空以前的数据
				getUserDao().insertOrReplace(userInfo); //更新
            } catch (Exception e) {
                Log.d("UserManager", "update User error!");
            }
        }
	}

	public UserProfile loadUser() {
		UserProfile userInfo = null;
		try {
			// Descending ID order makes the highest id the first result.
			Query<UserProfile> query = getUserDao().queryBuilder()
					.orderDesc(UserDao.Properties.ID).build();

			if(query != null && query.list()!= null
					&& query.list().size() > 0) {
				UserProfile queryResult = query.list().get(0);
				// Every field is decrypted with the app key except the avatar, which is read as
				// stored.
				String nickname = AesUtils.decryptAes(Utils.getAppKey(), queryResult.getNickname());
				String mobile = AesUtils.decryptAes(Utils.getAppKey(), queryResult.getMobile());
				String email = AesUtils.decryptAes(Utils.getAppKey(), queryResult.getEmail());
				String address = AesUtils.decryptAes(Utils.getAppKey(), queryResult.getAddress());
				String city = AesUtils.decryptAes(Utils.getAppKey(), queryResult.getCity());
				String province = AesUtils.decryptAes(Utils.getAppKey(), queryResult.getProvince());
				String zipCode = AesUtils.decryptAes(Utils.getAppKey(), queryResult.getZipCode());
				String birthday = AesUtils.decryptAes(Utils.getAppKey(), queryResult.getBirthday());
				String avatar = queryResult.getAvatar();

				userInfo = new UserProfile(queryResult.getId(),
						nickname, mobile,
						email, address, city,
						province, zipCode, birthday, avatar);

			}
		} catch (Exception e) {
			Log.d("UserManager", "query User error!");
		}

		return userInfo;
	}

	/**
	 * Any exception during encryption yields null; the real name is stored unencrypted.
	 */
	public UserProfile toUserInfo(com.talnotro.loginsdk.user.UserProfile user) {
		UserProfile userInfo = null;
		try {
			// encrypt
			String userId = AesUtils.encryptAes(Utils.getAppKey(), user.getUserId());
			String nickName = AesUtils.encryptAes(Utils.getAppKey(), user.getNickName());
			String gender = AesUtils.encryptAes(Utils.getAppKey(), user.getGender());
			String birthday = AesUtils.encryptAes(Utils.getAppKey(), user.getBirthday());
			String country = AesUtils.encryptAes(Utils.getAppKey(), user.getCountry());
			String mobile = AesUtils.encryptAes(Utils.getAppKey(), user.getPhone());
			String email = AesUtils.encryptAes(Utils.getAppKey(), user.getEmail());
			String photoUrl = AesUtils.encryptAes(Utils.getAppKey(), user.getPhotoUrl());

			String realName = user.getRealName();

			// nextId advances only after all the encryptions succeed, because it is read as a
			// constructor argument after them.
			userInfo = new UserProfile(nextId++,
					userId, nickName,
					gender, birthday,
					country, mobile, email, photoUrl, realName);

		} catch (Exception e) {

		}
		return userInfo;
	}

	/**
	 * Returns the highest-ID row with its fields still encrypted; saveLoginUser reads only its id.
	 */
	public UserProfile loadRawUser() {
		UserProfile userInfo = null;
		try {
			Query<UserProfile> query = getUserDao().queryBuilder()
					.orderDesc(UserDao.Properties.ID).build();

			if(query != null && query.list()!= null
					&& query.list().size() > 0) {
				userInfo = query.list().get(0);
			}
		} catch (Exception e) {
			Log.d("UserManager", "query User error!");
		}

		return userInfo;
	}
}
