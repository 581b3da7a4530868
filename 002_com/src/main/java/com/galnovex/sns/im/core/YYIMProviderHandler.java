/*
 * Chooses which implementation backs each provider interface: a built-in instance created at
 * construction, or one the host app registers. Both maps are keyed by the interface's class name.
 * Each register method stores the custom provider and then sets a matching loaded-in-customer flag
 * in YYIMSettings, and each getter reads that flag to pick the custom map or the default one. The
 * token provider has no built-in default, and registering it may start an automatic login.
 */
package com.galnovex.sns.im.core;

import com.galnovex.sns.im.provider.ChatGroupMemberProvider;
import com.galnovex.sns.im.provider.ChatGroupProvider;
import com.galnovex.sns.im.provider.IChatGroupMemberProvider;
import com.galnovex.sns.im.provider.IChatGroupProvider;
import com.galnovex.sns.im.provider.IRosterProvider;
import com.galnovex.sns.im.provider.ITokenProvider;
import com.galnovex.sns.im.provider.IUserProvider;
import com.galnovex.sns.im.provider.RosterProvider;
import com.galnovex.sns.im.provider.UserProvider;

import java.util.concurrent.ConcurrentHashMap;

public class YYIMProviderHandler {
	/**
	 * Created at class load, so the four default providers exist before any getter runs.
	 */
	private static YYIMProviderHandler instance = new YYIMProviderHandler();

	// 默认的provider
	private ConcurrentHashMap<String, Object> defProviders = new ConcurrentHashMap<String, Object>();

	// 用户自定义的provider
	private ConcurrentHashMap<String, Object> cusProviders = new ConcurrentHashMap<String, Object>();

	public static synchronized YYIMProviderHandler getInstance() {
		return instance;
	}

	private YYIMProviderHandler() {
		registerAllDefProvider();
	}

	/**
	 * Covers the chat group member, chat group, roster and user interfaces; there is no entry for
	 * ITokenProvider.
	 */
	private void registerAllDefProvider() {
		defProviders.put(IChatGroupMemberProvider.class.getName(), new ChatGroupMemberProvider());
		defProviders.put(IChatGroupProvider.class.getName(), new ChatGroupProvider());
		defProviders.put(IRosterProvider.class.getName(), new RosterProvider());
		defProviders.put(IUserProvider.class.getName(), new UserProvider());
	}

	/**
	 * A later registration under the same key replaces the earlier one; ConcurrentHashMap rejects
	 * a null provider with NullPointerException, which happens before the settings flag is set.
	 */
	private void registerProvider(String mark, Object provider) {
		cusProviders.put(mark, provider);
	}

	/**
	 * registerChatGroupMemberProvider: 注册自定义IChatGroupMemberProvider.
	 */
	public void registerChatGroupMemberProvider(IChatGroupMemberProvider provider) {
		// The provider is stored first, so the flag is only turned on once the map holds a
		// provider.
		registerProvider(IChatGroupMemberProvider.class.getName(), provider);

		YYIMSettings settings = YYIMChatManager.getInstance().getYmSettings();
		settings.setChatGroupMemberLoadedInCustomer(true);
	}

	/**
	 * registerChatGroupProvider: 注册自定义IChatGroupProvider.
	 */
	public void registerChatGroupProvider(IChatGroupProvider provider) {
		registerProvider(IChatGroupProvider.class.getName(), provider);

		YYIMSettings settings = YYIMChatManager.getInstance().getYmSettings();
		settings.setChatGroupLoadedInCustomer(true);
	}

	/**
	 * registerRosterProvider: 注册自定义IRosterProvider.
	 */
	public void registerRosterProvider(IRosterProvider provider) {
		registerProvider(IRosterProvider.class.getName(), provider);

		YYIMSettings settings = YYIMChatManager.getInstance().getYmSettings();
		settings.setRosterLoadedInCustomer(true);
	}

	/**
	 * registerUserProvider: 注册自定义IUserProvider.
	 */
	public void registerUserProvider(IUserProvider provider) {
		registerProvider(IUserProvider.class.getName(), provider);

		YYIMSettings settings = YYIMChatManager.getInstance().getYmSettings();
		settings.setUserLoadedInCustomer(true);
	}

