/*
 * Receives mobile client requests over GET and POST. It decodes the tp and data parameters into a
 * request object, then applies device management and device checks before routing by service id.
 * Push registration, upload and download requests are answered at once. A null, empty or
 * umCommonService id is passed to a controller built from the configured class name. Every other
 * id goes through request filters, a gateway service and response filters, then a JSON result
 * shaped for that service. init must run first because it fixes the controller class name and
 * stores CORE_PATH in the servlet context.
 */
package com.galnovex.uap.ump.server;

import com.galnovex.uap.um.context.meta.UmRequestData;
import com.galnovex.uap.um.context.util.UMCloudUtil;
import com.galnovex.uap.um.context.util.UmContextUtil;
import com.galnovex.uap.um.context.util.UmServerInfoCache;
import com.galnovex.uap.um.controller.UmControllerException;
import com.galnovex.uap.um.filter.MaFilterFactory;
import com.galnovex.uap.um.filter.MaFilterMeta;
import com.galnovex.uap.um.gateway.service.GatewayServiceFactory;
import com.galnovex.uap.um.gateway.service.IGatewayService;
import com.galnovex.uap.um.push.PushRegMeta;
import com.galnovex.uap.ump.common.WebConstant;
import com.galnovex.uap.ump.log.UmpLogger;
import com.galnovex.uap.ump.util.UmpClassUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.lang.UFDate;

import org.json.JSONObject;

import uap.vo.umobile.UMContext;
import uap.vo.umobile.UMResult;

public class UmpDispatcherServlet extends UmpServletBase {
  private static final long serialVersionUID = -8444315709092554126L;

  /**
   * Holds the controller class name used for common-service requests. It is set once in init and
   * instantiated anew for each such request through UmpClassUtil.
   */
  private String ctrlClazz;

  public UmpDispatcherServlet() {
    super();
  }

  @Override
  public void init(ServletConfig config) throws ServletException {

    super.init(config);

    // 设置ctpPath
    String corePath = config.getInitParameter("ctxpath");
    // A missing ctxpath init parameter is logged as an error but is not fatal; "/core" is used
    // instead.
    if (corePath == null) {
      UmpLogger.error("ctxpath is not set in context-param");
      corePath = "/core";
    }

    // ROOT_PATH must already be in the servlet context, since equals is called on it. For example,
    // ROOT_PATH "/app" with the default core path stores CORE_PATH "/app/core", while ROOT_PATH
    // "/" stores "/" and ignores the core path.
    String ctxPath = (String) this.getServletContext().getAttribute("ROOT_PATH");
    this.getServletContext().setAttribute("CORE_PATH", ctxPath.equals("/") ? ctxPath : (ctxPath + corePath));

    // 设置ctrlClazz
    ctrlClazz = config.getInitParameter("ctrlclass");
    // Without a ctrlclass init parameter, a localized warning is logged and UmpCoreController
    // becomes the controller.
    if (ctrlClazz == null) {
      UmpLogger.warn(NCLangRes4VoTransl.getNCLangRes().getStrByID("bc", "UmpDispatcherServlet-000000"));
      ctrlClazz = UmpCoreController.class.getName();
    }
  }

  @Override
  protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
    
