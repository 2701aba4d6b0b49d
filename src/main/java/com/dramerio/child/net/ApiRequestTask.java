/*
 * Runs one API call and hands the parsed result back through an Android Handler. A constructor
 * stores the handler, an integer service code and the parameters: a list, a map, or a map plus an
 * extra list for file uploads. run() calls executeRequest synchronously. The code picks one
 * HttpUtil transport against AppConstants.apiUrl and one JsonParseUtil parser, and the parsed
 * object is posted as a message with what=1. Because run() blocks on the network, the task is
 * meant to be handed to a worker thread. Every result shares the same what, so the receiver tells
 * requests apart by the handler it passed in.
 */
package com.dramerio.child.net;

import android.os.Handler;

import com.dramerio.child.app.AppConstants;
import com.dramerio.child.app.utils.HttpUtil;
import com.dramerio.child.app.utils.JsonParseUtil;
import com.dramerio.child.model.BaseModel;
import com.dramerio.child.model.ConfigInfo;
import com.dramerio.child.model.CountListResult;
import com.dramerio.child.model.DetailResult;
import com.dramerio.child.model.DeviceListResult;
import com.dramerio.child.model.EmptyResult;
import com.dramerio.child.model.DeviceResult;
import com.dramerio.child.model.ItemListResult;
import com.dramerio.child.model.MessageInfo;
import com.dramerio.child.model.PageListResult;
import com.dramerio.child.model.RailHolder;
import com.dramerio.child.model.UserListResult;
import com.dramerio.child.model.RailResult;
import com.dramerio.child.model.StatusResult;
import com.dramerio.child.model.TokenResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 异步请求api(以多线程进行处理，耗时操作与界面更新逻辑分离)
 * 
 */
public class ApiRequestTask extends BaseRequestTask implements Runnable {

	/**
	 * Field initializers run before any constructor body, so this no-argument Handler is created
	 * on the constructing thread and needs a Looper there. Every constructor then replaces it
	 * through configure.
	 */
	private Handler resultHandler = new Handler();
	/**
	 * Raw response text of the last call, written and read only inside executeRequest.
	 */
	private String responseBody;
	/**
	 * Defaults to an empty list, so the map-only constructors leave list-taking transports an
	 * empty list rather than null. It is public, so entries can still be added after construction,
	 * as long as that happens before run().
	 */
	public List paramList = new ArrayList();
	/**
	 * Defaults to an empty map, so with the list-only constructor the doGet and doPostMap branches
	 * send no map entries instead of failing on null.
	 */
	public Map paramMap = new HashMap();
	/**
	 * Selects the switch branch. A value with no matching case turns the whole task into a no-op.
	 */
	private int requestCode;
	/**
	 * Only the map-plus-list constructor sets this; otherwise it stays null. Only the doPostFile
	 * branches (19999, 20007, 20011, 20012) read it.
	 */
	private List extraList;
	
	public ApiRequestTask(Handler resultHandler, List paramList, int requestCode) {
		configure(resultHandler, requestCode);
		this.paramList = paramList;
	}

