package com.galnovex.uap.billcode.sngenerator;

/**
 * 流水生成器接口，配合流水号元素的生成器类型进行使用
 * 流水生成器，需要生成：
 *  1、单个流水号 
 *  2、填充流水号 
 *  3、生成下一个流水号 
 *  4、检测是否已经用完指定位数流水号
 * 5、流水号生成器类型指明是数字or字符
 * 
 * 流水号生成器与流水号元素类型相对应
 */
public interface ISNGenerator {

	/**
	 * 取流水号生成器类型
	 * 
	 * @return
	 */
	String getSNGenetatorType();

	/**
	 * 根据流水号获得当前流水号的下一个
	 * 
	 * @param sn
	 * @param isSNAppendZero
	 * @param length
	 * @return
	 */
	String getNextSNumber(String sn, Boolean isSNAppendZero, int length);

	/**
	 * 根据流水号获得格式化后的流水号
	 * 
	 * @param sn
	 * @param isSNAppendZero
	 * @param length
	 * @return
	 */
	String getFormatedSNumber(String sn, Boolean isSNAppendZero, int length);

	/**
	 * 判断当前流水号是否用完
	 * 
	 * @param sn
	 * @param neddAmount
	 *            需要的编码个数
	 * @param length
	 * @return
	 */
	Boolean isRunOutSNumber(String sn, int neddAmount, int length);

	/**
	 * 判断传入的流水号是否有效
	 * 
	 * @return
	 */
	Boolean isEffectiveSNumber(String sn);

	/**
	 * 流水号生成器描述
	 * 
	 * @return
	 */
	String getSNumberDesc();
}
