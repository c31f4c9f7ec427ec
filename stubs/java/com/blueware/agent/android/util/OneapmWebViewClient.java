// 代替 OneAPM 探针 (com.blueware.agent.android.util.OneapmWebViewClient)：普通的 WebViewClient
package com.blueware.agent.android.util;

import android.webkit.WebViewClient;

public class OneapmWebViewClient extends WebViewClient {
}
