/*
 * Constants for file upload and preview limits and folders, current user, tenant and system keys,
 * allowed file suffixes, OS and database names, default page and request parameter names, and an
 * enum of app URL types that each return their own string.
 */
package com.galnovex.uap.wb.utils;

/**
 * @category 常量类
 *
 */
public interface IConst {
    /** 文件大小限制，单位MB, 默认为64MB **/
    public final static Integer FILE_LIMIT_SIZE = 64;

    /** 文件存放默认目录 **/
    public static final String TMP_FILE_PACKAGE = "uploadFileDir";

    /** 预览文件存放默认目录 **/
    public static final String PREVIEW_FILE_STORAGE = "previewFileDir";

    /** UTF-8默认编码 **/
    public static final String UTF8 = "UTF-8";

    /** 当前登录用户 **/
    public static final String CURRENT_USERCODE = "userCode";

    /**
     * Holds the same string, "tenant", as DEFAULT_TENANT below.
     */
    public static final String CURRENT_TENANT = "tenant";

    /** 当前系统信息 **/
    public static final String CURRENT_SYSTEM = "system";

    /** 默认租户用户信息key值 **/
    public static final String DEFAULT_TENANT = "tenant";

    /** 配置文件默认路径 **/
    public static final String DEFAULT_PROPERTIES = "/application.properties";

    /**
     * All fourteen suffixes are lower case and carry no leading dot; TO_CONVERTER_POSTFIXS repeats
     * the first seven of them.
     */
    public static final String[] VALID_POSTFIXS = new String[]{"doc", "docx", "xls", "xlsx", "ppt", "pptx",
            "txt", "pdf", "html", "gif", "jpg", "jpeg", "bmp", "png"};

    /** 需要检查是否可以转换成PDF的文件的后缀 **/
    public static final String[] TO_CONVERTER_POSTFIXS = new String[]{"doc", "docx", "xls", "xlsx", "ppt", "pptx",
            "txt"};

    /**
     * Four image suffixes; "jpeg" appears in VALID_POSTFIXS but not here.
     */
    public static final String[] IMG_POSTFIX = new String[]{"gif", "jpg", "bmp", "png"};

    public static final String PDF_POSTFIX = "pdf";

    public static final String LINUX_OS = "Linux";

    public static final String WIN_OS = "Windows";
    
    public static final String OTHER_OS = "Other_Os";
    
    public static final String ORACLE = "oracle";
    
    public static final String MYSQL = "mysql";
    
    public static final String SQLSERVER = "sqlserver";

    /** 默认首页 **/
    public static final String DEFAULT_LOCATION = "apworkbench/default.html";

    public static final String DEFAULT_POST_PARAM = "_class";

    public static final String DEFAULT_SEARCH_PARAM_PREFIX = "search_";
    
    public static final int MAX_IMG_SIZE = 204800;
    
    public static final String DEFAULT_ZOOM_OUT = "@100h";

	/**
	 * Each constant overrides the abstract getUrlType and returns its name in lower case, e.g.
	 * PLUGIN.getUrlType() gives "plugin". A new constant will not compile without its own body.
	 */
	public static enum AppUrlType{
		URL{
			@Override
			public String getUrlType(){
				return "url";
			}
		},
		VIEW{
			@Override
			public String getUrlType(){
				return "view";
			}
		},
		PLUGIN{
			@Override
			public String getUrlType(){
				return "plugin";
			}
		};
		public abstract String getUrlType();
	}
}
