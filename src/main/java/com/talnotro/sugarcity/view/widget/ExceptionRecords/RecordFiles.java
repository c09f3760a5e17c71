/*
 * Turns server responses into labelled plain-text reports and saves each one as a new .txt file in
 * app-specific external storage. Every public write method follows the same path: it formats a
 * timestamp, makes a folder named after the method argument under getExternalFilesDir(null),
 * builds the record string, writes its bytes, and closes the stream in a finally block. Most write
 * methods build content only when the method argument matches the names they expect. Otherwise the
 * file is still created but left empty. Private describe helpers turn raw status codes into
 * readable text, and checkValue and emptyIfBlank handle blank fields, so most blank, unknown or
 * unparsable values show up with the asterisk EXCEPTION marker. The only state is the Context,
 * which locates the storage root, and a fixed log tag, so calls can be made in any order.
 */
package com.talnotro.sugarcity.view.widget.ExceptionRecords;

import android.content.Context;

import com.talnotro.sugarcity.common.utils.LogUtils;
import com.talnotro.sugarcity.model.activity.AppHistory;
import com.talnotro.sugarcity.model.activity.Card;
import com.talnotro.sugarcity.model.activity.CardHistory;
import com.talnotro.sugarcity.model.activity.GiftGame;
import com.talnotro.sugarcity.model.ad.Ads;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.MyGameApp;
import com.talnotro.sugarcity.model.category.Category;
import com.talnotro.sugarcity.model.giftRecord.GiftRecord;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Apart from the Context, nothing is kept between calls. Each public method opens, fills and
 * closes its own stream, so one instance can write any number of reports.
 */
public class RecordFiles {
	/**
	 * Used only to resolve getExternalFilesDir(null), the root of every report folder. It must be
	 * non-null before any write call, because each write dereferences it while building the folder
	 * path.
	 */
	private Context context;
	/**
	 * Passed to LogUtils.logError in every catch block, so write failures from this class share
	 * one log tag.
	 */
	private final String tag = "RecordFiles";
	
	/**
	 * Only stores the context. No directory or file is touched until a write method runs.
	 */
	public RecordFiles(Context context) {
		this.context = context;
	}
	
	/**
	@desc：设置（判断）服务器返回的上下架状态以及添加"-----异常才加的修饰----"
	@ruturn：返回上下架状态的说明
	*/
	private String describeShelfStatus(String processStatus) {
		String describeStr = null;
		// The trim makes a whitespace-only status count as empty, the same as null. It then gets a
		// prefix naming the empty status, followed by the marker.
		if (processStatus == null || processStatus.trim().isEmpty()) {//服务器返回的状态码为空进入
			describeStr = "服务器返回的上下架状态为空" + "************<----EXCEPTION---->************";
		} else {//服务器返回的状态码不为空进入
			// Matching is exact string equality. For example, "3" or "03 " matches neither branch
			// and gets only the bare marker, without the raw value. The caller prints the raw
			// status separately.
			if (processStatus.equals("03")) {
				describeStr = "该游戏处于上架状态";
			} else if(processStatus.equals("04")) {
				describeStr = "该游戏已下架";
			} else {
				describeStr = "************<----EXCEPTION---->************";
			}
		}
		return describeStr;
	}
	
	/**
	@desc：将抽奖结果的状态码转换为说明文字
	@ruturn：返回状态码对应的说明，未知状态码加异常修饰
	*/
	private String describeLotteryResult(int code) {
		String describeStr = null;
		// Maps the lottery result codes 2 to 11 to text. Every case breaks, so the order of the
		// cases has no effect on the result.
		switch (code) {
			case 6:
				describeStr = "还未登录";
				break;
			case 7:
				// Code 7 maps to an empty string. The caller's "(抽奖结果:...)" bracket is then empty
				// for this code and carries no marker.
				describeStr = "";
				break;
			case 2:
				describeStr = "获得代金券";
				break;
			case 9:
				describeStr = "已过期";
				break;
			case 10:
				describeStr = "积分不够";
				break;
			case 3:
				describeStr = "获得积分";
				break;
			case 8:
				describeStr = "活动还未开始";
				break;
			case 4:
				describeStr = "one more free try";
				break;
			case 5:
				describeStr = "thank you";
				break;
			case 11:
				describeStr = "游客账号抽奖超过允许的抽奖次数";
				break;
			default:
				// Any code outside 2 to 11 lands here, with the number appended after the marker.
				// For example, 12 gives the marker followed by "12", and 0 gives the marker
				// followed by "0".
				describeStr = "************<----EXCEPTION---->************" + code;
				break;
		}
		return describeStr;
	}
	
	/**
	@desc：设置礼包（判断）以及添加"-----异常才加的修饰----"
	@ruturn：返回礼包状态的说明
	*/
	private String describeGiftStatus(String isGift) {
		String describeStr = null;
		// Whitespace-only gift values are treated as empty, the same as null.
		if (isGift == null || isGift.trim().isEmpty()) {//服务器返回的礼包信息为空进入
			describeStr = "服务器返回的礼包信息为空" + "************<----EXCEPTION---->************";
		} else {//服务器返回的礼包信息不为空进入
			// Only "0" and "1" are accepted, and the raw value is echoed in the text. Something
			// like "true" or " 1" falls to the bare marker.
			if (isGift.equals("0")) {
				describeStr = "无礼包,服务器返回值为" + isGift;//false:无礼包
			} else if(isGift.equals("1")) {
				describeStr = "有礼包，服务器返回值为" + isGift;//true:有礼包
			} else {
				describeStr = "************<----EXCEPTION---->************";
			}
		}
		return describeStr;
	}
	
	/**
	@desc：检测是否为空；不为空则返回该字符串，否则为""
	*/
	private String emptyIfBlank(String str) {
		// The trim is used only for the test. A non-blank value comes back untrimmed, so " a " is
		// returned with its spaces.
		if (str == null || str.trim().isEmpty()) {//为空
			return "";
		} else {
			// Because the original string is returned, callers check length() > 0 on the result to
			// decide whether a field is present.
			return str;//不为空
		}
	}
	
