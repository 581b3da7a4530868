package com.galnovex.uap.um.base;

/**
 * 第三方控件的图层
 */
public interface UMThirdControl extends UMEventListener{
    void init();

    void setup();

    /**
     * 设置图层属性
     * @param name 属性名
     * @param value 属性值
     */
    void setProperty(String name, String value);

    /**
     * 返回图层属性
     */
    String getAllProperty();

    /**
     * Bulk form of setProperty that takes a whole attribute set instead of one name/value pair.
     */
    void setProperty(UMAttributeSet us);
    /**
     * 根据属性名返回对应属性值
     * @param name
     */
    String getProperty(String name );
}
