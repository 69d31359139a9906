package com.calvera;

import java.io.IOException;

import mallserver.MallServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs the tests under Robolectric with the server replacement started on loopback first and
 * the app's one setting ({@code mall.server}) pointing at it. The server's classes are shared
 * and this runner with the sandbox, so a test reads and prepares (through {@link #server()}) the
 * very server the app talks to.
 */
public class MallTestRunner extends RobolectricTestRunner {
	private static MallServer sServer;

	public MallTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		server();
	}

	public static synchronized MallServer server() {
		if (sServer == null) {
			try {
				sServer = MallServer.start();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("mall.server", sServer.baseUrl());
		}
		return sServer;
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("mallserver").doNotAcquireClass(MallTestRunner.class.getName()).build();
	}
}
