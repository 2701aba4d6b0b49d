/*
 * Turns JSON response strings from the server into the app's model objects, one static method per
 * response shape. Most public methods first pass the raw string to checkResponse, which asks
 * ChildApp to log out and returns false when status is 1000, and those methods then return null;
 * parseCheck, parseRegister and parseMobileVerify skip that step and always return an object. Each
 * parser reads the top-level status and info, and only when status equals 1 goes into the "data"
 * object to build nested models and lists. Exceptions are caught and logged through
 * AppUtils.logError, so callers get a partly filled result instead of an exception. No state is
 * shared between calls; a string that passes checkResponse is parsed a second time by its caller.
 */
package com.dramerio.child.app.utils;

import com.dramerio.child.app.ChildApp;
import com.dramerio.child.model.BaseModel;
import com.dramerio.child.model.BindInfo;
import com.dramerio.child.model.ConfigInfo;
import com.dramerio.child.model.CountListResult;
import com.dramerio.child.model.DetailResult;
import com.dramerio.child.model.DeviceListResult;
import com.dramerio.child.model.DeviceSettings;
import com.dramerio.child.model.EmptyResult;
import com.dramerio.child.model.EventInfo;
import com.dramerio.child.model.DeviceInfo;
import com.dramerio.child.model.DeviceResult;
import com.dramerio.child.model.ItemListResult;
import com.dramerio.child.model.LocationInfo;
import com.dramerio.child.model.MessageInfo;
import com.dramerio.child.model.PageListResult;
import com.dramerio.child.model.RailHolder;
import com.dramerio.child.model.RailInfo;
import com.dramerio.child.model.UserListResult;
import com.dramerio.child.model.RailResult;
import com.dramerio.child.model.RelationInfo;
import com.dramerio.child.model.StatusResult;
import com.dramerio.child.model.TokenResult;
import com.dramerio.child.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has only static methods and no fields, so calls need no instance and never affect each other.
 * Each result object gets status and info the same way before anything under "data" is read.
 */
public class JsonParseUtil {

