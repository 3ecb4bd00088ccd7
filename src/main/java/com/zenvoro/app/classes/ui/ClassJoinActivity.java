/*
 * Joins a class by its numeric code in two server steps. searchClassByCode checks the typed code
 * and asks ClassApi for the class. doServiceResNext stores the answer in info and opens a confirm
 * dialog, and confirming calls joinClass. The second answer opens a success screen that names the
 * class from that same info, so the lookup must come first. A wait dialog is shown before each
 * request and dismissed when an answer arrives.
 */
package com.zenvoro.app.classes.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.classes.api.ClassApi;
import com.zenvoro.app.common.logic.MyConfigHelper;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.model.ClassModel;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.main.ui.CommonSuccessActivity;

import java.util.List;

public class ClassJoinActivity extends MyActivity {

    private TextView title;
    private ImageView backBtn;
    private ClassApi mClassHelper;
    private ClassModel info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_join);

        backBtn = (ImageView) findViewById(R.id.back_btn);
        title = (TextView) findViewById(R.id.title);

        backBtn.setOnClickListener(this);
        findViewById(R.id.complete_btn).setOnClickListener(this);
        findViewById(R.id.fork_code).setOnClickListener(this);

        // The clear button under fork_code shows only while the input has focus; INVISIBLE keeps
        // its space in the layout.
        getCodeInput().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                findViewById(R.id.fork_code).setVisibility(isFocus ? View.VISIBLE:View.INVISIBLE);
            }
        });

        getCodeInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The complete button is enabled only while the input holds at least one
                // character, whitespace included.
                if(charSequence != null && charSequence.length() > 0) {
                    ((View)findViewById(R.id.complete_btn)).setEnabled(true);
                } else {
                    ((View)findViewById(R.id.complete_btn)).setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mClassHelper = new ClassApi();
    }

    /**
     * Looks the input up by id on each call instead of keeping it in a field.
     */
    private EditText getCodeInput() {
        return (EditText) findViewById(R.id.code_input);
    }

    private void searchClassByCode() {
        EditText input = getCodeInput();
        String code = input.getText().toString();

        // A blank or all-space code shows the input hint and sends nothing.
        if(code != null && StringUtil.isEmpty(code.trim())) {
            showMsg(getResources().getString(R.string.class_code_input_hint));
            return;
        }

        try {
            // Only checks that the trimmed code parses as an int. " 123 " passes, "12a" fails, and
            // 3000000000 fails because it is beyond Integer.MAX_VALUE. The trimmed string, not the
            // parsed number, is sent, so "007" keeps its leading zeros.
            Integer.parseInt(code.trim());
        } catch (Throwable t) {
            showMsg("请输入正确班级号");
            return;
        }

        showWaitDialog("");
        mClassHelper.getClassInfo(code.trim(), this);
    }

    @Override
    public void doServiceResNext(ApiResult result) {
        // The dialog is dismissed before the result code is checked, so any answer closes it.
        dissWaitDialog();
        String code = result.code;
        if("https://api.school.example/v1/class/info".equals(code)) {
            // Kept in the field because the join answer later reads className from it.
            info = JSON.parseObject(result.data, ClassModel.class);
            showApplyDialog(info);
        } else if("https://api.school.example/v1/class/user/entry".equals(code)) {
            Intent intent = new Intent(this, CommonSuccessActivity.class);
            intent.putExtra("key_title", getResources().getString(R.string.class_apply_join_success));
            intent.putExtra("key_content", String.format(getResources().getString(R.string.class_apply_join_cls_success), info.className));

            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.complete_btn:
                searchClassByCode();
                break;
            case R.id.fork_code:
                getCodeInput().setText("");
                break;
        }
    }

    public void showApplyDialog(final ClassModel model) {
        MyConfigHelper configHelper = new MyConfigHelper(ClassJoinActivity.this);
        List<ClassModel> clsModels = configHelper.getClasses();

        // Membership is tested with List.contains, so it depends on ClassModel.equals against the
        // classes held by MyConfigHelper.
        if(clsModels != null && clsModels.contains(model)) {
            showMsg(getResources().getString(R.string.class_apply_warning_in));
            return;
        }

        String warning = String.format(getResources().getString(R.string.class_join_apply_warning), model.className);
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(ClassJoinActivity.this);
        mAlertDialog.setMessage(warning);
        // Cancel passes no listener, so it only closes the dialog.
        mAlertDialog.setNegativeButton(R.string.cancel,null);
        mAlertDialog.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showWaitDialog("");
                // The join request carries the classId and className of the class that was looked
                // up.
                mClassHelper.joinClass(model.classId, model.className, ClassJoinActivity.this);
            }
        });
        mAlertDialog.show();
    }
}