   //调试模式接口
    String setdebugmode=req.getParameter("setdebugmode");
    // The session is created if absent, so its id can be logged and copied into the app context
    // below.
    HttpSession session = req.getSession(true);
    UFDate startDate=new UFDate();
    UmpLogger.info("########session id:"+session.getId()+", START handle on TIME:"+startDate+", and long time is:"+startDate.getMillis()+"########");
    String tp = UmContextUtil.handleNULLStr(req.getParameter("tp"));
    // 防止tp乱码
    tp = new String(tp.getBytes("ISO-8859-1"), "UTF-8");
    String data = UmContextUtil.handleNULLStr(req.getParameter("data"));
    UmRequestData reqData = null;
    // The request is only processed when setdebugmode is absent or anything other than "1". A
    // value of "1" just stores the flag in the session and writes no body.
    if (setdebugmode==null || !setdebugmode.equals("1")) {
    		
   // 2.解析umeap传入的参数
    try {
    	
    // If parsing throws, reqData stays null and the catch block passes that null to processError.
    reqData = UmContextUtil.parseReq(tp, data);
    
    String sessionId=session.getId();
    String serviceId = reqData.getServiceid();
    
    //1.获取设备信息
    JSONObject deviceInfo = reqData.getDeviceinfo();
    //2.获取应用上下文
    JSONObject appContext = reqData.getAppcontext();
    // 3.解析xtap业务service所需参数
    JSONObject serviceContext = reqData.getServicecontext();
    // The current servlet session id is written into appContext before it is used to build the
    // context map, so later steps see this session.
    UmContextUtil.updateAppContextSessionId(appContext,sessionId);
    
    //重发请求处理
    UmContextUtil.checkMASSOToken(appContext);
    Map<String, Object> initParaMap = UmContextUtil.convertJsonToMap(serviceContext);
    
    // 4. 设置context
    Map<String, Object> paraMap = UmContextUtil.setUMContext(initParaMap,deviceInfo,appContext,sessionId);
    
   //设备信息管理
    Map<String,String> deviceManageMap = UmContextUtil.processDevice(paraMap);
    // A devicecode of "0" rejects the request. The message fills both exception fields and msg,
    // and the catch block turns it into the error response. Any other code, null included, lets
    // processing continue.
    String deviceCode = deviceManageMap.get("devicecode");
    String deviceMsg = deviceManageMap.get("msg");
    if("0".equalsIgnoreCase(deviceCode)){
    	 UmControllerException ue = new UmControllerException(deviceMsg, deviceMsg);
    	 ue.setMsg(deviceMsg);
    	 throw ue;
    }
    
  //设备信息校验
    Map<String,String> checkDeviceMap = UmContextUtil.checkDevice(paraMap);
     String checkCode = checkDeviceMap.get("devicecode");
     String checkMsg = checkDeviceMap.get("msg");
     if("0".equalsIgnoreCase(checkCode)){
     	 UmControllerException ue = new UmControllerException(checkMsg, checkMsg);
     	 ue.setMsg(checkMsg);
     	 throw ue;
     }
    
    // 5.先取得服务器基本信息
    UmServerInfoCache.setServerinfo(req, getServletContext());
    
    // push注册注销
    if (serviceId != null
        && (serviceId.equalsIgnoreCase("umPushRegService")||serviceId.equalsIgnoreCase("umPushUnRegService"))) {
      // Register and unregister both get the same fixed success payload, whether or not any
      // registrations were produced or stored.
      List<PushRegMeta> pushRegs = UmContextUtil.processPushReg(serviceContext, appContext, serviceId);
      List<String> pks=new ArrayList<String>();
      if (pushRegs != null && pushRegs.size() > 0) {
        pks = UmContextUtil.storePushReg(pushRegs);
      }
      String dataStr = "{\"flag\":\"1\",\"desc\":\"true\"}";
      String regStr = UmContextUtil.constructResposeStr(dataStr, reqData, "1", "true");
      
      // These early branches write the bytes directly and return. They skip the filters, timing
      // log and session attribute used by the gateway branch.
      byte[] b = regStr.getBytes("UTF-8");
      OutputStream out = res.getOutputStream();
      out.write(b);
      out = null;
      return;
    }

    //如果serviceId为umUploadService，执行上传附件
    if(serviceId!=null && serviceId.equalsIgnoreCase("umUploadService")){
      
      // Upload success is judged only by a non-empty filepath in the returned map. Otherwise a
      // payload with empty filename, downloadpath and fileid is sent with flag "0" and "false".
      Map<String, Object> tempMap = UmContextUtil.uploadAction(appContext,serviceContext, deviceInfo);
      String filePath="";
      if(tempMap != null && tempMap.containsKey("filepath")){
	filePath = tempMap.get("filepath").toString();
      }
      String uploadStr="";
      String dataStr="";
      if(filePath != null && !"".equalsIgnoreCase(filePath))
      {
	  dataStr =  UmContextUtil.transUploadReturnMap(tempMap);
	  uploadStr = UmContextUtil.constructResposeStr(dataStr, reqData, "1", "true");
      }
      else
      {
	  dataStr = "{\"filename\":\"\",\"downloadpath\":\"\",\"fileid\":\"\"}";
	  uploadStr = UmContextUtil.constructResposeStr(dataStr, reqData, "0", "false");
      }
      byte[] b = uploadStr.getBytes("UTF-8");
      OutputStream out = res.getOutputStream();
      out.write(b);
      out = null;
      return;
    }
    
    //如果serviceId为umDownloadService，执行下载附件,在进入上下文之前拦截
    if(serviceId!=null && serviceId.equalsIgnoreCase("umDownloadService")){
	
	//下载附件校验
	    Map<String,String> downloadManageMap = UmContextUtil.checkDownload(paraMap);
	    String checkDownloadCode = downloadManageMap.get("downloadcode");
	    String checkDownloadMsg = downloadManageMap.get("downloadmsg");
	    if("0".equalsIgnoreCase(checkDownloadCode)){
		UmControllerException ue = new UmControllerException(checkDownloadMsg, checkDownloadMsg);
		ue.setMsg(checkDownloadMsg);
		throw ue;
	    }
      // downloadAction receives the response itself, and the JSON reply is written to the same
      // output stream afterwards. For example, a fields value of "a,b" gives {"fields":"a,b"} with
      // flag "1"; with no fields key the value is empty and the flag is "0".
      Map<String, Object> tempMap = UmContextUtil.downloadAction(appContext,serviceContext, res);
      String fields="";
      String fieldsStr="";
      String downloadStr="";
      if(tempMap != null && tempMap.containsKey("fields")){
	fields = tempMap.get("fields").toString();
	fieldsStr= "{\"fields\":\""+fields + "\"}";
	downloadStr = UmContextUtil.constructResposeStr(fieldsStr, reqData, "1", "true");
      }
      else
      {
	 fieldsStr= "{\"fields\":\"" + "\"}";
	 downloadStr = UmContextUtil.constructResposeStr(fieldsStr, reqData, "0", "false");
      }
      byte[] b = downloadStr.getBytes("UTF-8");
      OutputStream out = res.getOutputStream();
      out.write(b);
      out = null;
      return;
    }
    
    // Only requests past the three early-return branches reach here. The context stored in paraMap
    // by setUMContext supplies the appid used to select every filter list below.
    UMContext umContext = (UMContext) paraMap.get("context");
    String appid = umContext.getAppid();

    // These attributes expose appid, service id and the parsed request data to the filters and the
    // controller, which receive req.
    req.setAttribute("appid", appid);
    req.setAttribute("serviceid", serviceId);
    req.setAttribute("umreqdata", reqData);

    // App-level request filters run before the service-level ones in both branches.
    List<MaFilterMeta> appReqFilters = MaFilterFactory.getAppReqFilterList(appid);
    UmContextUtil.requestFilter(req, paraMap, appReqFilters);

    // 6.处理服务请求
    Map<String, List<MaFilterMeta>> reqMap = MaFilterFactory.getSerReqFilterMap(appid);
    // serviceId为空，或者为umCommonService的时候，都走UmpCoreController
    if (serviceId == null || "".equalsIgnoreCase(serviceId)
        || serviceId.equalsIgnoreCase("umCommonService")) {

      // Service-level request filters are looked up by serviceId, so a null id looks up a null
      // key.
      if (reqMap != null && reqMap.containsKey(serviceId)) {
        List<MaFilterMeta> reqFilters = reqMap.get(serviceId);
        UmContextUtil.requestFilter(req, paraMap, reqFilters);
      }
      // A new controller is created per request, and the cast requires ctrlClazz to name
      // UmpCoreController or a subclass. The controller writes the response itself; nothing here
      // wraps it.
      UmpCoreController ctrl = (UmpCoreController) UmpClassUtil.newInstance(ctrlClazz);
      // umpDispatcherServlet 把当前请求，转交给上面的ctrl来处理
      ctrl.handleRequest(req, res);
    } else // 其余的都走IGatewayService
    {
      if (reqMap != null && reqMap.containsKey(serviceId)) {
        List<MaFilterMeta> reqFilters = reqMap.get(serviceId);
        UmContextUtil.requestFilter(req, paraMap, reqFilters);
      }
      // These xt hooks adjust paraMap before the gateway service is looked up with it, so they
      // must stay ahead of findGatewayService.
      if ("xtLoginService".equalsIgnoreCase(serviceId)) {
	UmContextUtil.processXTLogin(paraMap);
      }
      if ("xtLogoutService".equalsIgnoreCase(serviceId)) {
	UmContextUtil.processXTLogout(paraMap);
      }
      if ("xtChangeUserPwdService".equalsIgnoreCase(serviceId)) {
	UmContextUtil.processXTCUP(paraMap);
      }
      if ("xtInfoDetailService".equalsIgnoreCase(serviceId)) {
	UmContextUtil.processXTInfo(paraMap);
      }
      if ("xtWordInfoDetailService".equalsIgnoreCase(serviceId)) {
	UmContextUtil.processXTWordInfo(paraMap);
      }
      
      // When no service is found, retObj stays null and the response filters below still receive
      // null.
      IGatewayService service = GatewayServiceFactory.findGatewayService(appid, serviceId, paraMap);

      Object retObj = null;
      if (service != null) {
        retObj = service.doService();
      }

      String retStr = "";

      // 6.过滤响应请求
      Map<String, List<MaFilterMeta>> resMap = MaFilterFactory.getSerResFilterMap(appid);
      // Service-level response filters run before the app-level ones, the reverse of the
      // request-filter order.
      if (resMap != null && resMap.containsKey(serviceId)) {
        List<MaFilterMeta> resFilters = resMap.get(serviceId);
        UmContextUtil.responseFilter(res, retObj, resFilters);
      }

      List<MaFilterMeta> appResFilters = MaFilterFactory.getAppResFilterList(appid);
      UmContextUtil.responseFilter(res, retObj, appResFilters);

      // The class must match exactly, so a UMResult subclass falls through to the serviceId
      // branches. A resultcode of "0000" is sent as "1"; any other code, such as "0005", is passed
      // through unchanged.
      if (retObj != null && retObj.getClass() == UMResult.class) {
        UMResult umResult = (UMResult) retObj;
        String resultCode = UmContextUtil.handleNULLStr(umResult.getResultcode());
        String resultMsg = UmContextUtil.handleNULLStr(umResult.getResultmsg());
        String token = UmContextUtil.handleNULLStr(umResult.getToken());
        String userId = UmContextUtil.handleNULLStr(umResult.getUserid());
        String groupId = UmContextUtil.handleNULLStr(umResult.getGroupid());
        if ("0000".equalsIgnoreCase(resultCode)) {
          retStr =
              "{\"resultcode\":\"" + "1" + "\",\"resultmsg\":\"" + resultMsg + "\",\"token\":\"" + token
                  + "\",\"userid\":\"" + userId + "\",\"groupid\":\"" + groupId + "\"}";
        } else {
          retStr =
              "{\"resultcode\":\"" + resultCode + "\",\"resultmsg\":\"" + resultMsg + "\",\"token\":\"" + token
                  + "\",\"userid\":\"" + userId + "\",\"groupid\":\"" + groupId + "\"}";
        }
      } else if ("xtLoginService".equalsIgnoreCase(serviceId)) {
        // The login result is read as a list whose first element is a map holding status,
        // sessiontoken, userid and groupid, and checkAppbyCloud runs on it before status is read.
        // A null result leaves retStr empty.
        if (retObj != null) {
          List retLlist = (List) retObj;
          Map map = (Map) retLlist.get(0);
          JSONObject tempObj = UmContextUtil.transMapToJson(map);
          UMCloudUtil.checkAppbyCloud(tempObj,appid, (String)appContext.get("user"));
          String flag = tempObj.getString("status");
          if ("0000".equalsIgnoreCase(flag)) {
            retStr =
                "{\"resultcode\":\"" + "1" + "\",\"resultmsg\":\"" + "登陆正常"
                    + "\",\"token\":\"" + tempObj.getString("sessiontoken")
                    + "\",\"userid\":\"" + tempObj.getString("userid")
                    + "\",\"groupid\":\"" + tempObj.getString("groupid") + "\"}";
          } else {
            retStr = "{\"resultcode\":\"" + flag + "\",\"resultmsg\":\"" + "登陆失败" + "\"}";
          }
        }

      } else if ("xtLogoutService".equalsIgnoreCase(serviceId)) {
        if (retObj != null) {
          List retLlist = (List) retObj;
          Map map = (Map) retLlist.get(0);
          JSONObject tempObj = UmContextUtil.transMapToJson(map);
          String flag = tempObj.getString("status");
          // Status "0000" becomes resultcode "1" with a success message; any other status is
          // echoed back with a failure message.
          if ("0000".equalsIgnoreCase(flag)) {
            retStr = "{\"resultcode\":\"" + "1" + "\",\"resultmsg\":\"" + "注销成功" + "\"}";
          } else {
            retStr = "{\"resultcode\":\"" + flag + "\",\"resultmsg\":\"" + "注销失败" + "\"}";
          }
        }
      } else if ("xtChangeUserPwdService".equalsIgnoreCase(serviceId)) {
        // Password change always reports success, whatever the gateway service returned.
        retStr = "{\"resultcode\":\"" + "1" + "\",\"resultmsg\":\"" + "修改成功" + "\"}";
      } else if ("xtInfoDetailService".equalsIgnoreCase(serviceId)) {

        String serverName = req.getContextPath();
        int serverPort = req.getServerPort();
        String serverIP = req.getServerName();
        String schema = req.getScheme();

        // scheme://ip:port/contextPath
        String downloadUrl = schema + "://" + serverIP + ":" + serverPort + serverName;
        
        // The download base is scheme, host, port and context path, and the port is always written
        // out, even the scheme default.
        retStr = UmContextUtil.transXTInfo(retObj, getServletContext(), downloadUrl);
      }
      else if ("xtWordInfoDetailService".equalsIgnoreCase(serviceId)) {

        String serverName = req.getContextPath();
        int serverPort = req.getServerPort();
        String serverIP = req.getServerName();
        String schema = req.getScheme();

        // scheme://ip:port/contextPath
        String downloadUrl = schema + "://" + serverIP + ":" + serverPort + serverName;
        
        // paraMap must hold infoid here, since toString is called on it.
        retStr = UmContextUtil.transXTWordInfo(retObj, getServletContext(), downloadUrl,paraMap.get("infoid").toString());
      }
      else {
        // Any other service's result is sent as its toString text.
        retStr = retObj.toString();
        
      }
      UFDate endDate=new UFDate();
      UmpLogger.info("########session id:"+session.getId()+", END   handle on TIME:"+endDate+", and long time is:"+endDate.getMillis()+"########");
      // The unwrapped result is kept in the session under UMP_MOBILE_PAGE_CONTEXT before the
      // envelope is added.
      req.getSession().setAttribute("UMP_MOBILE_PAGE_CONTEXT", retStr);
      // 5.返回响应结果
      res.setContentType("application/json;charset=UTF-8");
      res.setHeader("Pragma", "No-cache");
      req.setCharacterEncoding("UTF-8");
      // The gateway branch always wraps with "1" and "true", even when the inner resultcode
      // reports a failure.
      retStr = UmContextUtil.constructResposeStr(retStr, reqData, "1", "true");

      byte[] b = retStr.getBytes("UTF-8");
      OutputStream out = res.getOutputStream();
      out.write(b);
      return;
    }
    
    }
    //非umeap处理Exception捕获
    catch(Exception e){
      // Only Exception is caught here, so Errors propagate to the container.
      UmContextUtil.processError(req, res, reqData, e);
    }
    }
    else{
      // Debug mode only records the flag in the session; the response body is left empty.
      session.setAttribute(WebConstant.DEBUG_MODE, setdebugmode);

    }
  

  }

  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    // GET requests take exactly the same path as POST.
    doPost(req, resp);
  }

  @Override
  protected void doPut(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    // PUT is never dispatched; it gets status 404 and a fixed text body.
    resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
    resp.getWriter().print("skipfish sabeetlly!");
    resp.getWriter().flush();
    resp.flushBuffer();
  }

}