	/**
	@desc：给截图添加备注
	@return：返回一个加注后的备注String对象
	*/
	private String describeScreenshots(String getScroll0DownloadPath, String getScroll1DownloadPath, String getScroll2DownloadPath, String getScroll3DownloadPath, String getScroll4DownloadPath) {
		// Starts empty so that the branches below can append only the screenshots that are
		// present.
		String describe = "";//设置一个返回语句，遍历加注
		
		// The marker appears only when all five paths are blank. A single non-blank path
		// suppresses it, and the blank slots are then skipped without any note.
		if (emptyIfBlank(getScroll0DownloadPath).equals("") && emptyIfBlank(getScroll1DownloadPath).equals("") && emptyIfBlank(getScroll2DownloadPath).equals("") && emptyIfBlank(getScroll3DownloadPath).equals("") && emptyIfBlank(getScroll4DownloadPath).equals("")) {//判断五张截图是否为完全为空
			describe = "无截图信息" + "************<----EXCEPTION---->************";//全部为空则为异常
		} else {//部分为空或全部不为空进入
			// The first slot assigns rather than appends, which is correct only because describe
			// is still "" at this point. Each present slot adds one line ending in "\r\n".
			if (emptyIfBlank(getScroll0DownloadPath).length() > 0) {
				describe = "getScroll0DownloadPath:" + getScroll0DownloadPath + "(截图1图片地址)\r\n";
			}
			
			// Labels follow the slot number, not a count of present slots. If only slot 2 is set,
			// the output is one line labelled 截图3.
			if (emptyIfBlank(getScroll1DownloadPath).length() > 0) {
				describe = describe + "getScroll1DownloadPath:" + getScroll1DownloadPath + "(截图2图片地址)" + "\r\n";
			}
			
			if (emptyIfBlank(getScroll2DownloadPath).length() > 0) {
				describe = describe + "getScroll2DownloadPath:" + getScroll2DownloadPath + "(截图3图片地址)" + "\r\n";
			}
			
			if (emptyIfBlank(getScroll3DownloadPath).length() > 0) {
				describe = describe + "getScroll3DownloadPath:" + getScroll3DownloadPath + "(截图4图片地址)" + "\r\n";
			}
			
			if (emptyIfBlank(getScroll4DownloadPath).length() > 0) {
				describe = describe + "getScroll4DownloadPath:" + getScroll4DownloadPath + "(截图5图片地址)" + "\r\n";
			}
		}
		
		return describe;
	}

	/**
	@desc：给开发者信息添加备注
	@return：返回备注信息修饰过的String对象
	*/
	private String describeDeveloper(String userName, String email, String website) {
		String describe = "";
		
		// Same rule as the screenshots: the marker appears only when user name, email and website
		// are all blank.
		if ((emptyIfBlank(userName).equals("")) && (emptyIfBlank(email).equals("")) && (emptyIfBlank(website).equals(""))) {
			describe = "无开发者信息" + "************<----EXCEPTION---->************";//三项均为空，即为异常
		} else {
			// Each present developer field adds one line ending in "\r\n". In the all-blank case
			// there is no line break, so the caller's separator lands on the same line as the
			// marker.
			if (emptyIfBlank(userName).length() > 0) {
				describe = "UserName:" + userName + "(开发者)" + "\r\n";
			} 
			
			if (emptyIfBlank(email).length() > 0) {
				describe = describe + "Email:" + email + "(开发者邮箱)" + "\r\n";
			} 
			
			if (emptyIfBlank(website).length() > 0) {
				describe = describe + "WebSite:" + website + "(开发者网站)" + "\r\n";
			} 
		}
		return describe;
	}
	
	/**
	@desc：添加时间备注
	@return：返回一个加注后的时间备注String对象
	*/
	private String formatTime(String timeStr) {
		String timeFormat = null;
		
		// A null or blank timestamp gets the marker here. Any other text goes on to parsing.
		if ((timeStr==null) || timeStr.trim().isEmpty()) {
			timeFormat = "************<----EXCEPTION---->************";
		} else {
			// The value is read as milliseconds since the epoch; for example, "1000" is one second
			// after the epoch. Non-numeric text gets the marker followed by the raw value.
			long timeLong;
			try {
				// A leading sign is accepted, so "-1000" is one second before the epoch. Text such
				// as "1.5", " 1000" or "1e3" throws and takes the catch path.
				timeLong = Long.parseLong(timeStr);
			} catch (NumberFormatException e) {
				return "************<----EXCEPTION---->************" + timeStr;
			}
			// A new formatter is built on each call. It uses the device's default time zone, so
			// the same millisecond value prints different wall-clock times on devices set to
			// different zones.
			SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			timeFormat = sdr.format(new Date(timeLong));//解析毫秒时间戳并格式化
		}
		
		return timeFormat;
	}
	
	/**
	@desc：对返回的jumpType进行解析
	@return：返回判断后的字符串String对象
	*/
	private String describeJumpType(String jumpType) {
		String describe = null;
		//跳转类型为空进入的情况
		if (jumpType==null || jumpType.trim().isEmpty()) {
			describe = "服务器返回的跳转类型为空" + "************<----EXCEPTION---->************";
		} else {
			// Only "1", "2" and "3" are recognised, and their text echoes the raw value.
			if (jumpType.equals("1")) {
				describe = "跳转类型为none，服务器返回值为" + jumpType;
			} else if (jumpType.equals("2")) {
				describe = "跳转类型为URL，服务器返回值为" + jumpType;
			} else if (jumpType.equals("3")) {
				describe = "跳转类型为Application，服务器返回值为" + jumpType;
			} else {
				// An unknown jump type keeps its raw value after the marker, so "4" gives the
				// marker followed by "4". writeAds prints only this text, so this is where the raw
				// value is recorded.
				describe = "************<----EXCEPTION---->************" + jumpType;
			}
		}
		
		return describe;
	}
	
	/**
	@desc：设置返回发布状态以及添加"-----异常才加的修饰----"
	@ruturn：返回发布状态的说明
	*/
	private String describePublishState(String deployState) {
		String describe = null;
		
		if (deployState==null || deployState.trim().isEmpty()) {
			describe = "服务器返回的发布状态为空" + "************<----EXCEPTION---->************";
		} else {
			// "1" means published and "0" means unpublished, with no raw echo. The caller prints
			// the raw state before the bracket.
			if (deployState.equals("1")) {
				describe = "已发布";
			} else if (deployState.equals("0")) {
				describe = "未发布";
			} else {
				// Any other non-blank value, such as "2", is echoed after the marker.
				describe = "************<----EXCEPTION---->************" + deployState;
			}
		}
		
		return describe;
	}

	/**
	@desc：设置返回抽奖状态以及添加"-----异常才加的修饰----"
	@ruturn：返回抽奖状态的说明
	*/
	private String describeActivityState(String activityState) {
		String describe = null;
		
		if (activityState==null || activityState.trim().isEmpty()) {
			describe = "服务器返回的抽奖状态为空" + "************<----EXCEPTION---->************";
		} else {
			// The states 1 to 3 map to not started, running and ended. Matching is exact, so " 2"
			// is unknown.
			if (activityState.equals("1")) {
				describe = "抽奖活动未开始";
			} else if (activityState.equals("2")) {
				describe = "抽奖活动正在进行";
			} else if (activityState.equals("3")) {
				describe = "抽奖活动已经结束";
			} else {
				// Unknown states keep their raw value after the marker. For example, "5" gives the
				// marker followed by "5".
				describe = "************<----EXCEPTION---->************" + activityState;
			}
		}
		
		return describe;
	}

