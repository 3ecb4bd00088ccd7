/*
 * Shows the signed-in user's profile page: avatar, account name, gender icon, nickname, default
 * class, a bind-or-change phone label and an unread-notice dot, plus rows that open other screens.
 * onViewCreated fills the view once from the session user. After that, EventBus events keep it
 * current: a posted UserInfo refreshes the profile parts, read or incoming notice events recount
 * unread notices, and an EmptyHolder switches the phone label to the change wording. The fragment
 * registers with the bus only after its views are bound and unregisters in onDestroyView. Clicks
 * on the rows are dispatched by view id in onClick.
 */
package com.zenvoro.app.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoro.app.MyBaseFragment;
import com.zenvoro.app.R;
import com.zenvoro.app.classes.ui.ClassListActivity;
import com.zenvoro.app.common.bean.EmptyHolder;
import com.zenvoro.app.common.logic.MyConfigHelper;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.exam.ui.ExamTargetShowActivity;
import com.zenvoro.app.library.img.transformations.CropCircleTransformation;
import com.zenvoro.app.library.model.ClassModel;
import com.zenvoro.app.library.util.ImageLoader;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.TextViewWithCorners;
import com.zenvoro.app.login.model.UserInfo;
import com.zenvoro.app.login.ui.BindPhoneActivity;
import com.zenvoro.app.message.bean.MsgReadEvent;
import com.zenvoro.app.message.bean.NoticeMessage;
import com.zenvoro.app.message.logic.NoticeManager;
import com.zenvoro.app.setting.ui.ChangePasswordActivity;
import com.zenvoro.app.setting.ui.MedalsActivity;
import com.zenvoro.app.setting.ui.ReportQuestionActivity;
import com.zenvoro.app.setting.ui.SettingActivity;
import com.zenvoro.app.setting.ui.UpdatePhoneActivity;
import com.zenvoro.app.setting.ui.UserInfoModifyActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends MyBaseFragment {

    /**
     * View fields are looked up once in initView; the event handlers below dereference them, which
     * relies on onViewCreated having run before registration.
     */
    private RelativeLayout myModifySecret;
    private RelativeLayout myModifyMobile;
    private RelativeLayout myQuestionReport;
    private RelativeLayout myQuestionCommon;
    private RelativeLayout my_kownledge;
    private RelativeLayout rl_notice;
    private RelativeLayout mySetting;
    private RelativeLayout rl_header;
    private TextView myName;
    private TextViewWithCorners tvClassName;
    private TextView tvAccount;
    private ImageView myHeader;
    private ImageView myGender;
    /**
     * Unread marker driven only by setUnReadNum.
     */
    private ImageView iv_red_indicator;
    private TextView tvModifyPhone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my, null);
    }

    @Override
    public int getSelectStatusColor() {
        // Returned to the base class as this page's selected status color; it is read from
        // resources on every call, so the fragment must be attached to a context.
        return getResources().getColor(R.color.purple_1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: views are bound, then filled from the session, and only then is the
        // fragment put on the bus, so no handler can reach an unbound field.
        initView(view);
        initViewData(view);
        EventBus.getDefault().register(this);
    }

    /**
     * Binds every view field and points the header, notice, class, target and medal rows at this
     * fragment's onClick; the remaining rows get their listeners in initViewData.
     */
    private void initView(View view) {
        tvAccount = (TextView) view.findViewById(R.id.tv_account);
        myName = (TextView) view.findViewById(R.id.my_name);
        myHeader = (ImageView) view.findViewById(R.id.my_header);
        rl_header = (RelativeLayout) view.findViewById(R.id.rl_header);
        myGender = (ImageView) view.findViewById(R.id.gender);
        myModifySecret = (RelativeLayout) view.findViewById(R.id.my_modify_secret);
        myQuestionReport = (RelativeLayout) view.findViewById(R.id.my_question_report);
        myQuestionCommon = (RelativeLayout) view.findViewById(R.id.my_question_common);
        my_kownledge = (RelativeLayout) view.findViewById(R.id.my_kownledge);
        mySetting = (RelativeLayout) view.findViewById(R.id.my_setting);
        myModifyMobile = (RelativeLayout) view.findViewById(R.id.my_modify_mobile);
        rl_notice = (RelativeLayout) view.findViewById(R.id.rl_notice);
        iv_red_indicator = (ImageView) view.findViewById(R.id.iv_red_indicator);
        rl_header.setOnClickListener(this);
        rl_notice.setOnClickListener(this);
        tvModifyPhone = (TextView) view.findViewById(R.id.tv_phone_modify);
        tvClassName = (TextViewWithCorners) view.findViewById(R.id.tv_class_name);
        // These three rows are not kept as fields because onClick needs only their ids.
        view.findViewById(R.id.my_class_layout).setOnClickListener(this);
        view.findViewById(R.id.my_target_layout).setOnClickListener(this);
        view.findViewById(R.id.my_medal_layout).setOnClickListener(this);
    }

    /**
     * Fills the profile from the current session user. With no user it returns at once, so the
     * password, mobile, report, help, setting and knowledge rows get no click listener and the
     * unread dot keeps its layout state.
     */
    private void initViewData(View view) {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo == null) return;
        // The avatar is loaded only when a photo value exists; it is cropped to a circle, and the
        // default portrait drawable is passed to the loader alongside it.
        if (userInfo.photo != null) {
            ImageLoader.loadWithStrategy(getContext(), userInfo.photo, R.drawable.icon_head_portrait136, new CropCircleTransformation(getContext()), myHeader);
        }
        tvAccount.setText(userInfo.username);
        // A gender of "0" selects the girl icon; any other value, null included, selects the boy
        // icon, because the constant is the receiver of equals.
        myGender.setImageResource("0".equals(userInfo.gender) ? R.drawable.icon_girl : R.drawable.icon_boy);

        // The nickname is shown only for user types 2 and 3; for any other type the name view
        // keeps whatever text the layout gave it.
        if (userInfo.userType == Integer.valueOf("3") || userInfo.userType == Integer.valueOf("2")) {
            myName.setText(userInfo.nickname);
        }
        MyConfigHelper myConfigHelper = new MyConfigHelper(getContext());
        List<ClassModel> classModels = myConfigHelper.getClasses();
        // Every class with isDefault 1 writes the label in turn, so with two marked classes the
        // later one in the list wins; with none marked the label is left unchanged.
        if (classModels != null && classModels.size() > 0) {
            for (ClassModel classModel : classModels) {
                if (classModel.isDefault == 1) {
                    tvClassName.setText(classModel.className);
                }
            }
        }
        myModifySecret.setOnClickListener(this);
        myQuestionReport.setOnClickListener(this);
        myQuestionCommon.setOnClickListener(this);
        mySetting.setOnClickListener(this);
        myModifyMobile.setOnClickListener(this);
        my_kownledge.setOnClickListener(this);
        // An empty mobile offers binding, otherwise changing; goModifyMobile makes the same test
        // when picking the screen to open.
        if (StringUtil.isEmpty(userInfo.mobile)) {
            tvModifyPhone.setText("绑定手机");
        } else {
            tvModifyPhone.setText("修改手机");
        }
        NoticeManager manager = new NoticeManager();
        // The cast picks the String overload of getUnreadCount; only whether the result is above
        // zero matters to the dot.
        setUnReadNum(manager.getUnreadCount((String) null));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so events posted after the view is gone
        // no longer touch its fields.
        EventBus.getDefault().unregister(this);
    }

    private void goMyClasses() {
        Intent intent = new Intent(getActivity(), ClassListActivity.class);
        startActivity(intent);
    }

    private void goModifySecret() {
        Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
        startActivity(intent);
    }

    private void goModifyMobile() {
        // The session user is read again at click time, so a phone bound after the page was filled
        // leads to the update screen; with no user the click does nothing.
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo != null) {
            Intent intent;
            if (StringUtil.isEmpty(userInfo.mobile)) {
                intent = new Intent(getActivity(), BindPhoneActivity.class);
            } else {
                intent = new Intent(getActivity(), UpdatePhoneActivity.class);
            }
            startActivity(intent);
        }
    }

    private void goModifyInfo() {
        Intent intent = new Intent(getActivity(), UserInfoModifyActivity.class);
        startActivity(intent);
    }

    private void goKownledgePointActivity() {
        Intent intent = new Intent(getActivity(), KnowledgePointActivity.class);
        startActivity(intent);
    }

    private void goReportQuestion() {
        Intent intent = new Intent(getActivity(), ReportQuestionActivity.class);
        startActivity(intent);
    }

    private void goCommonQuestion() {
        Intent intent = new Intent(getActivity(), WebBaseActivity.class);
        intent.putExtra("key_load_url", "http://official.example/help");
        // The title comes from a string resource, so it follows the app's current locale.
        intent.putExtra("key_load_title", this.getResources().getString(R.string.title_common_question));
        startActivity(intent);
    }

    private void goSetting() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    private void goMedalsActivity() {
        Intent intent = new Intent(getActivity(), MedalsActivity.class);
        startActivity(intent);

    }

    private void goTargetSetActivity() {
        Intent intent = new Intent(getActivity(), ExamTargetShowActivity.class);
        startActivity(intent);
    }

    private void goNoticeActivity() {
        Intent intent = new Intent(getContext(), NoticeActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_header:
                goModifyInfo();
                break;
            case R.id.rl_notice:
                goNoticeActivity();
                break;
            case R.id.my_class_layout:
                goMyClasses();
                break;
            case R.id.my_target_layout:
                goTargetSetActivity();
                break;
            case R.id.my_medal_layout:
                goMedalsActivity();
                break;
            case R.id.my_modify_secret:
                goModifySecret();
                break;
            case R.id.my_modify_mobile:
                goModifyMobile();
                break;
            case R.id.my_question_report:
                goReportQuestion();
                break;
            case R.id.my_question_common:
                goCommonQuestion();
                break;
            case R.id.my_setting:
                goSetting();
                break;
            case R.id.my_kownledge:
                break;

        }
    }

    /**
     * Delivered on the main thread, as the profile is posted from the request thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfo userInfo) {
        // Applies the same avatar, gender, nickname and phone-label rules as initViewData; the
        // account name and the class label are left as they were.
        ImageLoader.loadWithStrategy(getContext(), userInfo.photo, R.drawable.icon_head_portrait136, new CropCircleTransformation(getContext()), myHeader);
        myGender.setImageResource("0".equals(userInfo.gender) ? R.drawable.icon_girl : R.drawable.icon_boy);

        if (userInfo.userType == Integer.valueOf("3") || userInfo.userType == Integer.valueOf("2")) {
            myName.setText(userInfo.nickname);
        }
        if (StringUtil.isEmpty(userInfo.mobile)) {
            tvModifyPhone.setText("绑定手机");
        } else {
            tvModifyPhone.setText("修改手机");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgRead(MsgReadEvent messageEvent) {
        NoticeManager manager = new NoticeManager();
        // Recounts from NoticeManager rather than adjusting a local counter, so repeated or
        // reordered read events cannot make the dot drift.
        setUnReadNum(manager.getUnreadCount((String) null));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRevceiNotice(NoticeMessage noticeMessage) {
        NoticeManager manager = new NoticeManager();
        // An incoming notice uses the same recount as a read event, so the dot appears as soon as
        // the count turns positive.
        setUnReadNum(manager.getUnreadCount((String) null));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindPhoneSuccessEvent(EmptyHolder emptyHolder) {
        // Any EmptyHolder on the bus switches the label to the change wording; the payload itself
        // is never read.
        tvModifyPhone.setText("修改手机");
    }


    public void setUnReadNum(int unReadNum) {
        // Only the sign matters: a count of 3 shows the dot, while 0 or a negative count hides it
        // as INVISIBLE, which keeps its layout space.
        if (unReadNum > 0) {
            iv_red_indicator.setVisibility(View.VISIBLE);
        } else {
            iv_red_indicator.setVisibility(View.INVISIBLE);
        }
    }
}
