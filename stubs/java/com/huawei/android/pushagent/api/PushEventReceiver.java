// Stand-in for Huawei Push's PushEventReceiver: the receiver base apps extend, a PushReceiver.
package com.huawei.android.pushagent.api;

import com.huawei.android.pushagent.PushReceiver;

public abstract class PushEventReceiver extends PushReceiver {
}
