/*
 * Declares the login call of a bound service. Its Stub returns itself as the binder, and
 * asInterface casts only a local object, returning null for anything else.
 */
package com.brinetor.mobilewlan.wifi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * WLAN 认证工具服务接口（AIDL 形式，服务运行在应用进程内）
 */
public interface IWlanUtilService extends IInterface {

    /** 255：用保存的 WLAN 账号立即登录 */
    void loginControl(int method) throws RemoteException;

    abstract class Stub extends Binder implements IWlanUtilService {

        public static IWlanUtilService asInterface(IBinder obj) {
            return obj instanceof IWlanUtilService ? (IWlanUtilService) obj : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
