/*
 * Signs the user in with account and password and moves to MainActivity on completion. doLogin
 * shows a shared WaitDialog and hands the credentials to AccountLogin with this activity as the
 * callback. doServiceResNext, onComplete and onError then update or dismiss that same dialog.
 * MainCommonConfig supplies the saved account and holds the remember flag and password, which
 * initData uses to prefill the form. Each field's clear button appears only while that field has
 * focus.
 */
package com.zenvoro.app.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.common.util.SubjectIcons;
import com.zenvoro.app.common.logic.MainCommonConfig;
import com.zenvoro.app.dialogs.WaitDialog;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.library.util.NetworkUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.login.account.AccountLogin;
import com.zenvoro.app.main.ui.MainActivity;

public class LoginActivity extends MyActivity implements View.OnClickListener,
        TextView.OnEditorActionListener {

    private CheckBox mPasswordSee;
    private CheckBox mPasswordRember;
    private AccountLogin loginHelper;
    private MainCommonConfig configHelper;
    private EditText inputAccount;
    private EditText inputPassword;
    private TextView tv_protocol;
    private WaitDialog dialog;

    /**
     * The dialog is created once and reused, and showing it is skipped when it is already visible.
     * It is made non-cancelable so the user cannot dismiss it mid-request.
     */
    private void doLogin() {
        String name = getInputAccount().getText().toString();
        boolean isConnected = NetworkUtil.isConnected(this);
        if (isConnected) {
            if (dialog == null){
                dialog = new WaitDialog(this);
                dialog.setMessage(getResources().getString(
                        R.string.str_login_ing));
                dialog.show();
            }else if (!dialog.isShowing()){
                dialog.show();
            }
            dialog.setCancelable(false);
            loginHelper.login(name,
                    getInputPassword().getText().toString(), this);
        } else {
            showMsg(getResources().getString(R.string.str_warning_net_unconnect));
        }
    }

    /**
     * Looks the view up on every call; it returns the same view that initView keeps in
     * inputAccount.
     */
    private EditText getInputAccount() {
        return (EditText) findViewById(R.id.input_account);
    }

    private EditText getInputPassword() {
        return (EditText) findViewById(R.id.input_password);
    }

    private void goResetPassWord() {
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        startActivity(intent);
    }

    private void initView() {
        mPasswordSee = (CheckBox) findViewById(R.id.cb_password_see);
        mPasswordRember = (CheckBox) findViewById(R.id.cb_remember_password);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        inputAccount = getInputAccount();
        inputPassword = getInputPassword();
        // After each switch between plain and masked display, the cursor is put back at the end of
        // the text.
        mPasswordSee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1)
                    inputPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                else
                    inputPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                inputPassword
                        .setSelection(inputPassword.getText().length());
            }
        });
        mPasswordRember
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean arg1) {
                        // The flag is stored as soon as the box changes, whether or not a login
                        // follows.
                        configHelper.setRememberPassword(arg1);
                    }
                });
        inputAccount.setOnEditorActionListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.forget_secret).setOnClickListener(this);
        findViewById(R.id.fork_account).setOnClickListener(this);
        findViewById(R.id.fork_password).setOnClickListener(this);
        // Each clear button is visible only while its own field has focus. INVISIBLE keeps its
        // layout space so the fields do not shift.
        inputPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                findViewById(R.id.fork_password).setVisibility(
                        arg1 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        inputAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                findViewById(R.id.fork_account).setVisibility(
                        arg1 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @Override
    public void doServiceResNext(ApiResult result) {
        LogUtil.logInfo("APP_TAG", "on Next " + result.code);
        // The token step only updates the waiting dialog text
        if (result.code.equals("https://api.school-app.example/v1/security/token")) {
            dialog.setMessage(result.data);
        } else {
            // Any other result ends the login: the dialog closes and the server text is shown. The
            // password is saved only when remember is checked; otherwise an empty string
            // overwrites any saved one.
            dialog.dismiss();
            showMsg(result.data);
            configHelper
                    .setPassword(mPasswordRember.isChecked() ? getInputPassword()
                            .getText().toString().trim() : "");
        }

    }


    public void initData() {
        // With a saved account, the account field is filled and focus moves to the password, so
        // the account's clear button is hidden. The saved password is restored only when the
        // remember flag is set.
        String account = configHelper.getAccount();
        if (!StringUtil.isEmpty(account)) {
            findViewById(R.id.fork_account).setVisibility(View.INVISIBLE);
            getInputAccount().setText(account);
            getInputPassword().requestFocus();
            boolean isRemember = configHelper.isRememberPassword();
            mPasswordRember.setChecked(isRemember);
            if (isRemember) {
                inputPassword.setText(configHelper.getPassword());
                inputPassword.setSelection(inputPassword.getText().length());
            }
        }
        String content = "登录即表示已阅读并同意";
        // Only the appended title is underlined. The lead-in has 11 characters and the title 10,
        // so the underline spans 11 to 21 while the colour spans 0 to 21.
        SpannableString span2 = new SpannableString(content + "《示例用户服务协议》");
        span2.setSpan(new ForegroundColorSpan(SubjectIcons.getColor(LoginActivity.this, R.color.black_3)),
                0, span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span2.setSpan(new UnderlineSpan(), content.length(), span2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_protocol.setText(span2);
        tv_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the protocol page by passing its full address under key_load_url.
                Intent intent = new Intent(LoginActivity.this, ProtocolWebActivity.class);
                intent.putExtra("key_load_url", "https://ext.service.example/protocol.html");
                startActivity(intent);

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                doLogin();
                break;
            case R.id.forget_secret:
                goResetPassWord();
                break;
            case R.id.fork_account:
                getInputAccount().setText("");
                break;
            case R.id.fork_password:
                getInputPassword().setText("");
                break;
        }
    }

    /**
     * Ends the flow: dismisses the dialog if one exists, opens MainActivity and finishes, so Back
     * does not return here.
     */
    @Override
    public void onComplete() {
        if (dialog != null){
            dialog.dismiss();
        }
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginHelper = new AccountLogin();
        configHelper = new MainCommonConfig();
        initView();
        initData();
    }

    @Override
    public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
        // Only the account field has this listener. Next moves focus to the password and Done logs
        // in. Other actions return false so the keyboard's default handling runs.
        switch (arg1) {
            case EditorInfo.IME_ACTION_NEXT:
                getInputPassword().requestFocus();
                return true;
            case EditorInfo.IME_ACTION_DONE:
                doLogin();
                return true;
        }
        return false;
    }


    @Override
    public void onError(Throwable o) {
        // Closes the login dialog after the base class handles the error, leaving the form as
        // typed for another try.
        super.onError(o);
        dialog.dismiss();
    }

}
