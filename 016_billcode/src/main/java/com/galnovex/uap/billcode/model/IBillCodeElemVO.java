package com.galnovex.uap.billcode.model;

/**
 * <li>功能：定义IBillCodeElemVO 业务模型中的单据号规则元素类
 * */
public interface IBillCodeElemVO {

	/**
	 * Element type codes 0 to 6, returned by getIntElemtype.
	 */
	public static final int TYPE_SN = 0;
	public static final int TYPE_CONST = 1;
	public static final int TYPE_SYSTIME = 2;
	public static final int TYPE_RANDOM = 3;//随机数字元素
	public static final int TYPE_BILLBUSITIMEATTR = 4;//单据业务时间属性
	public static final int TYPE_BILLSTRINGATTR = 5;//单据字符串属性
	public static final int TYPE_BILLENTITYATTR = 6;//单据档案类型属性(以项目主键为参照)
	
	public static final String SEQNUM_PLACEHOLDER="##SN##"; //流水元素默认根据元素长度填充的PLACEHOLDER串

	/**
	 * "0" matches PureDigitalSNGenerator.getSNGenetatorType.
	 */
	public static final String SN_GENETATOR_PUREDIGITAL = "0";//流水号生成器类型为纯数字
	public static final String SN_GENETATOR_LETTERDIGITAL = "1";//流水号生成器类型为字母数字
	
	/**
	 * Fill styles used by BillCodeProcessUtils.formatString; any other value yields an empty
	 * string there.
	 */
	public static final int FIllSTYLE_NOT = 0;
	public static final int FIllSTYLE_LEFT = 1;
	public static final int FIllSTYLE_RIGHT = 2;
	public static final String SYSDATE = "^sysdate^";
	public static final int REF_NOT = 0;//无属性参考定义
	/**
	 * REF_YEAR, REF_MON and REF_DAY map to yyyy, yyyyMM and yyyyMMdd in getDateReferString; other
	 * refer values give no date reference.
	 */
	public static final int REF_YEAR = 1;//年属性参考
	public static final int REF_MON = 2;//月属性参考
	public static final int REF_DAY = 3;//日属性参考
	public static final int REF_REALVALUE = 4;//以原始经值参考
	public static final int REF_CUTEDVALUE = 5;//经长度截取后值参考
	
	public static final int REF_ENTITYKEY = 6;//以档案主键，而不是Code
	
	/**
	 * SimpleDateFormat patterns: MM is month, and lowercase mm would mean minutes.
	 */
	public static final String DATEFORMAT_YY = "yy";
	public static final String DATEFORMAT_YYYY = "yyyy";
	public static final String DATEFORMAT_YYMM = "yyMM";
	public static final String DATEFORMAT_YYYYMM = "yyyyMM";
	public static final String DATEFORMAT_YYMMDD = "yyMMdd";
	public static final String DATEFORMAT_YYYYMMDD = "yyyyMMdd";
	
	

	
	
	/**
	 * 取规则编码主键
	 * @return String
	 */
	public String getStrPk_billcodebase();

	/**
	 * 取单据元素主键
	 * @return String
	 */
	public String getStrPk_billcodeelem();

	/**
	 * 单据元素 类型
	 * @return int
	 */
	public int getIntElemtype();
	
	/**
	 * 单据元素值
	 * @return String
	 */

	public String getStrElemvalue();
	


	/**
	 * 单据元素顺序
	 * @return int
	 */

	public int getIntEorder();

	/**
	 * 元素长度(补空格长度)
	 * @return int
	 */
	public int getIntElemlenth();
	/**
	 * 是否参照:
	 * 当为时间元素时，参照值有：1.年 2.月 3.日
	 * @return int 
	 */
	public int getIntIsrefer();

	/**
	 * 补齐方式，0不补空格，1:左,2:右
	 * @return int
	 */
	
	public int getIntFillstyle();
	

	/**
	 * 补空格 符号
	 * @return String
	 */

	
	public String getStrFillsign();
	
	/**
	 * 时间元素显示格式
	 * @return String
	 */
	public String getStrDateElemDisplayFormat();
	
	
}