	/**
	 * registerTokenProvider: 注册自定义ITokenProvider.
	 */
	public void registerTokenProvider(ITokenProvider provider) {
		registerProvider(ITokenProvider.class.getName(), provider);

		YYIMSettings settings = YYIMChatManager.getInstance().getYmSettings();
		settings.setTokenLoadedInCustomer(true);
		
		// Login runs only after the token provider and its flag are in place, using the account
		// the session manager already holds.
		if(YYIMChat.isAllowAutoLogin()){
			//直接走登录
			YYIMSessionManager.getInstance().login(YYIMSessionManager.getInstance().getAccount(),false,null);
		}
	}

	/**
	 * getChatGroupMemberProvider: 返回IChatGroupMemberProvider.
	 */
	public IChatGroupMemberProvider getChatGroupMemberProvider() {
		// Once the flag is set there is no fallback: a missing custom provider throws instead of
		// returning the default.
		if (YYIMChatManager.getInstance().getYmSettings().getChatGroupMemberLoadedInCustomer()) {
			IChatGroupMemberProvider provider = (IChatGroupMemberProvider) cusProviders.get(IChatGroupMemberProvider.class.getName());
			if (provider == null) {
				throw new RuntimeException("自定义 IChatGroupMemberProvider 不能为空");
			}
			return provider;
		}

		// With the flag unset, the instance from registerAllDefProvider is returned.
		return (IChatGroupMemberProvider) defProviders.get(IChatGroupMemberProvider.class.getName());
	}

	/**
	 * getChatGroupProvider: 返回IChatGroupProvider.
	 */
	public IChatGroupProvider getChatGroupProvider() {
		if (YYIMChatManager.getInstance().getYmSettings().getChatGroupLoadedInCustomer()) {
			IChatGroupProvider provider = (IChatGroupProvider) cusProviders.get(IChatGroupProvider.class.getName());
			if (provider == null) {
				throw new RuntimeException("自定义 IChatGroupProvider 不能为空");
			}
			return provider;
		}

		return (IChatGroupProvider) defProviders.get(IChatGroupProvider.class.getName());
	}

	/**
	 * getRosterProvider: 返回IRosterProvider.
	 */
	public IRosterProvider getRosterProvider() {
		if (YYIMChatManager.getInstance().getYmSettings().getRosterLoadedInCustomer()) {
			IRosterProvider provider = (IRosterProvider) cusProviders.get(IRosterProvider.class.getName());
			if (provider == null) {
				throw new RuntimeException("自定义 YMRosterProvider 不能为空");
			}
			return provider;
		}
		return (IRosterProvider) defProviders.get(IRosterProvider.class.getName());
	}

	/**
	 * getUserProvider: 返回IUserProvider.
	 */
	public IUserProvider getUserProvider() {

		// As in the other getters, the settings flag decides the source, not whether a custom
		// provider happens to be registered.
		if (YYIMChatManager.getInstance().getYmSettings().getUserLoadedInCustomer()) {
			IUserProvider provider = (IUserProvider) cusProviders.get(IUserProvider.class.getName());
			if (provider == null) {
				throw new RuntimeException("自定义 IUserProvider 不能为空");
			}
			return provider;
		}
		return (IUserProvider) defProviders.get(IUserProvider.class.getName());
	}

	/**
	 * getTokenProvider: 返回ITokenProvider.
	 */
	public ITokenProvider getTokenProvider() {
		// Returns only a registered custom provider; with no default token provider, both an unset
		// flag and a missing registration throw.
		if (YYIMChatManager.getInstance().getYmSettings().getTokenLoadedInCustomer()) {
			ITokenProvider provider = (ITokenProvider) cusProviders.get(ITokenProvider.class.getName());
			if (provider == null) {
				throw new RuntimeException("自定义 ITokenProvider 不能为空");
			}
			return provider;
		} else {
			throw new RuntimeException("自定义 ITokenProvider 不能为空");
		}
	}
}