	/**
	@desc：设置返回的状态码，以及添加"-----异常才加的修饰----"
	@ruturn：返回状态码对应的说明
	*/
	private String describeCode(String code) {
		String describeStr = null;
		
		// Unlike the other helpers, this test has no trim. " " is not treated as empty and falls
		// through to the last branch.
		if (code == null || code.equals("")) {
			describeStr = "服务器返回值为空"+ "************<----EXCEPTION---->************";//接口返回状态码为空
		} else if (code.equals("-2")) {
			describeStr = "输入id参数不合法" + "************<----EXCEPTION---->************";//输入id参数不合法
		} else if (code.equals("2")) {
			describeStr = "未获取到兑换内容ID或者SessionKey或者type" + "************<----EXCEPTION---->************";//2 未获取到兑换内容ID或者SessionKey或者type
		} else if (code.equals("-999")) {
			describeStr = "系统异常" + "************<----EXCEPTION---->************";//系统异常
		} else { //其它异常
			// Every code this method recognises still carries the marker. Any other value, for
			// example "0", gets only the bare marker with no text.
			describeStr = "************<----EXCEPTION---->************";
		}
		
		return describeStr;
	}
	
	/**
	@desc：将抽奖结果状态码字符串转换为说明文字，无法解析时返回异常修饰
	*/
	private String describeLotteryState(String state) {
		try {
			// Delegates to the int switch. Integer.parseInt accepts "+3" as 3 but throws
			// NumberFormatException for null, "", " 3" and "3.0".
			return describeLotteryResult(Integer.parseInt(state));
		} catch (NumberFormatException e) {
			// Values that cannot be parsed get the bare marker. writeActivityResult still prints
			// the raw state in front of it.
			return "************<----EXCEPTION---->************";
		}
	}
	
	/**
	@desc：对返回的msg进行判断，msg为空串时返回提示信息
	@ruturn：否则原样返回
	*/
	private String orNoMessage(String msg) {
	    String describeStr;
        // Only the exact empty string is replaced. A whitespace-only message is kept as it is.
        if (msg!=null && msg.equals("")) {
            describeStr = "无对应msg信息";
        } else {
            // A null message comes back as null, and string concatenation in writeCodeResult then
            // prints it as "null".
            describeStr = msg;
        }
        return describeStr;
    }
	
