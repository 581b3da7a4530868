/*
 * Looks up plugin and plugout string maps by id.
 */
package com.galnovex.uap.um.core;

/**
 * 插件参数
 */
public interface IPlugable {
	java.util.Map<String, String> getPlugin(String id);
	java.util.Map<String, String> getPlugout(String id);
}
