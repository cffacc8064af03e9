/*
 * Builds the string-to-string request parameter maps that the user module sends for login, account
 * binding, email codes and password changes. Most builders start from the current account's user
 * detail, which is parsed as JSON. They overwrite bind fields such as bind_v, bind_type, pwd and
 * vcode, then store the JSON text, passed through SDKUtils.encodeSpecial, under "uinfo". The token
 * and the device brand, model and android id are added beside it, and several builders also copy a
 * non-empty "ad_id" from the "rs_sdk_config" preferences. Builders that catch an exception log it
 * and return null, so callers must check the result for null before sending.
 */
package com.solrotra.sdk.oversea.na.module.user.params;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.SdkCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.entity.UserResultInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApiParams {
  /**
   * Login type codes. They are written as bind_type values inside uinfo and are the switch keys
   * for getBindTypeName.
   */
  public static final int LTYPE_GAME_CENTER = 1;
  public static final int LTYPE_GOOGLE_PLAY = 2;
  public static final int LTYPE_FACEBOOK = 3;
  public static final int LTYPE_EMAIL = 4;
  public static final int LTYPE_OTHER = 5;

  /**
   * Source codes 1 to 4 carry the same numbers as the matching LTYPE codes.
   */
  public static final int SOURCE_GAME_CENTER = 1;
  public static final int SOURCE_GOOGLE_PLAY = 2;
  public static final int SOURCE_FACEBOOK = 3;
  public static final int SOURCE_EMAIL = 4;

  /**
   * ACTION_FORGET_PASSWORD and ACTION_PWD_RESET both hold "forget_pwd". ACTION_BIND and
   * ACTION_BIND_ACCOUNT both hold "bind". Either name of a pair sends the same value.
   */
  public static final String ACTION_LOGIN = "login";
  public static final String ACTION_CHANGE_BIND = "change_bind";
  public static final String ACTION_BIND = "bind";

  public static final String ACTION_FORGET_PASSWORD = "forget_pwd";

  public static final String ACTION_REG = "reg";
  public static final String ACTION_PWD_RESET = "forget_pwd";
  public static final String ACTION_BIND_ACCOUNT = "bind";

  /**
   * Serializes only the access token and the user detail's bind_vinfo, using Gson. Both
   * accountInfo and its user detail must be non-null.
   */
  public static String buildUserResultJson(AccountInfo accountInfo) {
    UserResultInfo ui = new UserResultInfo(accountInfo.getAccess_token(),
        accountInfo.getUserDetail().getBind_vinfo());
    return new Gson().toJson(ui);
  }

  /**
   * Reads the session account's user detail directly, so a session account must exist. The
   * android_id here comes from DeviceUtils.getAndroidID, while the other builders use
   * SDKUtils.getDev.
   */
  public static HashMap<String, String> buildBaseParams(String token) {
    HashMap<String, String> params = new HashMap<>();
    params.put("uinfo", SDKUtils.encodeSpecial(
        SdkCore.getInstance().session.accountInfo.getUserDetail().toString()));
    params.put("device_brand", Build.BRAND);
    params.put("device_model", DeviceUtils.getModel());
    params.put("token", token);
    params.put("android_id", DeviceUtils.getAndroidID());

    // add ad id to params
    String adId = new SPHelper("rs_sdk_config").getString("ad_id", "");
    // A missing or empty stored ad id leaves the key out of the map rather than sending an empty
    // value.
    if (!TextUtils.isEmpty(adId)) {
      params.put("ad_id", adId);
    }
    return params;
  }

  /**
   * Chooses the bind fields by ltype and tags the request with a type name. For example, ltype 3
   * with player_id "p1" gives bind_v "p1", bind_type 2 and ltype "GooglePlay". Ltype 3 without a
   * player_id gives the access token, bind_type 3 and "FaceBook".
   */
  public static HashMap<String, String> buildLoginParams(Bundle params, String token, int ltype) {
    try {
      HashMap<String, String> result = new HashMap<>();

      AccountInfo ai = SdkCore.getInstance().getAccountInfo();
      JSONObject uinfo;
      // With no logged-in account, the builder starts from an empty JSON object, so a first login
      // still yields a map.
      if (ai == null || ai.getUserDetail() == null) {
        uinfo = new JSONObject();
      } else {
        uinfo = new JSONObject(ai.getUserDetail().toString());
      }
      if (ltype == LTYPE_FACEBOOK) {
        String playerId = params.getString("player_id");
        if (!TextUtils.isEmpty(playerId)) {
          uinfo.put("bind_v", params.getString("player_id"));
          uinfo.put("bind_type", LTYPE_GOOGLE_PLAY);
          result.put("ltype", getBindTypeName(LTYPE_GOOGLE_PLAY));
        } else {
          uinfo.put("bind_v", params.getString("access_token"));
          uinfo.put("bind_type", LTYPE_FACEBOOK);
          result.put("ltype", getBindTypeName(LTYPE_FACEBOOK));
        }
      } else if (ltype == LTYPE_GAME_CENTER) {
        // Ltype 1 sends an email and code login: the email goes in bind_v, the code in vcode, and
        // it is tagged as Email (bind_type 4).
        uinfo.put("bind_v", params.getString("email"));
        uinfo.put("bind_type", LTYPE_EMAIL);
        uinfo.put("vcode", params.getString("code"));
        result.put("ltype", getBindTypeName(LTYPE_EMAIL));
      } else if (ltype == LTYPE_GOOGLE_PLAY) {
        // Ltype 2 sends an email and password login, also as bind_type 4 with the "Email" tag.
        uinfo.put("bind_v", params.getString("email"));
        uinfo.put("pwd", params.getString("pwd"));
        uinfo.put("bind_type", LTYPE_EMAIL);
        result.put("ltype", getBindTypeName(LTYPE_EMAIL));
      } else if (ltype == LTYPE_EMAIL) {
        // Ltype 4 carries a channel login. Here bind_type is the cch_id string, the raw
        // cch_login_data is sent outside uinfo, and no "ltype" key is added. Any other ltype sends
        // the account's uinfo unchanged with no "ltype" key.
        uinfo.put("bind_v", params.getString("uid"));
        uinfo.put("bind_type", params.getString("cch_id"));
        result.put("cch_login_data", params.getString("cch_login_data"));
      }
      // The log line goes through maskPassword, because ltype 2 puts the password into uinfo.
      LogUtils.d("make login api param uinfo -> " + maskPassword(uinfo));
      result.put("uinfo", SDKUtils.encodeSpecial(uinfo.toString()));

      result.put("device_brand", Build.BRAND);
      result.put("device_model", DeviceUtils.getModel());
      result.put("token", token);
      result.put("android_id", SDKUtils.getDev(SdkCore.getInstance().getContext()));

      // add ad id to params
      String adId = new SPHelper("rs_sdk_config").getString("ad_id", "");
      if (!TextUtils.isEmpty(adId)) {
        result.put("ad_id", adId);
      }
      return result;
    } catch (JSONException e) {
      e.printStackTrace();
      LogUtils.d("make login api param exception -> " + e.toString());
    }
    return null;
  }

  /**
   * build cch login api params
   *
   * @param result cch params result.
   * @param token RS Token
   * @return params
   */
  public static HashMap<String, String> buildCchLoginParams(@NonNull Map<String, String> result,
      String token) {
    // The map carries no uinfo, only cch_login_data from the given map. If that key is absent, the
    // HashMap stores a null value under it.
    HashMap<String, String> params = new HashMap<>();
    params.put("cch_login_data", result.get("cch_login_data"));
    params.put("device_brand", Build.BRAND);
    params.put("device_model", DeviceUtils.getModel());
    params.put("token", token);
    params.put("android_id", SDKUtils.getDev(SdkCore.getInstance().getContext()));
    // add ad id to params
    String adId = new SPHelper("rs_sdk_config").getString("ad_id", "");
    if (!TextUtils.isEmpty(adId)) {
      params.put("ad_id", adId);
    }
    return params;
  }

  /**
   * The account's existing bind_v is overwritten only when email is non-empty. The map holds only
   * uinfo, type and token, with no device fields.
   */
  public static HashMap<String, String> buildSendEmailParams(String email, String token,
      String type) {
    try {
      HashMap<String, String> sendResult = new HashMap<>();
      AccountInfo ai = SdkCore.getInstance().getAccountInfo();
      JSONObject uinfo;
      if (ai == null || ai.getUserDetail() == null) {
        uinfo = new JSONObject();
      } else {
        uinfo = new JSONObject(ai.getUserDetail().toString());
      }
      if (!TextUtils.isEmpty(email)) {
        uinfo.put("bind_v", email);
      }
      LogUtils.d("make send email api param. uinfo -> " + uinfo.toString());
      sendResult.put("uinfo", SDKUtils.encodeSpecial(uinfo.toString()));
      sendResult.put("type", type);
      sendResult.put("token", token);
      return sendResult;
    } catch (JSONException e) {
      e.printStackTrace();
      LogUtils.d("make send email api param. exception -> " + e.toString());
    }
    return null;
  }

  /**
   * The uinfo starts from a fresh JSON object instead of the account detail. The email fills both
   * bind_v and bind_vinfo.
   */
  public static HashMap<String, String> buildEmailBindParams(String token, String email,
      String vcode, String pwd) {
    // Starting from null, and resetting to null in the catch, means a half-filled map is never
    // returned.
    HashMap<String, String> params = null;
    try {
      params = new HashMap<>();
      JSONObject uinfo = new JSONObject();
      uinfo.put("bind_v", email);
      uinfo.put("bind_type", LTYPE_EMAIL);
      uinfo.put("vcode", vcode);
      uinfo.put("pwd", pwd);
      uinfo.put("bind_vinfo", email);
      LogUtils.d("make send email api param. uinfo -> " + maskPassword(uinfo));
      params.put("uinfo", SDKUtils.encodeSpecial(uinfo.toString()));

      params.put("ltype", getBindTypeName(LTYPE_EMAIL));
      params.put("token", token);
      params.put("device_brand", Build.BRAND);
      params.put("device_model", DeviceUtils.getModel());
      params.put("android_id", SDKUtils.getDev(SdkCore.getInstance().getContext()));

      // add ad id to params
      String adId = new SPHelper("rs_sdk_config").getString("ad_id", "");
      if (!TextUtils.isEmpty(adId)) {
        params.put("ad_id", adId);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      LogUtils.d("make send email api param. exception -> " + e.toString());
      params = null;
    }
    return params;
  }

  /**
   * Reads the session account's user detail directly, so a session account is expected. The btype
   * strings match getBindTypeName. bind_vinfo is the display name for GooglePlay, the name for
   * FaceBook, or the email. Any other ltype leaves it as "" and adds no btype.
   */
  public static HashMap<String, String> buildBindParams(Bundle bundle, String token, int ltype) {
    try {
      HashMap<String, String> result = new HashMap<>();
      JSONObject uinfo = new JSONObject(
          SdkCore.getInstance().session.accountInfo.getUserDetail().toString());
      String bindVinfo = "";
      if (ltype == LTYPE_GOOGLE_PLAY) {
        uinfo.put("bind_v", bundle.getString("player_id"));
        uinfo.put("bind_type", LTYPE_GOOGLE_PLAY);
        result.put("btype", "GooglePlay");
        bindVinfo = bundle.getString("display_name");
      } else if (ltype == LTYPE_FACEBOOK) {
        uinfo.put("bind_v", bundle.getString("access_token"));
        uinfo.put("bind_type", LTYPE_FACEBOOK);
        result.put("btype", "FaceBook");
        bindVinfo = bundle.getString("name");
      } else if (ltype == LTYPE_EMAIL) {
        uinfo.put("bind_v", bundle.getString("email"));
        uinfo.put("pwd", bundle.getString("pwd"));
        uinfo.put("bind_type", LTYPE_EMAIL);
        uinfo.put("vcode", bundle.getString("vcode"));
        result.put("btype", "Email");
        bindVinfo = bundle.getString("email");
      }
      LogUtils.d("make bind api param. unifo -> " + maskPassword(uinfo));
      result.put("uinfo", SDKUtils.encodeSpecial(uinfo.toString()));
      result.put("token", token);
      // The readable bind value is sent beside uinfo, not inside it.
      result.put("bind_vinfo", bindVinfo);
      return result;
    } catch (JSONException e) {
      e.printStackTrace();
      LogUtils.d("make bind api param. exception -> " + e.toString());
    }
    return null;
  }

  /**
   * The new password, the email and bind_type 4 overwrite the account detail. With no account,
   * uinfo holds only these three fields.
   */
  public static HashMap<String, String> buildEmailChangePasswordParams(String email, String newPwd,
      String token) {
    HashMap<String, String> params = null;
    try {
      params = new HashMap<>();
      AccountInfo ai = SdkCore.getInstance().getAccountInfo();
      JSONObject uinfo;
      if (ai == null || ai.getUserDetail() == null) {
        uinfo = new JSONObject();
      } else {
        uinfo = new JSONObject(ai.getUserDetail().toString());
      }
      uinfo.put("pwd", newPwd);
      uinfo.put("bind_v", email);
      uinfo.put("bind_type", LTYPE_EMAIL);
      LogUtils.d("make change bind param. unifo -> " + maskPassword(uinfo));
      params.put("uinfo", SDKUtils.encodeSpecial(uinfo.toString()));
      params.put("token", token);
    } catch (JSONException e) {
      e.printStackTrace();
      LogUtils.d("make email change password param. exception -> " + e.toString());
      params = null;
    }
    return params;
  }

  /**
   * The email is stored under "email", not "bind_v", and only when it is non-null; an empty string
   * is still put. The type and vcode travel outside uinfo.
   */
  public static HashMap<String, String> buildVerifyEmailParams(String email, String vcode,
      String token, String type) {
    HashMap<String, String> params = null;
    try {
      params = new HashMap<>();
      AccountInfo ai = SdkCore.getInstance().getAccountInfo();
      JSONObject uinfo;
      if (ai == null || ai.getUserDetail() == null) {
        uinfo = new JSONObject();
      } else {
        uinfo = new JSONObject(ai.getUserDetail().toString());
      }
      if (email != null) {
        uinfo.put("email", email);
      }
      LogUtils.d("make verify email api param. uinfo -> " + uinfo.toString());
      params.put("uinfo", SDKUtils.encodeSpecial(uinfo.toString()));
      params.put("type", type);
      params.put("vcode", vcode);
      params.put("token", token);
    } catch (JSONException e) {
      e.printStackTrace();
      LogUtils.d("make verify email api param. exception -> " + e.toString());
      params = null;
    }
    return params;
  }

  /**
   * Old_bind_v comes from SDKConstants.OLD_BIND_EMAIL, bind_type is the caller's ltype as given,
   * and vcode stays outside uinfo.
   */
  public static HashMap<String, String> buildChangeBindParams(Bundle bundle, String token,
      int ltype) {
    HashMap<String, String> params = null;
    try {
      params = new HashMap<>();
      JSONObject uinfo = new JSONObject(
          SdkCore.getInstance().session.accountInfo.getUserDetail().toString());
      uinfo.put("bind_v", bundle.getString("email"));
      uinfo.put("old_bind_v", SDKConstants.OLD_BIND_EMAIL);
      uinfo.put("pwd", bundle.getString("pwd"));
      uinfo.put("bind_type", ltype);
      params.put("vcode", bundle.getString("vcode"));
      LogUtils.d("make change bind param. unifo -> " + maskPassword(uinfo));
      params.put("uinfo", SDKUtils.encodeSpecial(uinfo.toString()));
      params.put("token", token);
    } catch (Exception e) {
      e.printStackTrace();
      LogUtils.d("make change bind param. exception -> " + e.toString());
      params = null;
    }
    return params;
  }

  /**
   * Unlike buildVerifyEmailParams, the email goes in bind_v with bind_type 4, and type is placed
   * inside uinfo.
   */
  public static HashMap<String, String> buildEmailVerifyParams(String email, String token,
      String type) {
    HashMap<String, String> params = null;
    try {
      params = new HashMap<>();
      AccountInfo ai = SdkCore.getInstance().getAccountInfo();
      JSONObject uinfo;
      if (ai == null || ai.getUserDetail() == null) {
        uinfo = new JSONObject();
      } else {
        uinfo = new JSONObject(ai.getUserDetail().toString());
      }
      uinfo.put("bind_v", email);
      uinfo.put("bind_type", LTYPE_EMAIL);
      uinfo.put("type", type);
      LogUtils.d("make verify email param. unifo -> " + uinfo.toString());
      params.put("uinfo", SDKUtils.encodeSpecial(uinfo.toString()));
      params.put("token", token);
    } catch (JSONException e) {
      e.printStackTrace();
      LogUtils.d("make verify email param. exception -> " + e.toString());
      params = null;
    }
    return params;
  }

  /**
   * Mutates the given map and returns the same instance, replacing any existing device or token
   * keys. It adds no ad_id.
   */
  public static HashMap<String, String> appendCommonParams(String token,
      HashMap<String, String> params) {
    params.put("device_brand", Build.BRAND);
    params.put("device_model", DeviceUtils.getModel());
    params.put("token", token);
    params.put("android_id", SDKUtils.getDev(SdkCore.getInstance().getContext()));
    return params;
  }

  /**
   * Logged-in state is judged only by whether SdkCore holds account info.
   */
  public static boolean isNotLoggedIn(Activity activity) {
    return SdkCore.getInstance().getAccountInfo() == null;
  }

  /**
   * Any code other than 1 to 4 maps to "".
   */
  public static String getBindTypeName(int ltype) {
    String btype = "";
    switch (ltype) {
      case LTYPE_FACEBOOK:
        btype = "FaceBook";
        break;
      case LTYPE_EMAIL:
        btype = "Email";
        break;
      case LTYPE_GAME_CENTER:
        btype = "GameCenter";
        break;
      case LTYPE_GOOGLE_PLAY:
        btype = "GooglePlay";
        break;
      default:
        break;
    }
    return btype;
  }

  /** Copy of the uinfo with the password masked, for logging. */
  private static String maskPassword(JSONObject uinfo) throws JSONException {
    // Masks through a JSON round-trip copy, so the caller's uinfo keeps the real password that is
    // encoded into the request. Only the top-level "pwd" key is masked.
    JSONObject copy = new JSONObject(uinfo.toString());
    if (copy.has("pwd")) {
      copy.put("pwd", "***");
    }
    return copy.toString();
  }
}