    /**
     * Returns null only when checkResponse sees status 1000. Malformed JSON leaves checkResponse's
     * code at 0, so it passes; the parse here then fails too, the error is logged a second time,
     * and a BaseModel with no status or info read is returned.
     */
    public static BaseModel parseBaseResult(String jsonString) {
        BaseModel result = null;
        if (checkResponse(jsonString)) {
            result = new BaseModel();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                result.status = jsonObject.getInt("status");
                // If "info" is missing, status keeps the value just read and info is left unset.
                result.info = jsonObject.getString("info");
            } catch (Exception e) {
                AppUtils.logError("JsonParseUtil.getResult", e);
            }
        }
        return result;
    }

    /**
     * Status 1 is the only success code. Every read of "data" is gated on it, so a response such
     * as status 0 with a full data block yields only status and info.
     */
    private static boolean isSuccess(BaseModel result) {
        return 1 == result.status;
    }

    /**
     * Does not call checkResponse, so status 1000 triggers no logout and comes back as an ordinary
     * non-success status. The MessageInfo is created before parsing, so this never returns null.
     */
    public static MessageInfo parseCheck(String jsonString) {
        MessageInfo result = new MessageInfo();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            result.status = jsonObject.getInt("status");
            result.info = jsonObject.getString("info");
            // Nothing under "data" is read unless status is 1; a missing "data" key leaves every
            // data field unset without raising an error.
            if (isSuccess(result)) {
                if (jsonObject.has("data")) {
                    JSONObject temp = jsonObject.getJSONObject("data");
                    if (temp.has("user")) {
                        JSONObject user = temp.getJSONObject("user");
                        // nick, avatar and sex are required; if one is missing the exception skips
                        // every later field in this block, and result.user stays unset.
                        UserInfo userInfo = new UserInfo();
                        userInfo.id = user.getInt("id");
                        userInfo.nickname = user.getString("nick");
                        userInfo.avatarUrl = user.getString("avatar");
                        userInfo.sex = user.getInt("sex");
                        result.user = userInfo;
                    }
                    // Each optional key is read only when present, but a present key of the wrong
                    // type, such as a verify_expires that is not numeric, throws and skips every
                    // key after it in this block.
                    if (temp.has("verify_code"))
                        result.verifyCode = temp.getString("verify_code");
                    if (temp.has("verify_expires"))
                        result.verifyExpires = temp.getInt("verify_expires");
                    if (temp.has("act"))
                        result.act = temp.getString("act");
                    if (temp.has("new_ver"))
                        result.newVer = temp.getString("new_ver");
                    if (temp.has("new_ver_desc"))
                        result.newVerDesc = temp.getString("new_ver_desc");
                    if (temp.has("soft_url"))
                        result.softUrl = temp.getString("soft_url");
                }
            }
        } catch (Exception e) {
            AppUtils.logError("JsonParseUtil.check", e);
        }
        return result;
    }

    /**
     * Has the same shape as parseCheck without the version keys: no checkResponse call, so status
     * 1000 causes no logout, and the ConfigInfo is never null.
     */
    public static ConfigInfo parseRegister(String jsonString) {
        ConfigInfo result = new ConfigInfo();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            result.status = jsonObject.getInt("status");
            result.info = jsonObject.getString("info");
            if (isSuccess(result)) {
                if (jsonObject.has("data")) {
                    JSONObject temp = jsonObject.getJSONObject("data");
                    // verify_code and verify_expires are read after the user block, so a user
                    // object lacking id, nick, avatar or sex makes the exception skip both of them
                    // as well.
                    if (temp.has("user")) {
                        JSONObject user = temp.getJSONObject("user");
                        UserInfo userInfo = new UserInfo();
                        userInfo.id = user.getInt("id");
                        userInfo.nickname = user.getString("nick");
                        userInfo.avatarUrl = user.getString("avatar");
                        userInfo.sex = user.getInt("sex");
                        result.user = userInfo;
                    }
                    if (temp.has("verify_code"))
                        result.verifyCode = temp.getString("verify_code");
                    if (temp.has("verify_expires"))
                        result.verifyExpires = temp.getInt("verify_expires");
                }
            }
        } catch (Exception e) {
            AppUtils.logError("JsonParseUtil.registe", e);
        }
        return result;
    }

    /**
     * Fills only status and info. There is no success check and no checkResponse call, so the
     * result is never null and status 1000 is returned without a logout.
     */
    public static EmptyResult parseMobileVerify(String jsonString) {
        EmptyResult result = new EmptyResult();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            result.status = jsonObject.getInt("status");
            result.info = jsonObject.getString("info");
            if (jsonObject.has("data")) {
                jsonObject.getJSONObject("data");
            }
        } catch (Exception e) {
            AppUtils.logError("JsonParseUtil.getMobileVerify", e);
        }
        return result;
    }

    /**
     * The image URL is stored in imgUrl. If "data" exists but lacks "img_url", status and
     * info stay set and imgUrl stays unset.
     */
    public static TokenResult parseImgUrl(String jsonString) {
        // Stays null only for status 1000. Unparseable input still produces a TokenResult, after
        // both checkResponse and the parse below log the error.
        TokenResult result = null;
        if (checkResponse(jsonString)) {
            result = new TokenResult();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                result.status = jsonObject.getInt("status");
                result.info = jsonObject.getString("info");
                if (isSuccess(result)) {
                    if (jsonObject.has("data")) {
                        JSONObject temp = jsonObject.getJSONObject("data");
                        // img_url is required once "data" exists and is read with getString, so a
                        // non-string value is coerced to text or fails the same way a missing key
                        // does.
                        result.imgUrl = temp.getString("img_url");
                    }
                }
            } catch (Exception e) {
                AppUtils.logError("JsonParseUtil.registe", e);
            }
        }
        return result;
    }

    /**
     * Builds one DeviceSettings from data.device_info. Returns null for status 1000, and a
     * DetailResult with only status and info when the call did not succeed.
     */
    public static DetailResult parseDeviceInfo(String jsonString) {
        DetailResult result = null;
        if (checkResponse(jsonString)) {
            result = new DetailResult();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                result.status = jsonObject.getInt("status");
                result.info = jsonObject.getString("info");
                if (isSuccess(result)) {
                    if (jsonObject.has("data")) {
                        JSONObject temp = jsonObject.getJSONObject("data");
                        if (temp.has("device_info")) {
                            JSONObject deviceInfo = temp.getJSONObject("device_info");
                            // detail is a local object until the assignment at the end of this
                            // block. Any failure in between, such as a missing "nick" after
                            // is_first was already read, leaves result.detail unset and discards
                            // the partly filled detail.
                            DeviceSettings detail = new DeviceSettings();
                            // id, nick, avatar, safe_distance and serial are required; the
                            // remaining keys are read only when present, so their absence leaves
                            // defaults in the DeviceSettings.
                            detail.deviceId = deviceInfo.getInt("id");
                            if (deviceInfo.has("is_first"))
                                detail.isFirst = deviceInfo.getBoolean("is_first");
                            if (deviceInfo.has("is_manager"))
                                detail.isManager = deviceInfo.getBoolean("is_manager");
                            if (deviceInfo.has("set_mobile"))
                                detail.setMobile = deviceInfo.getBoolean("set_mobile");
                            detail.nick = deviceInfo.getString("nick");
                            detail.avatar = deviceInfo.getString("avatar");
                            detail.safeDistance = deviceInfo.getInt("safe_distance");
                            detail.serial = deviceInfo.getString("serial");
                            if (deviceInfo.has("bind_count"))
                                detail.bindCount = deviceInfo.getInt("bind_count");
                            if (deviceInfo.has("mobile"))
                                detail.mobile = deviceInfo.getString("mobile");
                            if (deviceInfo.has("monitor"))
                                detail.monitor = deviceInfo.getString("monitor");
                            if (deviceInfo.has("sos"))
                                detail.sos = deviceInfo.getString("sos");
                            if (deviceInfo.has("monitor_limit"))
                                detail.monitorLimit = deviceInfo.getInt("monitor_limit");
                            result.detail = detail;
                        }
                    }
                }
            } catch (Exception e) {
                // The stack trace is printed in addition to being logged, and the partly filled
                // result is still returned below.
                e.printStackTrace();
                AppUtils.logError("JsonParseUtil.getDeviceInfo", e);
            }
        }
        return result;
    }

    /**
     * Reads location points from data.paths and the online flag from data.exts into one
     * CountListResult; returns null only for status 1000.
     */
    public static CountListResult parsePathInfo(String jsonString) {
        CountListResult result = null;
        if (checkResponse(jsonString)) {
            result = new CountListResult();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                result.status = jsonObject.getInt("status");
                result.info = jsonObject.getString("info");
                if (isSuccess(result)) {
                    if (jsonObject.has("data")) {
                        JSONObject temp = jsonObject.getJSONObject("data");
                        if (temp.has("paths")) {
                            List<LocationInfo> entries = new ArrayList<>();
                            // entries is assigned to the result only after the loop ends, so one
                            // bad element leaves result.entries unset instead of holding the
                            // earlier points. An empty "paths" array gives an empty list.
                            JSONArray jsonArray = temp.getJSONArray("paths");
                            int size = jsonArray.length();
                            for (int index = 0; index < size; index++) {
                                LocationInfo entry = new LocationInfo();
                                // opt returns the element at index; an element that is not a JSON
                                // object fails the cast with ClassCastException, and the catch
                                // below handles it like a missing key.
                                JSONObject item = (JSONObject) jsonArray.opt(index);
                                // All nine keys are required for each point; quantity goes into
                                // battery and location_type into type.
                                entry.id = item.getInt("id");
                                entry.speed = item.getDouble("speed");
                                // rec_time is read as a long, so values beyond the int range are
                                // kept.
                                entry.time = item.getLong("rec_time");
                                entry.stopTime = item.getInt("stop_time");
                                entry.type = item.getInt("location_type");
                                entry.direction = item.getInt("direction");
                                entry.longitude = item.getDouble("lng");
                                entry.latitude = item.getDouble("lat");
                                entry.battery = item.getInt("quantity");
                                entries.add(entry);
                            }
                            result.entries = entries;
                        }
                        // Read after "paths"; if the path loop throws, online is not set even when
                        // "exts" is present.
                        if (temp.has("exts")) {
                            JSONObject item = temp.getJSONObject("exts");
                            result.online = item.getInt("online");
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.logError("JsonParseUtil.getPathInfo", e);
            }
        }
        return result;
    }

    /**
     * Maps data.rails into a list of RailInfo stored in pageItems; returns null only for status
     * 1000.
     */
    public static PageListResult parseRailList(String jsonString) {
        PageListResult result = null;
        if (checkResponse(jsonString)) {
            result = new PageListResult();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                result.status = jsonObject.getInt("status");
                result.info = jsonObject.getString("info");
                if (isSuccess(result)) {
                    if (jsonObject.has("data")) {
                        JSONObject temp = jsonObject.getJSONObject("data");
                        if (temp.has("rails")) {
                            List<RailInfo> railInfos = new ArrayList<>();
                            JSONArray jsonArray = temp.getJSONArray("rails");
                            int size = jsonArray.length();
                            for (int index = 0; index < size; index++) {
                                RailInfo railInfo = new RailInfo();
                                JSONObject item = (JSONObject) jsonArray.opt(index);
                                // The same eight required keys are mapped in parseRailInfo and
                                // parseAddRail. The three copies are separate, so a key added to
                                // one is not read by the others.
                                railInfo.railId = item.getInt("id");
                                railInfo.railName = item.getString("name");
                                railInfo.alarmType = item.getInt("alarm_type");
                                railInfo.centerLng = item.getDouble("lng");
                                railInfo.centerLat = item.getDouble("lat");
                                railInfo.radius = item.getInt("radius");
                                railInfo.frequency = item.getInt("frequency");
                                railInfo.limit = item.getInt("limit");
                                railInfos.add(railInfo);
                            }
                            // Set only after every rail parses. An empty array gives an empty
                            // list, and a missing "rails" key leaves pageItems unset.
                            result.pageItems = railInfos;
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.logError("JsonParseUtil.getRailInfo", e);
            }
        }
        return result;
    }

    /**
     * Parses the single data.rail object into RailResult.rail. A missing key leaves rail unset
     * while status and info stay filled.
     */
    public static RailResult parseRailInfo(String jsonString) {
        RailResult result = null;
        if (checkResponse(jsonString)) {
            result = new RailResult();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                result.status = jsonObject.getInt("status");
                result.info = jsonObject.getString("info");
                if (isSuccess(result)) {
                    if (jsonObject.has("data")) {
                        JSONObject temp = jsonObject.getJSONObject("data");
                        if (temp.has("rail")) {
                            JSONObject item = temp.getJSONObject("rail");
                            RailInfo railInfo = new RailInfo();
                            railInfo.railId = item.getInt("id");
                            railInfo.railName = item.getString("name");
                            railInfo.alarmType = item.getInt("alarm_type");
                            railInfo.centerLng = item.getDouble("lng");
                            railInfo.centerLat = item.getDouble("lat");
                            railInfo.radius = item.getInt("radius");
                            railInfo.frequency = item.getInt("frequency");
                            railInfo.limit = item.getInt("limit");
                            result.rail = railInfo;
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.logError("JsonParseUtil.getRailInfo", e);
            }
        }
        return result;
    }

    /**
     * Reads data.rail with the same keys and rules as parseRailInfo, but stores the rail in a
     * RailHolder.
     */
    public static RailHolder parseAddRail(String jsonString) {
        RailHolder result = null;
        if (checkResponse(jsonString)) {
            result = new RailHolder();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                result.status = jsonObject.getInt("status");
                result.info = jsonObject.getString("info");
                if (isSuccess(result)) {
                    if (jsonObject.has("data")) {
                        JSONObject temp = jsonObject.getJSONObject("data");
                        if (temp.has("rail")) {
                            JSONObject item = temp.getJSONObject("rail");
                            RailInfo railInfo = new RailInfo();
                            railInfo.railId = item.getInt("id");
                            railInfo.railName = item.getString("name");
                            railInfo.alarmType = item.getInt("alarm_type");
                            railInfo.centerLng = item.getDouble("lng");
                            railInfo.centerLat = item.getDouble("lat");
                            railInfo.radius = item.getInt("radius");
                            railInfo.frequency = item.getInt("frequency");
                            railInfo.limit = item.getInt("limit");
                            result.rail = railInfo;
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.logError("JsonParseUtil.addRail", e);
            }
        }
        return result;
    }

    /**
     * Builds one DeviceInfo from data.device_info; returns null only for status 1000.
     */
    public static DeviceResult parseDevice(String jsonString) {
        DeviceResult result = null;
        if (checkResponse(jsonString)) {
            result = new DeviceResult();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                result.status = jsonObject.getInt("status");
                result.info = jsonObject.getString("info");
                if (isSuccess(result)) {
                    if (jsonObject.has("data")) {
                        JSONObject temp = jsonObject.getJSONObject("data");
                        if (temp.has("device_info")) {
                            JSONObject item = temp.getJSONObject("device_info");
                            DeviceInfo deviceInfo = new DeviceInfo();
                            // device_id and owner_id come first and are required. If either is
                            // missing, none of the optional owner keys are read and result.device
                            // stays unset.
                            deviceInfo.deviceId = item.getInt("device_id");
                            deviceInfo.ownerId = item.getInt("owner_id");
                            if (item.has("owner_name"))
                                deviceInfo.ownerName = item.getString("owner_name");
                            if (item.has("owner_login_name"))
                                deviceInfo.ownerLoginName = item.getString("owner_login_name");
                            if (item.has("owner_avatar"))
                                deviceInfo.ownerAvatar = item.getString("owner_avatar");
                            // set_mobile goes through getBoolean, which in org.json accepts a JSON
                            // boolean or the strings "true" and "false"; any other value throws
                            // and ends the parse.
                            if (item.has("set_mobile"))
                                deviceInfo.setMobile = item.getBoolean("set_mobile");
                            if (item.has("mobile"))
                                deviceInfo.mobile = item.getString("mobile");
                            if (item.has("monitor_limit"))
                                deviceInfo.monitorLimit = item.getInt("monitor_limit");
                            result.device = deviceInfo;
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.logError("JsonParseUtil.getDevice", e);
            }
        }
        return result;
    }

    /**
     * Converts data.notice into a list of EventInfo; returns null only for status 1000.
     */
    public static ItemListResult parseNoticeList(String jsonString) {
        ItemListResult result = null;
        if (checkResponse(jsonString)) {
            result = new ItemListResult();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                result.status = jsonObject.getInt("status");
                result.info = jsonObject.getString("info");
                if (isSuccess(result)) {
                    if (jsonObject.has("data")) {
                        JSONObject temp = jsonObject.getJSONObject("data");
                        if (temp.has("notice")) {
                            JSONArray jsonArray = temp.getJSONArray("notice");
                            List<EventInfo> eventInfos = new ArrayList<>();
                            for (int index = 0; index < jsonArray.length(); index++) {
                                JSONObject item = (JSONObject) jsonArray.opt(index);
                                EventInfo eventInfo = new EventInfo();
                                // id, notice_type, avatar, content, created_at and new_flag are
                                // required for each notice, and nick is optional. created_at is
                                // read as a long.
                                eventInfo.id = item.getInt("id");
                                eventInfo.noticeType = item.getInt("notice_type");
                                eventInfo.avatar = item.getString("avatar");
                                eventInfo.content = item.getString("content");
                                eventInfo.eventTime = item.getLong("created_at");
                                eventInfo.newFlag = item.getInt("new_flag");
                                if (item.has("nick"))
                                    eventInfo.nick = item.getString("nick");
                                eventInfos.add(eventInfo);
                            }
                            // Assigned only after every notice parses, so a single bad entry
                            // leaves items unset.
                            result.items = eventInfos;
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.logError("JsonParseUtil.get_notice", e);
            }
        }
        return result;
    }

    /**
     * Converts data.binds into a list of BindInfo stored in devices; returns null only for status
     * 1000.
     */
    public static DeviceListResult parseBindList(String jsonString) {
        DeviceListResult result = null;
        if (checkResponse(jsonString)) {
            result = new DeviceListResult();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                result.status = jsonObject.getInt("status");
                result.info = jsonObject.getString("info");
                if (isSuccess(result)) {
                    if (jsonObject.has("data")) {
                        JSONObject temp = jsonObject.getJSONObject("data");
                        if (temp.has("binds")) {
                            JSONArray jsonArray = temp.getJSONArray("binds");
                            List<BindInfo> bindInfos = new ArrayList<>();
                            for (int index = 0; index < jsonArray.length(); index++) {
                                JSONObject item = (JSONObject) jsonArray.opt(index);
                                BindInfo bindInfo = new BindInfo();
                                bindInfo.bindId = item.getInt("id");
                                bindInfo.deviceId = item.getInt("device_id");
                                // Every key in this element except mobile is required. The nick
                                // key fills name, quantity fills battery, location_at fills
                                // timestamp and bind_count fills count.
                                bindInfo.name = item.getString("nick");
                                bindInfo.avatar = item.getString("avatar");
                                if (item.has("mobile"))
                                    bindInfo.mobile = item.getString("mobile");
                                bindInfo.syncRate = item.getInt("sync_rate");
                                bindInfo.battery = item.getInt("quantity");
                                bindInfo.distance = item.getInt("distance");
                                bindInfo.safeDistance = item.getInt("safe_distance");
                                bindInfo.longitude = item.getDouble("lng");
                                bindInfo.latitude = item.getDouble("lat");
                                bindInfo.timestamp = item.getLong("location_at");
                                bindInfo.count = item.getInt("bind_count");
                                bindInfo.isManager = item.getBoolean("is_manager");
                                bindInfos.add(bindInfo);
                                // devices points at the same growing list from the first element
                                // on, so a failure keeps the elements parsed so far; with three
                                // binds where the third lacks "lat", devices holds two. An empty
                                // "binds" array never enters the loop and leaves devices unset.
                                result.devices = bindInfos;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.logError("JsonParseUtil.get_binds", e);
            }
        }
        return result;
    }

    /**
     * Reads the same user fields as parseCheck plus notice_msg and notice_types; all six are
     * required for user to be set.
     */
    public static MessageInfo parseBaseInfo(String jsonString) {
        // Returns null only for status 1000; malformed input still yields a MessageInfo with
        // nothing read.
        MessageInfo result = null;
        if (checkResponse(jsonString)) {
            result = new MessageInfo();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                result.status = jsonObject.getInt("status");
                result.info = jsonObject.getString("info");
                if (isSuccess(result)) {
                    if (jsonObject.has("data")) {
                        JSONObject temp = jsonObject.getJSONObject("data");
                        if (temp.has("user")) {
                            JSONObject user = temp.getJSONObject("user");
                            UserInfo userInfo = new UserInfo();
                            userInfo.id = user.getInt("id");
                            userInfo.nickname = user.getString("nick");
                            userInfo.avatarUrl = user.getString("avatar");
                            userInfo.sex = user.getInt("sex");
                            // notice_msg is read as an int and notice_types as a string, after the
                            // four base user fields.
                            userInfo.noticeMsg = user.getInt("notice_msg");
                            userInfo.noticeTypes = user.getString("notice_types");
                            result.user = userInfo;
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.logError("JsonParseUtil.get_base_info", e);
            }
        }
        return result;
    }

    /**
     * Reads the online state and del_info from data.info into a StatusResult; returns null only
     * for status 1000.
     */
    public static StatusResult parseOnlineInfo (String jsonString) {
        StatusResult result = null;
        if (checkResponse(jsonString)) {
            result = new StatusResult();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                result.status = jsonObject.getInt("status");
                result.info = jsonObject.getString("info");
                if (isSuccess(result)) {
                    if (jsonObject.has("data")) {
                        JSONObject temp = jsonObject.getJSONObject("data");
                        // This "info" is a nested object under "data", separate from the top-level
                        // info string read above.
                        if (temp.has("info")) {
                            JSONObject status = temp.getJSONObject("info");
                            new StatusResult();
                            // online is written straight onto result, so if del_info is then
                            // missing, online keeps its value while delInfo stays unset.
                            result.online = status.getInt("online");
                            result.delInfo = status.getString("del_info");
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.logError("JsonParseUtil.get_base_info", e);
            }
        }
        return result;
    }

    /**
     * Converts data.users into a list of RelationInfo; returns null only for status 1000.
     */
    public static UserListResult parseUserList(String jsonString) {
        UserListResult result = null;
        if (checkResponse(jsonString)) {
            result = new UserListResult();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                result.status = jsonObject.getInt("status");
                result.info = jsonObject.getString("info");
                if (isSuccess(result)) {
                    if (jsonObject.has("data")) {
                        JSONObject temp = jsonObject.getJSONObject("data");
                        if (temp.has("users")) {
                            JSONArray jsonArray = temp.getJSONArray("users");
                            List<RelationInfo> relationInfos = new ArrayList<>();
                            for (int index = 0; index < jsonArray.length(); index++) {
                                JSONObject item = (JSONObject) jsonArray.opt(index);
                                RelationInfo relationInfo = new RelationInfo();
                                // bind_id, usr_id, nick, avatar, mobile and bind_time are all
                                // required. mobile is required here even though parseBindList
                                // treats it as optional, and bind_time is kept as a string.
                                relationInfo.bindId = item.getInt("bind_id");
                                relationInfo.userId = item.getInt("usr_id");
                                relationInfo.nick = item.getString("nick");
                                relationInfo.avatar = item.getString("avatar");
                                relationInfo.mobile = item.getString("mobile");
                                relationInfo.bindTime = item.getString("bind_time");
                                relationInfos.add(relationInfo);
                            }
                            // Assigned only after the whole array parses, so one bad user leaves
                            // users unset.
                            result.users = relationInfos;
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.logError("JsonParseUtil.get_binds", e);
            }
        }
        return result;
    }

    /**
     * Returns false only when status is exactly 1000, after asking ChildApp to log out. For
     * example {"status":1000,"info":"x"} calls logoutWithMessage("x") and returns false;
     * {"status":1} returns true even though reading info throws; a string that is not JSON leaves
     * code at 0 and also returns true.
     */
    private static boolean checkResponse(String jsonString) {
        boolean passed = false;
        // Starting at 0 makes any parse failure before status is read fall into the passing
        // branch, so the caller's own parse reports the error.
        int code = 0;
        String reason = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            code = jsonObject.getInt("status");
            // status is read before info, so a status of 1000 with no "info" key still triggers
            // the logout, using reason's initial value instead of a server message.
            reason = jsonObject.getString("info");
        } catch (Exception e) {
            AppUtils.logError("JsonParseUtil.getResult", e);
        }
        if (1000 == code) { // status 1000 logs the user out with the server's message
            // The logout runs on the app singleton in the calling thread, so every gated parser
            // can end the session as a side effect of parsing.
            ChildApp.getInstance().logoutWithMessage(reason);
        } else { // other status
            passed = true;
        }
        return passed;
    }
}
