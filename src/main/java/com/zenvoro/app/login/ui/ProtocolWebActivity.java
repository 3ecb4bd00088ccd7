/*
 * Reuses WebBaseActivity as is, adding only the PROTOCOL_PATH page-name constant.
 */
package com.zenvoro.app.login.ui;

import com.zenvoro.app.main.ui.WebBaseActivity;

public class ProtocolWebActivity extends WebBaseActivity {
    public static final String PROTOCOL_PATH="protocol.html";
}
