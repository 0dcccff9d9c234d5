/*
 * Builds request addresses for the tour server, sends them over HttpURLConnection and wraps each
 * outcome in an IOStatusObject. Public methods turn their arguments into either a query string for
 * common (GET) or a form body for commonPost (POST), and head_upload sends a file through
 * commonFilePost as multipart data. Every transport method uses the same status scheme: 111 with
 * the response text when the server answers 200, 333 for any other response code, and 222 when an
 * exception is thrown. No state is kept between calls, since each request opens and disconnects
 * its own connection.
 */
package com.alnora.gsww.total.network;

import android.util.Log;

import com.alnora.gsww.happytour.utils.DefinitionAdv;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 服务器连接
 */
public class ConnectServerObject
{
    /**
     * Both values are in milliseconds, so each connect and each read may wait up to 20 seconds
     * before a timeout exception turns the call into status 222.
     */
    public static final int ReadTimeout = 20000;// 读取超时
    public static final int ConnectTimeout = 20000;// 连接超时
    /**
     * Read once when the class loads, from the system property tourguide.server, with the fixed
     * address as the fallback; relative paths such as "/tour/city" are appended to it directly, so
     * it must not end with a slash.
     */
    public static final String BASE_URL = System.getProperty("tourguide.server", "http://www.tourguide.example");
    /**
     * The same string has to appear in the Content-Type header and in every delimiter line of the
     * multipart body, or the server cannot split the parts.
     */
    private static final String BOUNDARY = "1817Zx2asxYalYwS29nFSULO85Nq-PfSCSl"; // 边界标识

    /**
     * Only builds a string and sends nothing; for example, id 5 and type 2 give BASE_URL +
     * "/tour/share?id=5&type=2".
     */
    public static String getShareURL(int id,int type){
    	return BASE_URL+"/tour/share?id="+id+"&type="+type;
    }
    
    /**
     * Copies the stream in 1024-byte chunks until read returns -1 and closes both streams itself;
     * an empty body gives "".
     */
    public static String readInputStream(InputStream inStream) throws Exception
    {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1)
        {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        byte[] data = outStream.toByteArray();// 网页的二进制数据
        // Decodes with the platform's default charset, so the server's text must be in that
        // charset to come out intact.
        return new String(data);
    }
    
    private IOStatusObject common(String paramaters)
    {
    	// The short form treats the argument as a path and query relative to BASE_URL.
    	return common(paramaters, true);
    }
    