	/**
	 * 将没有数据情况的异常发送的情况记录到设定的本地路径中
	 * @return 无返回值
	 */
	public void writeNoDataRecord(String method) {
		// There is no check on the method name here. Every call writes the same fixed sentence to
		// a new file in the folder for that method.
		String record = "";//一些记录的信息
        FileOutputStream output = null;//开启写文件流
		
        // The timestamp has one-second resolution. Two calls for the same method within one second
        // resolve to the same file name, and because of the false append flag below, the later
        // call replaces the earlier file.
        String timestamp = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss").format(new Date(System.currentTimeMillis()));//获取保存文件的的时间戳
		
		// The method string is used as the folder name exactly as given. A value containing "/"
		// points into a sub-folder that mkdir below does not create.
		File dir = new File(context.getExternalFilesDir(null) + "/" + method + "/");//在apk中文件目录进入每次执行的方法类名文件夹
        // mkdir creates only the last path level, and its result is ignored. An existing folder is
        // fine. If a parent is missing, the open below fails with FileNotFoundException, which is
        // caught and logged.
        dir.mkdir();//创建文件总的目录
        File outputFile = new File(dir, timestamp + ".txt");//在apk中文件目录进入每次保存获取的文件夹
        
		try {			
            // With the append flag set to false, an existing file of the same name is truncated
            // before writing.
            output = new FileOutputStream(outputFile, false);//创建文件输出流
            
            //-------------------------------------------------------开始
			record = "服务器未提供任何数据";
            
            record = record + "\r\n";//文件输出时的格式控制
            
            //-------------------------------------------------------结束
			byte[] buffer = record.getBytes();
			output.write(buffer);
			
		} catch (FileNotFoundException e) {//全局异常判断的catch
			// Failures are only logged and printed, not rethrown. The caller cannot tell whether
			// the report was written.
			LogUtils.logError(tag, "FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e1) {
			LogUtils.logError(tag, "IOException");
			e1.printStackTrace();
		} finally {
			// output stays null when the constructor throws, so close is attempted only on a
			// stream that was actually opened.
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					LogUtils.logError(tag, "finally IOException");
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 将应用详情记录到设定的本地路径中
	 * @param method 方法名
	 * @param app 封装
	 * @return 无返回值
	 */
	public void writeAppInfo(String method, App app) {
		// Follows the same folder, file and error handling as writeNoDataRecord. Only the record
		// text differs.
		String record = "";//一些记录的信息
        FileOutputStream output = null;//开启写文件流
		
        String timestamp = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss").format(new Date(System.currentTimeMillis()));//获取保存文件的的时间戳
		
		File dir = new File(context.getExternalFilesDir(null) + "/" + method + "/");//在apk中文件目录进入每次执行的方法类名文件夹
        dir.mkdir();//创建文件总的目录
        File outputFile = new File(dir, timestamp + ".txt");//在apk中文件目录进入每次保存获取的文件夹
        
		try {			
            output = new FileOutputStream(outputFile, false);//创建文件输出流
            
            //-------------------------------------------------------开始
            if(method.equals("getAppInfo")) { 
            	// Built only when the method is exactly "getAppInfo". Otherwise an empty file is
            	// written. A null app throws NullPointerException, which none of the catch blocks
            	// handle, but finally still closes the stream, leaving an empty file. Item 16
            	// places the screenshot block right after "16.", and item 17 is followed directly
            	// by the separator line.
            	record = "1.appId: " + checkValue(app.getAppId()) + "(APK ID)" + "\r\n" + "2.name: " + checkValue(app.getName()) + "(APP名称)" + "\r\n" + "3.bannerDownloadPath: " + checkValue(app.getBannerDownloadPath()) + "(Banner下载路径)" + "\r\n" +
                "4.bannerDimension: " + checkValue(app.getBannerDimension()) + "(Banner图片尺寸)" + "\r\n" + "5.IconDownloadPath: " + checkValue(app.getIconDownloadPath()) + "(图标下载路径)" + "\r\n" + "6.gift: " + describeGiftStatus(app.getGift()) + "(礼包)" + "\r\n" +  
                "7.packageName: " + checkValue(app.getPackageName()) + "(APK包名)" + "\r\n" + "8.categroyId: " + checkValue(app.getCategoryId()) + "(种类ID)" + "\r\n" + "9.apkLastUpdateTime: " + formatTime(app.getApkLastUpdateTime()) + "(最后更新时间)" + "\r\n" +
                "10.categoryName: " + checkValue(app.getCategoryName()) + "(种类名称)" + "\r\n" + "11.descContent: " + checkValue(app.getDescContent()) + "(描述信息)" + "\r\n" + "12.apkDownloadPath: " + checkValue(app.getApkDownloadPath()) + "(下载地址)" + "\r\n" +  
                "13.downloadCount: " + checkValue(app.getDownloadCount()) + "(下载总数)" + "\r\n" + "14.packageSize: " + checkValue(app.getPackageSize()) + "(APK大小)" + "\r\n" + "15.apkVersion: " + checkValue(app.getApkVersion()) + "(APK版本)" + "\r\n" +
                "16." + describeScreenshots(app.getScroll0DownloadPath(), app.getScroll1DownloadPath(), app.getScroll2DownloadPath(), app.getScroll3DownloadPath(), app.getScroll4DownloadPath()) + "\r\n" + "17. " + describeDeveloper(app.getUserName(), app.getEmail(), app.getWebsite()) + "---------------------------------------------" + "\r\n";
            }

            //-------------------------------------------------------结束
        	byte[] buffer = record.getBytes();
			// Writes the whole record in one call. Content is built before the write, so an
			// exception while building leaves the newly created file empty.
			output.write(buffer);
			
		} catch (FileNotFoundException e) {//全局异常判断的catch
			LogUtils.logError(tag, "FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e1) {
			LogUtils.logError(tag, "IOException");
			e1.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					LogUtils.logError(tag, "finally IOException");
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 将接口返回的状态码与消息记录到设定的本地路径中
	 * @param code -999 系统异常  -2 输入id参数不合法
			 2 未获取到兑换内容ID或者SessionKey或者type
	 * @return 无返回值
	 */
	public void writeCodeResult(String method, String code, String msg) {
		String record = "";//一些记录的信息
        FileOutputStream output = null;//开启写文件流
		
        String timestamp = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss").format(new Date(System.currentTimeMillis()));//获取保存文件的的时间戳
        
		File dir = new File(context.getExternalFilesDir(null) + "/" + method + "/");//在apk中文件目录进入每次执行的方法类名文件夹
  		dir.mkdir();//创建文件总的目录
  		File outputFile = new File(dir, timestamp + ".txt");//在apk中文件目录进入每次保存获取的文件夹
          
  		try {			
              output = new FileOutputStream(outputFile, false);//创建文件输出流
              
              //-------------------------------------------------------开始
              record = "code:" + code + "(" + describeCode(code) + ")" + "\r\n" + "msg:" + orNoMessage(msg) + "(接口调用消息)";

              //-------------------------------------------------------结束
          	byte[] buffer = record.getBytes();
  			output.write(buffer);
  			
  		} catch (FileNotFoundException e) {//全局异常判断的catch
  			LogUtils.logError(tag, "FileNotFoundException");
  			e.printStackTrace();
  		} catch (IOException e1) {
  			LogUtils.logError(tag, "IOException");
  			e1.printStackTrace();
  		} finally {
  			if (output != null) {
  				try {
  					output.close();
  				} catch (IOException e) {
  					LogUtils.logError(tag, "finally IOException");
  					e.printStackTrace();
  				}
  			}
  		}
	}
	
	/**
	 * 将抽奖过程中遭遇的情况记录到设定的本地路径中
	 * @param method 方法名
	 * @param belongArea 奖品在圆盘中所属区域
	 * @param state 抽奖结果状态码
	 * @param isPrize 是否中奖
	 * @return 无返回值
	 */
	public void writeActivityResult(String method, String belongArea, String state, String isPrize) {
		// The record stays empty unless the method is exactly "getActivityResult". The file is
		// created either way.
		String record = "";//一些记录的信息
        FileOutputStream output = null;//开启写文件流
		
        String timestamp = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss").format(new Date(System.currentTimeMillis()));//获取保存文件的的时间戳
		
		File dir = new File(context.getExternalFilesDir(null) + "/" + method + "/");//在apk中文件目录进入每次执行的方法类名文件夹
        dir.mkdir();//创建文件总的目录
        File outputFile = new File(dir, timestamp + ".txt");//在apk中文件目录进入每次保存获取的文件夹
        
		try {			
            output = new FileOutputStream(outputFile, false);//创建文件输出流
            
            //-------------------------------------------------------开始
            if(method.equals("getActivityResult")) { 
            	// state is logged raw and also parsed as a decimal int for its description. A null
            	// or non-numeric state gets the marker as its description.
            	record = "1.belongArea: " + checkValue(belongArea) + "(奖品在圆盘中所属区域)" + "\r\n" 
					   + "2.state: " + state + "(抽奖结果:" + describeLotteryState(state) + ")" + "\r\n" 
					   + "3.isPrize: " + checkValue(isPrize) + "(是否中奖)" + "\r\n";
            }

            //-------------------------------------------------------结束
        	byte[] buffer = record.getBytes();
			output.write(buffer);
			
		} catch (FileNotFoundException e) {//全局异常判断的catch
			LogUtils.logError(tag, "FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e1) {
			LogUtils.logError(tag, "IOException");
			e1.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					LogUtils.logError(tag, "finally IOException");
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 将活动信息记录到设定的本地路径中
	 * @param method 方法名
	 * @param activityId 活动ID
	 * @param activityUrl 活动URL
	 * @param activityState 抽奖活动状态 1-没开始，2-在抽奖，3-已结束
	 * @param deployState 活动发布状态 0-未发布，1-已发布
	 * @return 无返回值
	 */
	public void writeActivityInfos(String method, String activityId, String activityUrl, String activityState, String deployState) {
		String record = "";//一些记录的信息
        FileOutputStream output = null;//开启写文件流
		
        String timestamp = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss").format(new Date(System.currentTimeMillis()));//获取保存文件的的时间戳
		
		File dir = new File(context.getExternalFilesDir(null) + "/" + method + "/");//在apk中文件目录进入每次执行的方法类名文件夹
        dir.mkdir();//创建文件总的目录
        File outputFile = new File(dir, timestamp + ".txt");//在apk中文件目录进入每次保存获取的文件夹
        
		try {			
            output = new FileOutputStream(outputFile, false);//创建文件输出流
            
            //-------------------------------------------------------开始
            if(method.equals("getActivityInfos")) { 
            	// Only when the method is "getActivityInfos". Both states are printed raw and then
            	// described. For example, activityState "2" and deployState "1" give "2(抽奖活动正在进行）"
            	// and "1(已发布)". A null state prints as "null" followed by the empty-state text.
            	record = "1.activityId: " + checkValue(activityId) + "(抽奖活动ID）" + "\r\n" + "2.activityUrl: " + checkValue(activityUrl) + "(抽奖活动URL）" + "\r\n" 
                + "3.activityState: " + activityState + "(" + describeActivityState(activityState) + "）" + "\r\n" + "4.deployState: " + deployState + "(" + describePublishState(deployState) + ")" + "\r\n";
            }

            //-------------------------------------------------------结束
        	byte[] buffer = record.getBytes();
			output.write(buffer);
			
		} catch (FileNotFoundException e) {//全局异常判断的catch
			LogUtils.logError(tag, "FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e1) {
			LogUtils.logError(tag, "IOException");
			e1.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					LogUtils.logError(tag, "finally IOException");
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 将广告列表记录到设定的本地路径中
	 * @param method 方法名
	 * @param ads 封装
	 * @return 无返回值
	 */
	public void writeAds(String method, List<Ads> ads) {
		String record = "";//一些记录的信息
        FileOutputStream output = null;//开启写文件流
		
        String timestamp = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss").format(new Date(System.currentTimeMillis()));//获取保存文件的的时间戳
		
		File dir = new File(context.getExternalFilesDir(null) + "/" + method + "/");//在apk中文件目录进入每次执行的方法类名文件夹
        dir.mkdir();//创建文件总的目录
        File outputFile = new File(dir, timestamp + ".txt");//在apk中文件目录进入每次保存获取的文件夹
        
		try {			
            output = new FileOutputStream(outputFile, false);//创建文件输出流
            
            //-------------------------------------------------------开始
            if(method.equals("getAdses")) {   
            	// A null list throws NullPointerException, which is not caught here. An empty list
            	// leaves an empty file. Each ad adds seven numbered lines and a separator, and the
            	// numbering restarts at 1 for every ad.
            	for (int i=0;i<ads.size();i++){
	            	// JumpType shows only the described value. StartTime and EndTime go through
	            	// formatTime, so they are expected as millisecond text.
	            	record = record + "1.adsid: " + checkValue(ads.get(i).getAdsid()) + "(广告ID)" + "\r\n" + "2.name: " + checkValue(ads.get(i).getName()) + "(广告名)" + "\r\n" + "3.IconUrl: " + checkValue(ads.get(i).getIconUrl()) + "\r\n" +
	                "4.JumpPoint: " + checkValue(ads.get(i).getJumpPoint()) + "(跳转指向)" + "\r\n" + "5.JumpType: " + describeJumpType(ads.get(i).getJumpType()) + "\r\n" + "6.StartTime: " + formatTime(ads.get(i).getStartTime()) + "\r\n" + "7.EndTime: " + formatTime(ads.get(i).getEndTime()) + "\r\n" +  
	                "---------------------------------------------" + "\r\n";
            	}
            }

            //-------------------------------------------------------结束
        	byte[] buffer = record.getBytes();
			output.write(buffer);
			
		} catch (FileNotFoundException e) {//全局异常判断的catch
			LogUtils.logError(tag, "FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e1) {
			LogUtils.logError(tag, "IOException");
			e1.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					LogUtils.logError(tag, "finally IOException");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 检测是否为空；不为空则返回该字符串，否则为异常提醒
	 * @param checked 检测值
	 * @return 
	 */
	public String checkValue(String checked) {
		// Public, and used by every write method for plain fields. Blank or null gets the bare
		// marker. Other values are returned unchanged, including any spaces around them.
		if(checked == null || checked.trim().isEmpty())
			return "************<----EXCEPTION---->************";
		else
			return checked;
	}
	
	/**
	 * 将添加积分的记录发送的情况记录到设定的本地路径中
	 * @param method 方法名
	 * @param newPoints 客户新增积分 
	 * @param points 客户总积分值
	 * @return 无返回值
	 */
	public void writePoints(String method, String newPoints, String points) {
		String record = "";//一些记录的信息
        FileOutputStream output = null;//开启写文件流
		
        String timestamp = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss").format(new Date(System.currentTimeMillis()));//获取保存文件的的时间戳
		
		File dir = new File(context.getExternalFilesDir(null) + "/" + method + "/");//在apk中文件目录进入每次执行的方法类名文件夹
        dir.mkdir();//创建文件总的目录
        File outputFile = new File(dir, timestamp + ".txt");//在apk中文件目录进入每次保存获取的文件夹
        
		try {			
            output = new FileOutputStream(outputFile, false);//创建文件输出流
            
            //-------------------------------------------------------开始
            if(method.equals("addPoints") || method.equals("getPoints")) { 
            	// Either of the two method names gives the same two-line layout. Any other name
            	// leaves the file empty.
            	record = "1.newPoints: " + checkValue(newPoints) + "(客户新增积分)" + "\r\n" + "2.points: " + checkValue(points) + "(客户总积分值)" + "\r\n";
            	
            }

            //-------------------------------------------------------结束
        	byte[] buffer = record.getBytes();
			output.write(buffer);
			
		} catch (FileNotFoundException e) {//全局异常判断的catch
			LogUtils.logError(tag, "FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e1) {
			LogUtils.logError(tag, "IOException");
			e1.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					LogUtils.logError(tag, "finally IOException");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 将分类列表记录到设定的本地路径中
	 * @param method 方法名
	 * @param categories 封装
	 * @return 无返回值
	 */
	public void writeCategories(String method, List<Category> categories) {
		String record = "";//一些记录的信息
        FileOutputStream output = null;//开启写文件流
		
        String timestamp = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss").format(new Date(System.currentTimeMillis()));//获取保存文件的的时间戳
		
		File dir = new File(context.getExternalFilesDir(null) + "/" + method + "/");//在apk中文件目录进入每次执行的方法类名文件夹
        dir.mkdir();//创建文件总的目录
        File outputFile = new File(dir, timestamp + ".txt");//在apk中文件目录进入每次保存获取的文件夹
        
		try {			
            output = new FileOutputStream(outputFile, false);//创建文件输出流
            
            //-------------------------------------------------------开始
            if(method.equals("getCategories")) { 
            	// Only for "getCategories". Each category adds three lines and a separator. A null
            	// list throws NullPointerException before anything is written.
            	for (int i = 0;i < categories.size();i++){
                	record = record + "1.catId: " + checkValue(categories.get(i).getCatId()) + "(分类ID)" + "\r\n" + "2.name: " + checkValue(categories.get(i).getName()) + "(分类名称)" + "\r\n" + 
                	    "3.IconUrl: " + checkValue(categories.get(i).getIconUrl()) + "(图标地址)" + "\r\n" + 
                		"---------------------------------------------" + "\r\n";
                }
            }

            //-------------------------------------------------------结束
        	byte[] buffer = record.getBytes();
			output.write(buffer);
			
		} catch (FileNotFoundException e) {//全局异常判断的catch
			LogUtils.logError(tag, "FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e1) {
			LogUtils.logError(tag, "IOException");
			e1.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					LogUtils.logError(tag, "finally IOException");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 将兑换结果或剩余抽奖次数记录到设定的本地路径中
	 * @param method 方法名
	 * @param code 兑换结果,
	 * @param excCode 兑换码,
	 * @return 无返回值
	 */
	public void writeExchangeResult(String method, String code, String excCode) {
		String record = "";//一些记录的信息
        FileOutputStream output = null;//开启写文件流
		
        String timestamp = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss").format(new Date(System.currentTimeMillis()));//获取保存文件的的时间戳
		
		File dir = new File(context.getExternalFilesDir(null) + "/" + method + "/");//在apk中文件目录进入每次执行的方法类名文件夹
        dir.mkdir();//创建文件总的目录
        File outputFile = new File(dir, timestamp + ".txt");//在apk中文件目录进入每次保存获取的文件夹
        
		try {			
            output = new FileOutputStream(outputFile, false);//创建文件输出流
            
            //-------------------------------------------------------开始
            if(method.equals("exchangeGiftByPoints") || method.equals("exchangeCashByPoints") ) { 
            	// code must be non-null, or equals throws NullPointerException here. For the
            	// exchange methods, any code other than "0" leaves the record empty, so an empty
            	// file is written.
            	if(code.equals("0")){
                	// This branch ends without "\r\n", unlike the prize-count line below.
                	record = "code: " + code + "\r\n" + "excCode:" + checkValue(excCode) + "(兑换码)"; 
                }
            }
            // The excCode argument is reused here to carry the remaining draw count. The method
            // names tested in the two ifs never overlap, so the record is still "" at this point
            // and the append acts as a plain assignment.
            if(method.equals("getPrizeCount")) {
            	record = record + "limit: " + checkValue(excCode) + "(剩余可抽奖次数)" + "\r\n"; 
            }

            //-------------------------------------------------------结束
        	byte[] buffer = record.getBytes();
			output.write(buffer);
			
		} catch (FileNotFoundException e) {//全局异常判断的catch
			LogUtils.logError(tag, "FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e1) {
			LogUtils.logError(tag, "IOException");
			e1.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					LogUtils.logError(tag, "finally IOException");
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 将应用列表记录到设定的本地路径中
	 * @param method 方法名
	 * @param apps 封装
	 * @return 无返回值
	 */
	public void writeApps(String method, List<App> apps) {
		String record = "";//一些记录的信息
        FileOutputStream output = null;//开启写文件流
		
        String timestamp = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss").format(new Date(System.currentTimeMillis()));//获取保存文件的的时间戳
		
		File dir = new File(context.getExternalFilesDir(null) + "/" + method + "/");//在apk中文件目录进入每次执行的方法类名文件夹
        dir.mkdir();//创建文件总的目录
        File outputFile = new File(dir, timestamp + ".txt");//在apk中文件目录进入每次保存获取的文件夹
        
		try {			
            output = new FileOutputStream(outputFile, false);//创建文件输出流
            
            //-------------------------------------------------------开始
            if (method.equals("getCategoryApps") || method.equals("getExchangeGiftApps") || method.equals("getTopSearchApps")) {   
            	// Runs only for the three listed method names. Other names give an empty file, and
            	// a null list throws NullPointerException, which is not caught.
            	for (int i = 0; i < apps.size(); i++){
            		
            		// The null check comes first so that a missing gameType does not throw. "01"
            		// selects a seven-field layout that includes the banner and video URLs.
            		if(apps.get(i).getGameType() != null && apps.get(i).getGameType().equals("01")) {
            	    	record = record + "1.appId: " + checkValue(apps.get(i).getAppId()) + "(APK ID)" + "\r\n" + "2.name: " + checkValue(apps.get(i).getName()) + "(APK名称)" + "\r\n" 
            	    	+ "3.iconDownloadPath: " + checkValue(apps.get(i).getIconDownloadPath()) + "(图标地址)" + "\r\n"          
                        + "4.apkDownloadPath: " + checkValue(apps.get(i).getApkDownloadPath()) + "(下载地址)" + "\r\n" + "5.downloadCount: " + checkValue(apps.get(i).getDownloadCount()) + "(安装人数)" + "\r\n" +  
                        "6.bannerDownloadPath: " + checkValue(apps.get(i).getBannerDownloadPath()) + "(Banner广告图标地址)" + "\r\n" + "7.videoUrl: " + checkValue(apps.get(i).getVideoUrl()) + "(H5详情地址)" + "\r\n" + 
                        "---------------------------------------------" + "\r\n";
            	    } else {
            	    	
            	    // Any other gameType, null included, selects a nine-field layout with size,
            	    // version code, category and package name in their place.
            	    record = record + "1.appId: " + checkValue(apps.get(i).getAppId()) + "(APK ID)" + "\r\n" + "2.name: " + checkValue(apps.get(i).getName()) + "(APK名称)" + "\r\n" 
                	    	+ "3.iconDownloadPath: " + checkValue(apps.get(i).getIconDownloadPath()) + "(图标地址)" + "\r\n" + "4.packageSize: " + checkValue(apps.get(i).getPackageSize()) + "(APK大小)" + "\r\n"            
                            + "5.apkDownloadPath: " + checkValue(apps.get(i).getApkDownloadPath()) + "(下载地址)" + "\r\n" + "6.downloadCount: " + checkValue(apps.get(i).getDownloadCount()) + "(安装人数)" + "\r\n" +  
                            "7.versionCode: " + checkValue(apps.get(i).getVersionCode()) + "(版本Code)" + "\r\n" + "8.categoryId: " + checkValue(apps.get(i).getCategoryId()) + "(分类ID)" + "\r\n" +  
                            "9.packageName: " + checkValue(apps.get(i).getPackageName()) + "(包名)" + "\r\n" +
                            "---------------------------------------------" + "\r\n";
            	    }
                            
            	}
            }

            //-------------------------------------------------------结束
        	byte[] buffer = record.getBytes();
			output.write(buffer);
			
		} catch (FileNotFoundException e) {//全局异常判断的catch
			LogUtils.logError(tag, "FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e1) {
			LogUtils.logError(tag, "IOException");
			e1.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					LogUtils.logError(tag, "finally IOException");
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 将游戏礼包列表记录到设定的本地路径中
	 * @param method 方法名
	 * @param gifts 封装
	 * @return 无返回值
	 */
	public void writeGifts(String method, List<GiftGame> gifts) {
		String record = "";//一些记录的信息
        FileOutputStream output = null;//开启写文件流
		
        String timestamp = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss").format(new Date(System.currentTimeMillis()));//获取保存文件的的时间戳
		
		File dir = new File(context.getExternalFilesDir(null) + "/" + method + "/");//在apk中文件目录进入每次执行的方法类名文件夹
        dir.mkdir();//创建文件总的目录
        File outputFile = new File(dir, timestamp + ".txt");//在apk中文件目录进入每次保存获取的文件夹
        
		try {			
            output = new FileOutputStream(outputFile, false);//创建文件输出流
            
            //-------------------------------------------------------开始
            if(method.equals("getGameToGifts")) {  
            	for (int i = 0; i < gifts.size(); i++) {
	            	// Only for "getGameToGifts". The end time goes through formatTime, so a
	            	// non-numeric value is shown as the marker plus its raw text.
	            	record = record + "1.giftId: " + checkValue(gifts.get(i).getGiftId()) + "(礼包ID)" + "\r\n" + "2.giftName: " + checkValue(gifts.get(i).getGiftName()) + "(礼包名称)" + "\r\n" + 
	                "3.giftPoints: " + checkValue(gifts.get(i).getGiftPoints()) + "(兑换需要的积分)" + "\r\n" + "4.giftDesc: " + checkValue(gifts.get(i).getGiftDesc()) + "(游戏礼包说明)" + "\r\n" +
	                "5.giftExcNum: " + checkValue(gifts.get(i).getGiftExcNum()) + "(可兑换数量)" + "\r\n" + "6.giftEndTime: " + formatTime(gifts.get(i).getGiftEndTime()) + "(礼包活动结束日期)" + "\r\n" +   
	                "---------------------------------------------" + "\r\n";
            	}
            }

            //-------------------------------------------------------结束
        	byte[] buffer = record.getBytes();
			output.write(buffer);
			
		} catch (FileNotFoundException e) {//全局异常判断的catch
			LogUtils.logError(tag, "FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e1) {
			LogUtils.logError(tag, "IOException");
			e1.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					LogUtils.logError(tag, "finally IOException");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 将代金券列表记录到设定的本地路径中
	 * @param method 方法名
	 * @param cards 封装
	 * @return 无返回值
	 */
	public void writeCards(String method, List<Card> cards) {
		String record = "";//一些记录的信息
        FileOutputStream output = null;//开启写文件流
		
        String timestamp = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss").format(new Date(System.currentTimeMillis()));//获取保存文件的的时间戳
		
		File dir = new File(context.getExternalFilesDir(null) + "/" + method + "/");//在apk中文件目录进入每次执行的方法类名文件夹
        dir.mkdir();//创建文件总的目录
        File outputFile = new File(dir, timestamp + ".txt");//在apk中文件目录进入每次保存获取的文件夹
        
		try {			
            output = new FileOutputStream(outputFile, false);//创建文件输出流
            
            //-------------------------------------------------------开始
            if(method.equals("getCards")) {
            	// Only for "getCards". Each card adds six lines and a separator. An empty list
            	// gives an empty file.
            	for (int i = 0;i < cards.size(); i++){
                	// Every field goes through checkValue, so a card with all fields blank still
                	// appears as six marker lines.
                	record = record + "1.cardId: " + checkValue(cards.get(i).getCardsId()) + "(代金券ID)" + "\r\n" + "2.cardsIconUrl: " + checkValue(cards.get(i).getCardsIconUrl()) + "(代金券图片地址)" + "\r\n" +
                    "3.cardsPoints: " + checkValue(cards.get(i).getCardsPoints()) + "(代金券兑换所需积分数)" + "\r\n" + "4.cardsExcNum: " + checkValue(cards.get(i).getCardsExcNum()) + "(可兑换的张数)" + "\r\n" +
                    "5.cardsDesc: " + checkValue(cards.get(i).getCardsDesc()) + "(礼品卡说明)" + "\r\n" + "6.descUrl: " + checkValue(cards.get(i).getDescUrl()) + "(礼品卡章程url)" + "\r\n" + 
                    "---------------------------------------------" + "\r\n";
                }
            }

            //-------------------------------------------------------结束
        	byte[] buffer = record.getBytes();
			output.write(buffer);
			
		} catch (FileNotFoundException e) {//全局异常判断的catch
			LogUtils.logError(tag, "FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e1) {
			LogUtils.logError(tag, "IOException");
			e1.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					LogUtils.logError(tag, "finally IOException");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 将我的游戏列表记录到设定的本地路径中
	 * @param method 方法名
	 * @param apps 封装
	 * @return 无返回值
	 */
	public void writeMyGameApps(String method, List<MyGameApp> apps) {
		// Unlike the other list writers, this one has no method check. Any method name gets the
		// full list, and a null list throws NullPointerException.
		String record = "";//一些记录的信息
        FileOutputStream output = null;//开启写文件流
		
        String timestamp = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss").format(new Date(System.currentTimeMillis()));//获取保存文件的的时间戳
		
		File dir = new File(context.getExternalFilesDir(null) + "/" + method + "/");//在apk中文件目录进入每次执行的方法类名文件夹
        dir.mkdir();//创建文件总的目录
        File outputFile = new File(dir, timestamp + ".txt");//在apk中文件目录进入每次保存获取的文件夹
        
		try {			
            output = new FileOutputStream(outputFile, false);//创建文件输出流
            
            //-------------------------------------------------------开始
        	for (int i = 0; i < apps.size(); i++){
            	// processStatus is printed raw and then described. For example, "03" gives
            	// "5.processStatus:03(该游戏处于上架状态)", while a null status prints "null" followed by
            	// the empty-status text and the marker.
            	record = record + "1.appId: " + checkValue(apps.get(i).getAppId()) + "(APK ID)" + "\r\n" + "2.name: " + checkValue(apps.get(i).getName()) + "(APK名称)" + "\r\n" + "3.getPackageName: " + checkValue(apps.get(i).getPackageName()) + "(APK包名)" + "\r\n" + "4.iconDownloadPath: " + checkValue(apps.get(i).getIconDownloadPath()) + "(图标地址)" + "\r\n" +            
                "5.processStatus:" + apps.get(i).getProcessStatus() + "(" + describeShelfStatus(apps.get(i).getProcessStatus()) + ")" + "\r\n" + "6.apkDownloadPath: " + checkValue(apps.get(i).getApkDownloadPath()) + "(APK下载地址)" + "\r\n" +  
                "7.downloadCount: " + checkValue(apps.get(i).getDownloadCount()) + "(下载数量)" + "\r\n" + "8.packageSize: " + checkValue(apps.get(i).getPackageSize()) + "(APK包大小)" + "\r\n" +  
                "9.versionCode: " + checkValue(apps.get(i).getVersionCode()) + "(APK版本号)" + "\r\n" + 
                "---------------------------------------------" + "\r\n";
            }

            //-------------------------------------------------------结束
        	byte[] buffer = record.getBytes();
			output.write(buffer);
			
		} catch (FileNotFoundException e) {//全局异常判断的catch
			LogUtils.logError(tag, "FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e1) {
			LogUtils.logError(tag, "IOException");
			e1.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					LogUtils.logError(tag, "finally IOException");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 将用户的代金券列表记录到设定的本地路径中
	 * @param method 方法名
	 * @param cards 封装
	 * @return 无返回值
	 */
	public void writeUserCards(String method, List<CardHistory> cards) {
		String record = "";//一些记录的信息
        FileOutputStream output = null;//开启写文件流
		
        String timestamp = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss").format(new Date(System.currentTimeMillis()));//获取保存文件的的时间戳
		
		File dir = new File(context.getExternalFilesDir(null) + "/" + method + "/");//在apk中文件目录进入每次执行的方法类名文件夹
        dir.mkdir();//创建文件总的目录
        File outputFile = new File(dir, timestamp + ".txt");//在apk中文件目录进入每次保存获取的文件夹
        
		try {			
            output = new FileOutputStream(outputFile, false);//创建文件输出流
            
            //-------------------------------------------------------开始
            if(method.equals("getUserCards") ) {
            	// Only for "getUserCards". Each card adds four lines and a separator.
            	for (int i = 0; i < cards.size(); i++){
                	record = record + "1.crdsIconUrl: " + checkValue(cards.get(i).getCardsIconUrl()) + "(代金券图片地址)" + "\r\n" + "2.code: " + checkValue(cards.get(i).getCode()) + "(代金券兑换码)" + "\r\n" 
                	+ "3.cardsDesc: " + checkValue(cards.get(i).getCardsDesc()) + "(代金券描述)" + "\r\n" + "4.descUrl: " + checkValue(cards.get(i).getDescUrl()) + "(代金券描述地址)" + "\r\n" + 
                	"---------------------------------------------" + "\r\n";
                }
            }

            //-------------------------------------------------------结束
        	byte[] buffer = record.getBytes();
			output.write(buffer);
			
		} catch (FileNotFoundException e) {//全局异常判断的catch
			LogUtils.logError(tag, "FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e1) {
			LogUtils.logError(tag, "IOException");
			e1.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					LogUtils.logError(tag, "finally IOException");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 将用户兑换过的游戏列表记录到设定的本地路径中
	 * @param method 方法名
	 * @param apps 封装
	 * @return 无返回值
	 */
	public void writeUserExchangeApps(String method, List<AppHistory> apps) {
		String record = "";//一些记录的信息
        FileOutputStream output = null;//开启写文件流
		
        String timestamp = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss").format(new Date(System.currentTimeMillis()));//获取保存文件的的时间戳
		
		File dir = new File(context.getExternalFilesDir(null) + "/" + method + "/");//在apk中文件目录进入每次执行的方法类名文件夹
        dir.mkdir();//创建文件总的目录
        File outputFile = new File(dir, timestamp + ".txt");//在apk中文件目录进入每次保存获取的文件夹
        
		try {			
            output = new FileOutputStream(outputFile, false);//创建文件输出流
            
            //-------------------------------------------------------开始
            if(method.equals("getUserExchangeApp") ) { 
            	for (int i = 0; i < apps.size(); i++){
            	// Only for "getUserExchangeApp". Each entry adds three lines and a separator. An
            	// empty list gives an empty file.
            	record = record + "1.appId: " + checkValue(apps.get(i).getAppId()) + "(游戏ID)" + "\r\n" + "2.appName: " + checkValue(apps.get(i).getAppName()) + "(游戏名称)" + "\r\n" + "3.appURL: " + checkValue(apps.get(i).getAppUrl()) + "(游戏URL)" + "\r\n" + 
                		"---------------------------------------------" + "\r\n";
                }
            }

            //-------------------------------------------------------结束
        	byte[] buffer = record.getBytes();
			output.write(buffer);
			
		} catch (FileNotFoundException e) {//全局异常判断的catch
			LogUtils.logError(tag, "FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e1) {
			LogUtils.logError(tag, "IOException");
			e1.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					LogUtils.logError(tag, "finally IOException");
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 将礼包兑换记录列表记录到设定的本地路径中
	 * @param method 方法名
	 * @param records 封装
	 * @return 无返回值
	 */
	public void writeExchangeRecords(String method, List<GiftRecord> records) {
		// The record stays empty unless the method is exactly "getExchangeRecordList". The file is
		// created and truncated either way.
		String record = "";//一些记录的信息
        FileOutputStream output = null;//开启写文件流
		
        String timestamp = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss").format(new Date(System.currentTimeMillis()));//获取保存文件的的时间戳
		
		File dir = new File(context.getExternalFilesDir(null) + "/" + method + "/");//在apk中文件目录进入每次执行的方法类名文件夹
        dir.mkdir();//创建文件总的目录
        File outputFile = new File(dir, timestamp + ".txt");//在apk中文件目录进入每次保存获取的文件夹
        
		try {			
            output = new FileOutputStream(outputFile, false);//创建文件输出流
            
            //-------------------------------------------------------开始
            if (method.equals("getExchangeRecordList")) {   
            	for (int i = 0; i < records.size(); i++){
            	    // The end time goes through formatTime, so it should be millisecond text.
            	    // Otherwise it is marked with the raw value.
            	    record = record + "1.giftName: " + checkValue(records.get(i).getGiftName()) + "(礼包名称)" + "\r\n" + "2.giftActivityEndTime: " + formatTime(records.get(i).getGiftActivityEndTime()) + "(兑换码截止日期)" + "\r\n"         
                    + "3.giftExcCode: " + checkValue(records.get(i).getGiftExcCode()) + "(兑换码)" + "\r\n" + 
                    "---------------------------------------------" + "\r\n";
            	}    
            }

            //-------------------------------------------------------结束
        	byte[] buffer = record.getBytes();
			// Written as one block after the whole list has been built. A failure while writing is
			// logged like the rest, and the partly written file is kept.
			output.write(buffer);
			
		} catch (FileNotFoundException e) {//全局异常判断的catch
			LogUtils.logError(tag, "FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e1) {
			LogUtils.logError(tag, "IOException");
			e1.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					LogUtils.logError(tag, "finally IOException");
					e.printStackTrace();
				}
			}
		}
	}
}