	public ApiRequestTask(Handler resultHandler, Map paramMap, int requestCode) {
		configure(resultHandler, requestCode);
		this.paramMap = paramMap;
	}
	
	
	/**
	 * The caller's list goes into extraList, not paramList. A doPostFile call built this way
	 * receives an empty paramList and the caller's list as its last argument.
	 */
	public ApiRequestTask(Handler resultHandler, Map paramMap, List paramList, int requestCode) {
		configure(resultHandler, requestCode);
		this.paramMap = paramMap;
		this.extraList = paramList;
	}
	
	
	/*
	 * 耗时操作运行在此
	 */
	private void executeRequest() {
		// Shared by every branch parsed with parseBaseResult; the other branches declare their own
		// typed locals.
		BaseModel baseResult = null;

		// 按服务代码选择请求方式和解析方法，结果以 what=1 发送给 resultHandler
		switch (requestCode) {
		// Codes 19998 and 20005 follow the same path, doPostWithParams then parseBaseResult. The
		// receiver gets a BaseModel in msg.obj.
		case 19998:
			responseBody = HttpUtil.doPostWithParams(AppConstants.apiUrl, paramMap, paramList);
			baseResult = JsonParseUtil.parseBaseResult(responseBody);
			// configure accepts a null handler; in that case the request still runs and the result
			// is dropped. obtainMessage(1, obj) fills what and obj, and the receiver casts msg.obj
			// back to the parser's type.
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, baseResult));
			}
			break;
		// 19999, 20007, 20011 and 20012 all upload through doPostFile and differ only in their
		// parser. Here the result is a BaseModel, for 20007 a TokenResult, and for 20011 a
		// DetailResult.
		case 19999:
			responseBody = HttpUtil.doPostFile(AppConstants.apiUrl, paramMap, paramList, extraList);
			baseResult = JsonParseUtil.parseBaseResult(responseBody);
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, baseResult));
			}
			break;
		// This is the only branch that uses doPostForm; parseCheck turns the reply into a
		// MessageInfo.
		case 20001:
			responseBody = HttpUtil.doPostForm(AppConstants.apiUrl, paramMap, paramList);
			MessageInfo checkResult = JsonParseUtil.parseCheck(responseBody);
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, checkResult));
			}
			break;
		// The doGet branches send paramMap only, so anything placed in paramList is ignored for
		// these codes.
		case 20002:
			responseBody = HttpUtil.doGet(AppConstants.apiUrl, paramMap);
			ConfigInfo configInfo = JsonParseUtil.parseRegister(responseBody);
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, configInfo));
			}
			break;
		// This is the only doPostMap call; it sends the map alone with the flag set to true.
		case 20003:
			responseBody = HttpUtil.doPostMap(AppConstants.apiUrl, paramMap, true);
			EmptyResult emptyResult = JsonParseUtil.parseMobileVerify(responseBody);
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, emptyResult));
			}
			break;
		// doPost is called with true here, while 20021 and 20022 call the same transport with
		// false.
		case 20004:
			responseBody = HttpUtil.doPost(AppConstants.apiUrl, paramMap, paramList, true);
			baseResult = JsonParseUtil.parseBaseResult(responseBody);
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, baseResult));
			}
			break;
		case 20005:
			responseBody = HttpUtil.doPostWithParams(AppConstants.apiUrl, paramMap, paramList);
			baseResult = JsonParseUtil.parseBaseResult(responseBody);
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, baseResult));
			}
			break;
		case 20007:
			responseBody = HttpUtil.doPostFile(AppConstants.apiUrl, paramMap, paramList, extraList);
			TokenResult imgUrlResult = JsonParseUtil.parseImgUrl(responseBody);
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, imgUrlResult));
			}
			break;
		// parseDeviceInfo yields a DetailResult here and for 20010, 20011, 20020 and 20021. Each
		// of those codes reaches the parser through a different transport.
		case 20009:
			responseBody = HttpUtil.doGet(AppConstants.apiUrl, paramMap);
			DetailResult bindDevice = JsonParseUtil.parseDeviceInfo(responseBody);
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, bindDevice));
			}
			break;
		case 20010:
			responseBody = HttpUtil.doPostWithParams(AppConstants.apiUrl, paramMap,paramList);
			DetailResult ownerModify = JsonParseUtil.parseDeviceInfo(responseBody);
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, ownerModify));
			}
			break;
		case 20011:
			responseBody = HttpUtil.doPostFile(AppConstants.apiUrl, paramMap, paramList, extraList);
			DetailResult imgModify = JsonParseUtil.parseDeviceInfo(responseBody);
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, imgModify));
			}
			break;
		case 20012:
			responseBody = HttpUtil.doPostFile(AppConstants.apiUrl, paramMap, paramList, extraList);
			baseResult = JsonParseUtil.parseBaseResult(responseBody);
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, baseResult));
			}
			break;
		// A GET whose reply parsePathInfo turns into a CountListResult.
		case 20013:
			responseBody = HttpUtil.doGet(AppConstants.apiUrl, paramMap);
			CountListResult pathResult = JsonParseUtil.parsePathInfo(responseBody);
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, pathResult));
			}
			break;
		// 20014, 20016, 20017 and 20019 are identical: a GET parsed by parseRailList into a
		// PageListResult. Only the code the caller sent tells them apart.
		case 20014:
			responseBody = HttpUtil.doGet(AppConstants.apiUrl, paramMap);
			PageListResult safeList = JsonParseUtil.parseRailList(responseBody);
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, safeList));
			}
			break;
		// A GET parsed by parseRailInfo into a RailResult.
		case 20015:
			responseBody = HttpUtil.doGet(AppConstants.apiUrl, paramMap);
			RailResult saveRail = JsonParseUtil.parseRailInfo(responseBody);
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, saveRail));
			}
			break;
		case 20016:
			responseBody = HttpUtil.doGet(AppConstants.apiUrl, paramMap);
			PageListResult one_owner = JsonParseUtil.parseRailList(responseBody);
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, one_owner));
			}
			break;
		case 20017:
			responseBody = HttpUtil.doGet(AppConstants.apiUrl, paramMap);
			PageListResult multiFence = JsonParseUtil.parseRailList(responseBody);
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, multiFence));
			}
			break;
		// A GET parsed by parseAddRail into a RailHolder.
		case 20018:
			responseBody = HttpUtil.doGet(AppConstants.apiUrl, paramMap);
			RailHolder bind_result = JsonParseUtil.parseAddRail(responseBody);
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, bind_result));
			}
			break;
		case 20019:
			responseBody = HttpUtil.doGet(AppConstants.apiUrl, paramMap);
			PageListResult list_owner = JsonParseUtil.parseRailList(responseBody);
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, list_owner));
			}
			break;
		case 20020:
			responseBody = HttpUtil.doPostWithParams(AppConstants.apiUrl, paramMap, paramList);
			DetailResult set_bind_device = JsonParseUtil.parseDeviceInfo(responseBody);
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, set_bind_device));
			}
			break;
		// Same doPost transport as 20004, but with the flag false. The reply is read as a
		// DetailResult.
		case 20021:
			responseBody = HttpUtil.doPost(AppConstants.apiUrl,
					paramMap, paramList, false);
			DetailResult avatar = JsonParseUtil.parseDeviceInfo(responseBody);
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, avatar));
			}
			break;
		// Same transport call as 20021; only the parser differs, producing a BaseModel.
		case 20022:
			responseBody = HttpUtil.doPost(AppConstants.apiUrl,
					paramMap, paramList, false);
			baseResult = JsonParseUtil.parseBaseResult(responseBody);
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, baseResult));
			}
			break;
		// A GET parsed by parseDevice into a DeviceResult.
		case 20023:
			responseBody = HttpUtil.doGet(AppConstants.apiUrl, paramMap);
			DeviceResult fence_device = JsonParseUtil.parseDevice(responseBody);
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, fence_device));
			}
			break;
		// 20024, 20029 and 20031 are identical, GET then parseBaseResult.
		case 20024:
			responseBody = HttpUtil.doGet(AppConstants.apiUrl, paramMap);
			baseResult = JsonParseUtil.parseBaseResult(responseBody);
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, baseResult));
			}
			break;
		// A GET parsed by parseOnlineInfo into a StatusResult.
		case 20025:
			responseBody = HttpUtil.doGet(AppConstants.apiUrl, paramMap);
			StatusResult info = JsonParseUtil.parseOnlineInfo(responseBody);
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, info));
			}
			break;
		// A GET parsed by parseNoticeList into an ItemListResult.
		case 20026:
			responseBody = HttpUtil.doGet(AppConstants.apiUrl, paramMap);
			ItemListResult listResult = JsonParseUtil.parseNoticeList(responseBody);
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, listResult));
			}
			break;
		// Yields a MessageInfo like 20001, but through a GET and parseBaseInfo instead of
		// doPostForm and parseCheck.
		case 20027:
			responseBody = HttpUtil.doGet(AppConstants.apiUrl, paramMap);
			MessageInfo baseInfo = JsonParseUtil.parseBaseInfo(responseBody);
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, baseInfo));
			}
			break;
		// A GET parsed by parseBindList into a DeviceListResult.
		case 20028:
			responseBody = HttpUtil.doGet(AppConstants.apiUrl, paramMap);
			DeviceListResult list = JsonParseUtil.parseBindList(responseBody);
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, list));
			}
			break;
		case 20029:
			responseBody = HttpUtil.doGet(AppConstants.apiUrl, paramMap);
			baseResult = JsonParseUtil.parseBaseResult(responseBody);
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, baseResult));
			}
			break;
		// A GET parsed by parseUserList into a UserListResult.
		case 20030:
			responseBody = HttpUtil.doGet(AppConstants.apiUrl, paramMap);
			UserListResult user_list = JsonParseUtil.parseUserList(responseBody);
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, user_list));
			}
			break;
		case 20031:
			responseBody = HttpUtil.doGet(AppConstants.apiUrl, paramMap);
			baseResult = JsonParseUtil.parseBaseResult(responseBody);
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						1, baseResult));
			}
			break;
		// No request is made and no message is posted, so a receiver waiting on the handler never
		// hears back.
		default:
			break;
		}
	}
	
	
	/*
	 * 对处理结果及参数初始化
	 * @param  resultHandler 处理结果
	 * @param  requestCode   服务代码
	 */
	private void configure(Handler resultHandler, int requestCode) {
		// Shared by all three constructors. It runs before the parameters are assigned, so it must
		// touch only these two fields.
		this.resultHandler = resultHandler;
		this.requestCode = requestCode;
	}


	@Override
	public void run() {
		// Nothing here catches exceptions, so an unchecked exception from a transport or parser
		// ends run() without posting anything. Each call to run() repeats the request.
		this.executeRequest();
	}
	
}
