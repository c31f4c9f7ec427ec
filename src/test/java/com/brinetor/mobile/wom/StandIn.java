package com.brinetor.mobile.wom;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.os.Looper;

import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.standin.StandInServer;

import org.robolectric.RuntimeEnvironment;

/** Test helper: the stand-in server in-process, reached through the JVM's proxy setting. */
public final class StandIn {

	private StandIn() {
	}

	public static StandInServer start() throws Exception {
		StandInServer server = StandInServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** Stores the account as LoginActivity does after a successful login. */
	public static void loginAs(String phone, int userType) {
		UserInfoSharedPreferences user = new UserInfoSharedPreferences(RuntimeEnvironment.getApplication());
		user.setPhoneNumber(phone);
		user.setUserType(userType);
		user.setIsLogin(true);
	}

	/** Runs the main looper until the condition holds (replies arrive on the main thread). */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
