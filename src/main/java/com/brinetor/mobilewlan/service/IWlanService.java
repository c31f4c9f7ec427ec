/*
 * Declares a single log-off call for a bound service, with a Stub that serves as its own binder.
 */
package com.brinetor.mobilewlan.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * WLAN 服务接口（AIDL 形式，服务运行在应用进程内）
 */
public interface IWlanService extends IInterface {

	void doLogOff() throws RemoteException;

	abstract class Stub extends Binder implements IWlanService {

		/**
		 * Returns null for any binder that is not itself an IWlanService object, including null,
		 * so it works only when client and service share a process.
		 */
		public static IWlanService asInterface(IBinder obj) {
			return obj instanceof IWlanService ? (IWlanService) obj : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