    /**
     * Sends a GET and never returns null; the raw text is set only on status 111 and stays unset
     * for 222 and 333.
     */
    private IOStatusObject common(String paramaters, boolean preCat)
    {
        IOStatusObject ioStatusObject = new IOStatusObject();
        HttpURLConnection httpURLConnection = null;
        try
        {
        	URL url;
        	// downloadInfo passes false because its address is already complete, and prefixing
        	// BASE_URL would produce an invalid address.
        	if (preCat) {
				url = new URL(BASE_URL + paramaters);
            } else {
            	url = new URL(paramaters);
            }
            // 日志中只输出地址，不输出查询参数
            Log.e("test", url.getProtocol() + "://" + url.getAuthority() + url.getPath());
            httpURLConnection = (HttpURLConnection)url.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(ConnectTimeout);
            httpURLConnection.setReadTimeout(ReadTimeout);
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            // Blocks until the response headers arrive or the read timeout expires.
            int responseCode = httpURLConnection.getResponseCode();
            Log.e("responseCode", responseCode + "");
            // Only 200 counts as success, so other 2xx codes such as 204 also give 333.
            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                InputStream inputStream = httpURLConnection.getInputStream();
                String raw = ConnectServerObject.readInputStream(inputStream);
                inputStream.close();
                ioStatusObject.setStatus(111);
                ioStatusObject.setRaw(raw);
            }
            else
            {
                ioStatusObject.setStatus(333);
            }
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            ioStatusObject.setStatus(222);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            ioStatusObject.setStatus(222);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ioStatusObject.setStatus(222);
        }
        finally
        {
            // The connection is still null when building the URL or opening the connection fails,
            // which is why the check is needed.
            if (null != httpURLConnection)
            {
                httpURLConnection.disconnect();
            }
        }
        return ioStatusObject;
    }
    
    /**
     * POSTs a single multipart part named "data" and always labels it image/jpeg, whatever the
     * file holds. The file is read completely into memory before it is written, and the result
     * codes are the same as in common.
     */
    private IOStatusObject commonFilePost(String paramaters, File file){
        IOStatusObject ioStatusObject = new IOStatusObject();
        HttpURLConnection httpURLConnection = null;
        try{
            URL url = new URL(BASE_URL + paramaters);
            // 查询参数中含有密码，日志中不输出
            Log.e("test", url.getProtocol() + "://" + url.getAuthority() + url.getPath());
            httpURLConnection = (HttpURLConnection)url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setConnectTimeout(ConnectTimeout);
            httpURLConnection.setReadTimeout(ReadTimeout);
            httpURLConnection.setUseCaches(false);//禁止缓存
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);//设置可以输出流
            
            final String CONTENT_TYPE = "multipart/form-data";
            
            // The boundary given here is the one written around the part below; the two have to
            // stay identical.
            httpURLConnection.setRequestProperty("Content-Type", CONTENT_TYPE + "; boundary=" + BOUNDARY);
            
            OutputStream ou = httpURLConnection.getOutputStream();
            DataOutputStream ds = new DataOutputStream(ou);
            // The body is a delimiter line, the part headers, a blank line, the file bytes, CRLF,
            // and then the closing delimiter ending in "--".
            ds.writeBytes("--" + BOUNDARY + "\r\n");
            // writeBytes keeps only the low byte of each char, so the file name is percent-encoded
            // as UTF-8 first; otherwise non-ASCII names would be garbled.
            ds.writeBytes("Content-Disposition: form-data; " + "name=\"data\"; filename=\"" + URLEncoder.encode(file.getName(), "UTF-8") + "\"" + "\r\n");
            ds.writeBytes("Content-Type: image/jpeg\r\n");
            ds.writeBytes("\r\n");
            // Throws if the file is missing or unreadable, and the catch blocks below turn that
            // into status 222.
            ds.write(getBytes(file));
            ds.writeBytes("\r\n");
            ds.writeBytes("--" + BOUNDARY + "--" + "\r\n");
            ds.writeBytes("\r\n");
            
            // Reading the response code finishes sending the body, which the output stream has
            // already started; no separate connect call is made.
            int responseCode = httpURLConnection.getResponseCode();
            Log.e("responseCode", responseCode + "");
            if (responseCode == HttpURLConnection.HTTP_OK){
                InputStream inputStream = httpURLConnection.getInputStream();
                String raw = ConnectServerObject.readInputStream(inputStream);
                Log.e("test", raw + "");
                inputStream.close();
                ioStatusObject.setStatus(111);
                ioStatusObject.setRaw(raw);
            }
            else
            {
                ioStatusObject.setStatus(333);
            }
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            ioStatusObject.setStatus(222);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            ioStatusObject.setStatus(222);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ioStatusObject.setStatus(222);
        }
        finally
        {
            if (null != httpURLConnection)
            {
                httpURLConnection.disconnect();
            }
        }
        return ioStatusObject;
    }
    
    /**
     * Sends the form text as the raw POST body and handles the result the same way as common. The
     * values have already been run through encode, so they are ASCII and getBytes() writes them
     * unchanged.
     */
    private IOStatusObject commonPost(String paramURL, String paramaters)
    {
        IOStatusObject ioStatusObject = new IOStatusObject();
        HttpURLConnection httpURLConnection = null;
        try
        {
            URL url = new URL(BASE_URL + paramURL);
            // Only the path is in this URL, while the form values, passwords included, are in the
            // body and do not reach this log line.
            Log.e("test", url.toString());
            httpURLConnection = (HttpURLConnection)url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setConnectTimeout(ConnectTimeout);
            httpURLConnection.setReadTimeout(ReadTimeout);
            httpURLConnection.setUseCaches(false);//禁止缓存
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);//设置可以输出流
            
            OutputStream out = httpURLConnection.getOutputStream(); // 往服务器端写内容
            out.write(paramaters.getBytes());
            httpURLConnection.connect();
            int responseCode = httpURLConnection.getResponseCode();
            Log.e("responseCode", responseCode + "");
            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                InputStream inputStream = httpURLConnection.getInputStream();
                String raw = ConnectServerObject.readInputStream(inputStream);
                Log.e("test", raw + "");
                inputStream.close();
                ioStatusObject.setStatus(111);
                ioStatusObject.setRaw(raw);
            }
            else
            {
                ioStatusObject.setStatus(333);
            }
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            ioStatusObject.setStatus(222);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            ioStatusObject.setStatus(222);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ioStatusObject.setStatus(222);
        }
        finally
        {
            if (null != httpURLConnection)
            {
                httpURLConnection.disconnect();
            }
        }
        return ioStatusObject;
    }
    
    /**
     * Reads the whole file into one array in 1024-byte chunks, so memory use grows with the file
     * size.
     */
    private byte[] getBytes(File file) throws Exception {
        FileInputStream in = new FileInputStream(file);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len = -1;
        byte buffer[] = new byte[1024];
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }

    /** 表单和查询参数中的值按 UTF-8 编码，含 & = % 空格或中文时不会被拆开 */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }
    
    /**
     * 查询下载信息
     **/
    public IOStatusObject downloadInfo(int id, int type) {
    	String strDURL = DefinitionAdv.getDownloadServerUrl();
    	// The downloaded template is filled with id first and type second, so its placeholders
    	// must accept two ints in that order.
    	String strRUL= String.format(strDURL, id, type);
    	return common(strRUL, false);  
    }
    
    /**
     * 获取首页推荐
     **/
    public IOStatusObject rmHome(int month, String name, String lat, String lng) {
    	// String.format would write a null as the text "null", and URLEncoder throws on null, so
    	// the missing values are sent as empty strings instead.
    	if(null==name) {
    		name="";
    	}
    	if(null==lat) {
    		lat="";
    	}
    	if(null==lng) {
    		lng="";
    	}
    	String params="/tour/RmHome?month=%d&name=%s&lat=%s&lng=%s";
    	// Only name is percent-encoded, and lat and lng are inserted as given; for example, month
    	// 5 and name "New York" give "month=5&name=New+York&lat=&lng=" when the coordinates are
    	// empty.
    	String strRUL= String.format(params, month, encode(name), lat, lng);
    	return common(strRUL); 	
    }
    
    /**
     * 获取目的地关联城市和景点信息
     **/
    public IOStatusObject destination(int id, int page) {
    	String params="/tour/destination?id=%d&page=%d";
    	String strRUL= String.format(params, id, page);
    	return common(strRUL); 	
    }
    
    /**
     * 获取评论列表
     **/
    public IOStatusObject commentList(int id, int r_type, int page) {
    	String params="/tour/commentlist?&id=%d&type=%d&page=%d";
    	String strRUL= String.format(params, id, r_type, page);
    	return common(strRUL);
    }
    
    /**
     * 对象评论
     **/
    public IOStatusObject comment(int id , int o_type, int u_type,  String name, 
    		String pw, String comment) {
    	// [o_type] 对象类型
    	// [u_type] 用户类型
    	// [name]   用户唯一信息
    	// [pw] : 用户唯一验证码   	
    	String param = "id=%d&o_type=%d&u_type=%d&name=%s&pw=%s&comment=%s";
    	// Every free-text field goes through encode, so an '&' or '=' inside a comment cannot
    	// split it into extra form fields.
    	param= String.format(param, id, o_type, u_type, encode(name), encode(pw), encode(comment));
    	String strRUL = "/tour/comment";
    	return this.commonPost(strRUL,param);
    }

    /**
     * 重置密码
     * @param [phone] 手机号
     * @param [zone]  手机号地区编号
     * @param [pw]    新密码
     * @param [code]  验证码
     **/
    public IOStatusObject resetPw(String phone, String zone, String pw, String code) {
    	String params="phone=%s&zone=%s&pw=%s&code=%s";
    	String strRUL= String.format(params, encode(phone), encode(zone), encode(pw), encode(code));
    	return commonPost("/tour/reset_pw", strRUL);
    }
    
    /**
     * 收藏路线
     * @param [routeLineId] 路线id
     * @param [u_type] 用户类型
     * @param [name]   用户唯一信息
     * @param [pw]     用户唯一验证码 
     **/
    public IOStatusObject collectRouteLine(int routeLineId, int u_type, String name, String pw) {
    	// Route lines are object type 7, and the request goes through the same collect endpoint as
    	// any other object.
    	return addCollect(routeLineId, 7, u_type, name, pw);
    }
    
    /**
     * 去除收藏路线
     * @param [routeLineId] 路线id
     * @param [u_type] 用户类型
     * @param [name]   用户唯一信息
     * @param [pw]     用户唯一验证码 
     **/
    public IOStatusObject removeCollectRouteLine(int routeLineId, int u_type, String name, String pw) {
    	return removeCollect(routeLineId, 7, u_type, name, pw);
    }
    
    /**
     * 收藏或取消收藏
     * @param [id] 收藏对象id
     * @param [o_type] 对象类型：7：路线
     * @param [u_type] 用户类型
     * @param [name]   用户唯一信息
     * @param [pw]     用户唯一验证码 
     * @param [action] 1：收藏，0：取消收藏
     **/
    private IOStatusObject collect(int id, int o_type, int u_type, String name, String pw, int action) {
    	String param = "id=%d&o_type=%d&u_type=%d&name=%s&pw=%s&action=%d";
    	// Adding and removing use the one endpoint /tour/collect and differ only in the action
    	// value, 1 or 0.
    	param= String.format(param, id, o_type, u_type, encode(name), encode(pw), action);
    	return commonPost("/tour/collect", param);
    }
    
    /**
     * 用户收藏
     * @param [id] 收藏对象id
     * @param [o_type] 对象类型
     * @param [u_type] 用户类型
     * @param [name]   用户唯一信息
     * @param [pw]     用户唯一验证码 
     **/
    public IOStatusObject addCollect(int id, int o_type, int u_type, String name, String pw) {
    	return collect(id, o_type, u_type, name, pw, 1);
    }
    
    /**
     * 取消收藏
     * @param [id] 收藏对象id
     * @param [o_type] 对象类型
     * @param [u_type] 用户类型
     * @param [name]   用户唯一信息
     * @param [pw]     用户唯一验证码 
     **/
    public IOStatusObject removeCollect(int id, int o_type, int u_type, String name, String pw) {
    	return collect(id, o_type, u_type, name, pw, 0);
    }
    
    /**
     * 智能短信验证
     * @param [phone] 手机号
     * @param [zone]  手机号地区编号
     * @param [key]   验证码标识key
     * @param [code]  验证码
     **/
    public IOStatusObject smsVervify(String phone, String zone, String key, String code) {
    	String params="/tour/sms_vervify?phone=%s&zone=%s&key=%s&code=%s";
    	// Unlike the POST methods, these four values are placed in the query string without going
    	// through encode.
    	String strRUL= String.format(params, phone, zone, key, code);
    	return common(strRUL); 	
    }
    
    /**
     * 文件上传(头像)
     * [u_type] 用户类型
     * [name]   用户唯一信息
     * [pw]     用户唯一验证码
     * [file]   用户头像文件
     */
    public IOStatusObject head_upload(int u_type, String name, String pw, File file) {
    	String params="/tour/head_upload?u_type=%d&name=%s&pw=%s";
    	// The user fields travel in the query string and the picture in the multipart body.
    	String strRUL= String.format(params, u_type, name, pw);
    	return commonFilePost(strRUL, file);
    }
    
    /**
     * 获取收藏列表
     * [u_type] 用户类型
     * [name]   用户唯一信息
     * [pw]     用户唯一验证码
     */
    public IOStatusObject getCollectList(int u_type, String name, String pw) {
    	String params="u_type=%d&name=%s&pw=%s";
    	String strRUL= String.format(params, u_type, encode(name), encode(pw));
    	return commonPost("/tour/collectlist", strRUL);
    }
    
    /**
     * 修改昵称
     * @param[type] 用户类型
     * @param [name] 用户唯一信息
     * @param[pw] 用户唯一验证码
     * @param[alias] 用户昵称
     */
    public IOStatusObject modifyAlias(int type, String name, String pw, String alias) {
        // Passing null for every other optional field means that only alias is added to the form.
        return modifyUserInfo(type, name, pw, null, alias, null, null, null);
    }
    
    /**
     * 修改用户信息
     * @param[type] 用户类型
     * @param [name] 用户唯一信息
     * @param[pw] 用户唯一验证码
     * @param[device] 用户设备号
     * @param[alias] 用户昵称
     * @param[address] 用户地址
     * @param[email]  邮箱
     * @param[head]   用户头像
     */
    public IOStatusObject modifyUserInfo(int type, String name, String pw, String deviceId, String alias, String address,
    		String email, String head) {
    	// Returns null rather than an IOStatusObject when name or pw is missing, so callers must
    	// check for null before reading a status.
    	if (null == name || null == pw) {
			return null;
		}
    	// Optional fields are appended only when they are non-null, while an empty string is still
    	// sent; for example, type 1 with alias "Tom" and no other fields gives
    	// "type=1&name=...&pw=...&alias=Tom".
    	StringBuilder params = new StringBuilder();
    	params.append("type=" + type);
    	params.append("&name=" + encode(name));
    	params.append("&pw=" + encode(pw));
    	if(deviceId != null) {
    		params.append("&device=" + encode(deviceId));
    	}
    	if (alias != null) {
    		params.append("&alias=" + encode(alias));
		}
    	if (address != null) {
    		params.append("&address=" + encode(address));
		}
    	if (email != null) {
    		params.append("&email=" + encode(email));
		}
    	if (head != null) {
    		params.append("&head=" + encode(head));
		}
    	return commonPost("/tour/user", params.toString());
	}
    
    
    /**
     * 手机端登出
     * @param[name] 用户唯一信息(手机号)
     * @param[pw] 用户唯一验证码
     * @param[device] 设备号
     */
    public IOStatusObject useMobileLogout(String name, String pw, String device) {
    	// Mobile-number users are user type 1.
    	return logout(1, name, pw, device);
    }
    
    /**
     * 退出登录
     * @param[u_type] 用户类型
     * @param[name] 用户唯一信息(手机号)
     * @param[pw] 用户唯一验证码
     * @param[device] 设备号
     */
    public IOStatusObject logout(int u_type, String name, String pw, String device) {
    	String params = "type=%d&name=%s&pw=%s&device=%s&status=0";
    	// Logout uses the same endpoint as login, with status=0 instead of 1; device is inserted
    	// without encode.
    	params = String.format(params, u_type, encode(name), encode(pw), device);
    	return commonPost("/tour/login", params);
    }
    
    /**
     * 手机端登陆
     * @param[name] 用户唯一信息(手机号)
     * @param[pw] 用户唯一验证码
     * @param[device] 设备号
     */
    public IOStatusObject useMobileLogin(String name, String pw, String device) {
    	return login(1, name, pw, device);
    }
    
    /**
     * 登陆
     * @param[u_type] 用户类型
     * @param[name] 用户唯一信息
     * @param[pw] 用户唯一验证码
     * @param[device] 设备号
     */
    public IOStatusObject login(int u_type, String name, String pw, String device) {
    	String params = "type=%d&name=%s&pw=%s&device=%s&status=1";
    	params = String.format(params, u_type, encode(name), encode(pw), device);
    	return commonPost("/tour/login", params);

    }
    
    /**
     * 手机号验证
     * @param[locateCode] 手机号地区编号
     * @param[phone] 手机号
     */
    public IOStatusObject verifyPhone(String locateCode, String phone) {
    	String params="/tour/verify?zone=%s&phone=%s";
    	
    	String strRUL= String.format(params, locateCode, phone);
    	return common(strRUL); 
    }
    
    /**
     * 新用户注册
     * @param[phone] 手机号
     * @param[zone]  手机号地区编号
     * @param[pw]    密码
     * @param[device] 设备号
     * @param[key]   验证码标识key
     * @param[code]  验证码
     */
    public IOStatusObject register(String phone, String zone, String pw, String device, String key, String code) {
    	String params="phone=%s&zone=%s&pw=%s&device=%s&key=%s&code=%s";
    	// Every field except device goes through encode.
    	params = String.format(params, encode(phone), encode(zone), encode(pw), device, encode(key), encode(code));
    	return commonPost("/tour/register", params);
    }
    
    /**
     * 获取首页推荐城市列表
     * */
    public IOStatusObject getIndexRecommendCitys(){
        String strRUL = "/tour/city";
        return common(strRUL);
    }
    
    /**
     * 获取首页推荐景点列表
     * */
    public IOStatusObject getIndexRecommendScenes() {
    	String strRUL = "/tour/scene";
        return common(strRUL);
    }
    
    /**
     * 获取首页推荐景点列表(分页)
     * @param [page] 当前页
     */
    public IOStatusObject getIndexRecommendScenesWithPage(int page) {
    	// The page number is appended directly, which needs no encoding because it is an int.
    	String strRUL ="/tour/scene?page="+page;
        return common(strRUL);
    }
    
    /**
     * 获取首页推荐景点列表
     * @param [id] 查询id
     */
    public IOStatusObject getIndexRecommendScenes(int id) {
    	String strRUL = "/tour/scene?id=" + id;
        return common(strRUL);
    }
    
    /**
     * 获取主题玩法
     * */
    public IOStatusObject getIndexRecommendThemes(){
        String strRUL = "/tour/rm_subject_list";
        return common(strRUL);
    }
    
    /**
     * 根据月份获取推荐城市
     * @param [page] 当前页
     * @param [month] 选中月份
     */
    public IOStatusObject getRecommendMonthCitys(int page,int month){
        String strRUL="/tour/rm_month_city?page="+page+"&month="+month;
        return common(strRUL);
    }
    
    /**
     * 获取顶部图片
     * */
    public IOStatusObject getTopPictures() {
    	// Follows the same GET flow and status codes as common for the fixed path /tour/home, but
    	// logs the full URL.
    	IOStatusObject ioStatusObject = new IOStatusObject();
        HttpURLConnection httpURLConnection = null;
        try
        {
            URL url = new URL(BASE_URL + "/tour/home");
            Log.e("test", url.toString());
            httpURLConnection = (HttpURLConnection)url.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(ConnectTimeout);
            httpURLConnection.setReadTimeout(ReadTimeout);
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            int responseCode = httpURLConnection.getResponseCode();
            Log.e("responseCode", responseCode + "");
            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                InputStream inputStream = httpURLConnection.getInputStream();
                String raw = ConnectServerObject.readInputStream(inputStream);
                inputStream.close();
                ioStatusObject.setStatus(111);
                ioStatusObject.setRaw(raw);
            }
            else
            {
                ioStatusObject.setStatus(333);
            }
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            ioStatusObject.setStatus(222);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            ioStatusObject.setStatus(222);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ioStatusObject.setStatus(222);
        }
        finally
        {
            if (null != httpURLConnection)
            {
                httpURLConnection.disconnect();
            }
        }
        return ioStatusObject;
    }
    
    /**
     * 搜索
     * @param [fk] 关键字
     */
    public IOStatusObject search(String fk, Integer num){
    	String strRUL="/tour/search?name=";
    	// The one-argument URLEncoder.encode uses the platform default charset, and a null keyword
    	// throws before any request is made.
    	strRUL+=URLEncoder.encode(fk);
    	if (num!=null)
    	{
    		// The num parameter is added only when the caller supplies one; search(fk) leaves it
    		// out.
    		strRUL+="&num="+num.intValue();
    	}
        return common(strRUL);
    	
    }
    public IOStatusObject search(String fk) {
        return search(fk,null);
    }
    
    /**
     * 获取路线列表
     * @param page 当前页
     **/
    public IOStatusObject getRouteLine(int page){
    	// Passing a null place gives the unfiltered list for the requested page.
    	return getRouteLine(page,null);
    }
    
    public IOStatusObject getRouteLineUseId(int id){
        String strRUL ="/tour/RouteLine?id="+id;
        return common(strRUL);
    }
    /**
     * 获取路线列表
     * @param [page] 页码
     * @param [place] 地点
     */
    public IOStatusObject getRouteLine(int page,Integer placeid) {
        String strRUL = "/tour/RouteLine?page=" + page;
        // For example, page 2 with place 15 gives "/tour/RouteLine?page=2&place=15".
        if (placeid!=null)
        {
        	strRUL+="&place="+placeid.intValue();
        }
        return common(strRUL);
    }
    
    public IOStatusObject getLineParam(String lineid){
        // The line id is concatenated as given.
        String strRUL ="/tour/LineParam?id="+lineid;
        return common(strRUL);
    }
    
    public IOStatusObject getCity(int lastKnownLocationCityId) {
        // Defaults to the first page.
        return getCity(lastKnownLocationCityId, 1);
    }

    public IOStatusObject getCity(int lastKnownLocationCityId, int page) {
        String strRUL = "/tour/city?place=" + lastKnownLocationCityId + "&page=" + page;
        return common(strRUL);
    }
    
    /**
     * 根据主题ID获取推荐城市
     * @param [page] 当前页
     * @param [id] 选中主体id
     */
    public IOStatusObject getRecommendCityUseThemeID(int id,int page){
        // The theme id is sent in the "type" parameter.
        String strRUL="/tour/rm_subject_city?page="+page+"&type="+id;
        return common(strRUL);
    }
    
    /**
     * 根据城市ID获取城市信息
     * @param [id] 当前城市id
     */
    public IOStatusObject getCityInfoUseID(int id){
        String strRUL="/tour/city_info?id="+id;
        return common(strRUL);
    }
    
    /**
     * 根据景点ID获取景点信息
     * @param [id] 当前景点id
     */
    public IOStatusObject getSceneInfoUseID(int id){
        String strRUL="/tour/scene?s_id="+id;
        return common(strRUL);
    }

    /**
     * 根据景点ID获取景点信息
     * @param [id] 当前景点id
     */
    public IOStatusObject getSpotInfoUseID(int id){
        String strRUL="/tour/spot?id="+id;
        return common(strRUL);
    }

    /**
     * 去过
     * @param [id] 对象id
     * @param [type] 对象类型
     */
    public IOStatusObject addBeen(int id, int type) {
    	String params="/tour/addBeen?id=%d&type=%d";
    	
    	String strRUL= String.format(params, id, type);
    	return common(strRUL);
    }
    
}
