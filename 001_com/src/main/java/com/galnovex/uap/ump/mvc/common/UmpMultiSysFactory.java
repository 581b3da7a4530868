package com.galnovex.uap.ump.mvc.common;

public final class UmpMultiSysFactory {
	private static UmpMultiSysFactory instance = new UmpMultiSysFactory();
	private IUmpMultiSysFactory factory;

	private UmpMultiSysFactory() {
	}

	private IUmpMultiSysFactory doGetMultiSysFactory() {
		if (this.factory == null) {
			try {
				// Class name is the package prefix plus the system type, e.g. UAP gives
				// com.galnovex.uap.ump.server.UmpMultiSysFactoryUAP, which needs a public no-arg
				// constructor.
				this.factory = ((IUmpMultiSysFactory) Class
						.forName("com.galnovex.uap.ump.server.UmpMultiSysFactory" + UmpSystemType.getSystemType())
						.newInstance());
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			}
		}
		return this.factory;
	}

	public static final IUmpMultiSysFactory getMultiSysFactory() {
		return getInstance().doGetMultiSysFactory();
	}

	private static UmpMultiSysFactory getInstance() {
		return instance;
	}
}
