/*
 * Hosts the Flutter UI and, on creation, pre-initializes the Umeng SDK under a fixed channel
 * label, with SDK logging and encryption switched on.
 */
package com.landetec.cuple

import android.os.Bundle
import android.util.Log
import com.umeng.commonsdk.UMConfigure
import io.flutter.embedding.android.FlutterActivity

class MainActivity : FlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fixed channel label, written to the debug log and passed to preInit as its channel
        // argument.
        val versionType: String = "HUAWEI"
        Log.d("UMENG","当前运行渠道: $versionType")
        UMConfigure.setLogEnabled(true)
        UMConfigure.setEncryptEnabled(true)
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", versionType)

    }
}
