/*
 * Hosts the app's four-tab home screen: a ViewPager of homework, health web page, study and
 * personal fragments driven by a SlidingTabLayout, plus app-wide chores tied to it. onCreate
 * builds the views and pages, then signs analytics in, starts notice sync and message loading, and
 * sends users without a bound mobile number to the bind screen. EventBus handlers on the main
 * thread keep tab red dots, bottom-bar visibility and the APK download state current. onResume
 * decides between an upgrade dialog and a one-time notification hint. A Handler shared by the
 * back-press logic is created in initData, so it exists before the first back press.
 */
package com.zenvoro.app.main.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.MainCommonConfig;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.homework.model.HomeworkReadEvent;
import com.zenvoro.app.library.base.BaseFragment;
import com.zenvoro.app.library.dialogs.OpenNoticeHintDialog;
import com.zenvoro.app.library.event.ToggleEvent;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.model.HomeworkModel;
import com.zenvoro.app.library.util.ActivityUtil;
import com.zenvoro.app.library.util.AnalyticsUtil;
import com.zenvoro.app.library.util.ApkInstaller;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.util.ViewAnimationUtil;
import com.zenvoro.app.library.view.SlidingTabLayout;
import com.zenvoro.app.library.view.TabItem;
import com.zenvoro.app.login.model.UserInfo;
import com.zenvoro.app.main.model.BannerUpdateEvent;
import com.zenvoro.app.main.model.DownloadProgressEvent;
import com.zenvoro.app.main.model.VersionModel;
import com.zenvoro.app.main.update.MessageLoader;
import com.zenvoro.app.main.update.UpdateChecker;
import com.zenvoro.app.message.bean.MsgReadEvent;
import com.zenvoro.app.message.bean.NewMsgEvent;
import com.zenvoro.app.message.bean.NoticeMessage;
import com.zenvoro.app.message.logic.NoticeManager;
import com.zenvoro.app.setting.ui.BindAndChangPasswordActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends MyActivity {
    // Tag prefix FragmentPagerAdapter gives the fragments it adds to the pager
    protected static final String FRAGMENT_TAG = "android:switcher:" + R.id.tab_content + ":";
    /**
     * Back presses still needed to leave; at 2 a first press only warns, and tickRecover restores
     * it to 2.
     */
    private int backTick = 2;
    /**
     * Window in milliseconds after a warning during which a second back press leaves the app.
     */
    private long tick_delay = 3000;
    private SlidingTabLayout tabLayout;
    private ViewPager contentPager;
    private Handler mHander;
    /**
     * Set once an upgrade dialog has been decided for this instance; it suppresses the
     * notification hint in onResume and stops the weekly optional prompt from repeating.
     */
    private boolean hasCheckUpgrade;
    /**
     * Kept so a later prompt can dismiss the previous dialog rather than stack a second one.
     */
    private AlertDialog upgradeDialog;

    private WebBaseFragment healthyFragment;
    /**
     * Limits the notification-permission check to one run per activity instance.
     */
    private boolean hasCheckNoticeOpened;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initData();
        // Analytics sign-in happens only with a logged-in user; checkMobileBind finishes the
        // activity afterwards when there is none.
        AnalyticsUtil.enableEncryption(getApplicationContext());
        if (UserSession.getInstance().getUserInfo() != null)
            AnalyticsUtil.profileSignIn(getApplicationContext(), UserSession.getInstance().getUid());
        new NoticeManager().scheduleSync();
        MessageLoader.getInstance().loadMessages(this);
        // Runs last, so initData has already built the pages even when the activity is about to
        // finish.
        checkMobileBind();
    }



    @Override
    public void onClick(View view) {
    }

    @Override
    public void onBackPressed() {
        // On the health tab the web fragment gets the first chance at the press; when goBack
        // returns true the press is consumed and the exit counter is left alone.
        if (contentPager.getCurrentItem() == INDEX_HEALTHY) {
            if (healthyFragment.goBack()) {
                return;
            }

        }
        // Trace: backTick 2, so a first press drops it to 1, warns and schedules a reset in 3000
        // ms; a second press within that window sees 1 and sends the task to the home screen
        // instead of finishing the activity.
        if (backTick <= 1) {
            // Cancels the pending reset so it cannot change backTick after the app goes to the
            // background.
            mHander.removeCallbacks(tickRecover);
            ActivityUtil.onAppBackground(getApplicationContext());
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        } else {
            backTick--;
            showMsg(R.string.warning_doubletick_out);
            mHander.postDelayed(tickRecover, tick_delay);
        }
    }

    /**
     * Restores the two-press requirement when no second press arrives in time.
     */
    Runnable tickRecover = new Runnable() {
        @Override
        public void run() {
            backTick = 2;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a reset still pending so it never runs after destruction.
        mHander.removeCallbacks(tickRecover);

    }

    /**
     * Without a session user the activity closes; a user whose mobile field is empty is sent to
     * the bind screen, opened on top of this activity.
     */
    private void checkMobileBind() {
        UserInfo mine = UserSession.getInstance().getUserInfo();
        if (mine == null) {
            finish();
            return;
        }
        if (mine != null && StringUtil.isEmpty(mine.mobile)) {
            Intent intent = new Intent(MainActivity.this, BindAndChangPasswordActivity.class);
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveUpgradeInfo(VersionModel model) {
        // Reached when a VersionModel is posted on the bus; it installs from savePath for a forced
        // update or when the user had asked to download, then clears the waiting flag so a later
        // post does not install again.
        dissWaitDialog();
        if (model.isForce == 1 || isWaitingDownLoad)
            ApkInstaller.install(this, model.savePath);
        isWaitingDownLoad = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeWorkChange(HomeworkReadEvent event) {
        // The homework tab shows a red dot while readStatus is 0.
        tabLayout.setRedShow(INDEX_HOME_WORK, event.readStatus == 0);
    }

    private void checkUpgrade() {
        UpdateChecker checker = UpdateChecker.getInstance();
        VersionModel model;

        // Optional path: an update already downloaded, not yet handled in this instance, and not
        // forced.
        if(checker.isUpdateAvailable() && !checker.needsDownload() && !hasCheckUpgrade && checker.getVersionModel().isForce == 0) {
            model = checker.getVersionModel();
            MainCommonConfig mainCommonConfig = new MainCommonConfig();
            // An optional update is offered at most once a week per version
            long sevenDays = 1000*60*60*24*7;
            long lastTime = mainCommonConfig.getVersion(model.versionCode);
            // A prompt for this versionCode shown less than seven days ago skips it and leaves
            // hasCheckUpgrade false, so onResume can still show the notification hint.
            if(System.currentTimeMillis() - lastTime < sevenDays) {
                return;
            }
            // Stores the current time per versionCode, so a newer version starts its own weekly
            // window.
            mainCommonConfig.setVersion(model.versionCode, System.currentTimeMillis());
            hasCheckUpgrade = true;
        } else if(checker.isUpdateAvailable() && checker.getVersionModel().isForce == 1) {
            hasCheckUpgrade = true;
             model = checker.getVersionModel();
        } else {
            return;
        }
        showUpgradeDialog(model);
    }

    @Override
    public void doServiceResNext(ApiResult result) {
        // A result whose code equals the banner list endpoint string makes the banners reload via
        // BannerUpdateEvent.
        if ("https://api.school-app.example/v1/banner/list".equals(result.code)) {
            EventBus.getDefault().post(new BannerUpdateEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApkDownLoad(DownloadProgressEvent event) {
        // Progress is only shown when this activity started the download and the event concerns
        // the APK.
        if (isWaitingDownLoad && ("apk".equals(event.type))) {
            // A progress of -1 marks a failed download; forced updates get a longer message asking
            // to retry later.
            if (event.progress == -1) {
                dissWaitDialog();
                UpdateChecker updateChecker = UpdateChecker.getInstance();
                String text = "下载失败！";
                if (updateChecker.getVersionModel() != null && updateChecker.getVersionModel().isForce == 1) {
                    text = "下载失败,请稍后重新下载！";
                }
                showMsg(text);
                return;
            }
            // Any other value is shown as a percentage, e.g. 42 becomes the wait text "42%".
            showWaitDialog(event.progress + "%", false);
        }
    }

    /**
     * True between the user confirming a download and the next VersionModel post; it routes
     * progress events into the wait dialog.
     */
    private boolean isWaitingDownLoad;

    private void showDownLoadingDialog() {
        showWaitDialog("正在下载中...", false);
        // Set before starting the download so the first progress event is not dropped.
        isWaitingDownLoad = true;
        UpdateChecker.getInstance().startDownload();
    }

    private void showUpgradeDialog(final VersionModel model) {
        if (upgradeDialog != null) {
            upgradeDialog.dismiss();
            upgradeDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("发现新版本：" + model.versionName);
        builder.setMessage("大小：" + model.size + "\n" + model.des);
        // Optional updates get a cancel button; forced ones have none and cannot be dismissed with
        // back or an outside tap.
        if (model.isForce == 0)
            builder.setNegativeButton(R.string.cancel, null);
        else
            builder.setCancelable(false);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If the APK is missing or still downloading, the user waits on a progress dialog;
                // otherwise the file at savePath is installed at once.
                if (UpdateChecker.getInstance().needsDownload() || UpdateChecker.getInstance().isDownloading()) {
                    showDownLoadingDialog();
                } else {
                    ApkInstaller.install(MainActivity.this, model.savePath);
                }
            }
        });
        upgradeDialog = builder.show();
    }

    private void initView() {
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        contentPager = (ViewPager) findViewById(R.id.tab_content);
        // With four pages, a limit of 4 keeps every page alive when switching tabs, so the web
        // page and other fragments keep their state.
        contentPager.setOffscreenPageLimit(4);
    }

    private Drawable getDrawableById(int id) {
        return getResources().getDrawable(id);
    }

    /**
     * Pager positions; they must match the order in which fragments and tab items are added below.
     */
    private int INDEX_HEALTHY = 1;
    private int INDEX_MY = 3;
    private int INDEX_HOME_WORK = 0;

    private void initData() {
        final List<BaseFragment> fragments = new ArrayList<>();
        // Each page is first looked up by the tag FragmentPagerAdapter gave it, so after
        // recreation the existing fragment is reused instead of a second instance being created.
        BaseFragment homeworkFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG + "0");
        if (homeworkFragment == null)
            homeworkFragment = new HomeworkFragment();

        healthyFragment = (WebBaseFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG + INDEX_HEALTHY);
        if (healthyFragment == null)
            healthyFragment = new WebBaseFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_hide_back_btn",true);
        // The arguments are set again even on a restored fragment, so the token in the URL comes
        // from the current session. getUserInfo() may be null here, since checkMobileBind only
        // finishes the activity afterwards, so this line runs before that check.
        UserInfo sessionUser = UserSession.getInstance().getUserInfo();
        bundle.putString("key_load_url", "https://ext.campus.example/health/index.html?token=" + (sessionUser != null ? sessionUser.token : ""));
        bundle.putBoolean("key_show_hide_bottom_nav",true);
        healthyFragment.setArguments(bundle);
        StudyFragment studyFragment = (StudyFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG + "2");
        if (studyFragment == null)
            studyFragment = new StudyFragment();
        BaseFragment myFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG + INDEX_MY);
        if (myFragment == null)
            myFragment = new MyFragment();

        // This order fixes the pager positions 0 to 3 that the lookup tags and INDEX constants
        // assume.
        fragments.add(homeworkFragment);
        fragments.add(healthyFragment);
        fragments.add(studyFragment);
        fragments.add(myFragment);
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        contentPager.setAdapter(adapter);
        List<TabItem> data = new ArrayList<>();
        TabItem homework = new TabItem(getDrawableById(R.drawable.home_icon_task),
                getDrawableById(R.drawable.home_icon_choice_task), getResources().getString(R.string.tab_main_homework),
                getResources().getColor(R.color.codoon_green));
        TabItem my = new TabItem(getDrawableById(R.drawable.home_icon_my),
                getDrawableById(R.drawable.home_icon_choice_my), getResources().getString(R.string.tab_main_my),
                getResources().getColor(R.color.codoon_green));
        TabItem health = new TabItem(getDrawableById(R.drawable.home_icon_unchoice_health),
                getDrawableById(R.drawable.home_icon_choice_health), "健康",
                getResources().getColor(R.color.codoon_green));
        TabItem study = new TabItem(getDrawableById(R.drawable.home_icon_teaching),
                getDrawableById(R.drawable.home_icon_choice_teaching),getResources().getString(R.string.tab_main_study),getResources().getColor(R.color.codoon_green));

        // Tab items follow the fragment order so each tab selects its own page.
        data.add(homework);
        data.add(health);
        data.add(study);
        data.add(my);
        tabLayout.setUpViewPager(contentPager, data);
        tabLayout.setSelectTab(0);
        contentPager.setCurrentItem(0);
        NoticeManager noticeManager = new NoticeManager();
        int unreadNotice = noticeManager.getUnreadCount(null);
        // The My tab shows a red dot while any notice is unread.
        tabLayout.setRedShow(INDEX_MY, unreadNotice > 0);

        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Notifies the fragment of the newly selected page; relies on the list order
                // matching pager positions.
                fragments.get(position).onFragmentSelect();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Created here, inside onCreate, before any back press can use it.
        mHander = new Handler();

        // Native libraries are loaded off the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    System.loadLibrary("native-lib");
                    System.loadLibrary("opencv_java3");
                    LogUtil.logWarnWithTag("CAMPUS_TAG","load success");
                } catch (Throwable e) {
                    LogUtil.logWarnWithTag("CAMPUS_TAG","load failed");
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }).start();
    }

    /**
     * Serves the pre-built fragment list; FragmentPagerAdapter only calls getItem for a position
     * with no fragment already attached under its tag.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments;

        public MainPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // A null list yields an empty pager rather than an exception.
            if (fragments == null) return 0;
            return fragments.size();
        }

        @Override
        public Fragment getItem(int index) {
            return fragments.get(index);
        }
    }

    /**
     * This and the next two handlers recompute the unread notice count on each notice, new message
     * or read event and refresh the My tab red dot.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRevceiNotice(NoticeMessage message) {
        NoticeManager noticeManager = new NoticeManager();
        int unreadNotice = noticeManager.getUnreadCount(null);
        tabLayout.setRedShow(INDEX_MY, unreadNotice > 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReveiNewMsg(NewMsgEvent event) {
        NoticeManager noticeManager = new NoticeManager();
        int unreadNotice = noticeManager.getUnreadCount(null);
        tabLayout.setRedShow(INDEX_MY, unreadNotice > 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgRead(MsgReadEvent event) {
        NoticeManager noticeManager = new NoticeManager();
        int unreadNotice = noticeManager.getUnreadCount(null);
        tabLayout.setRedShow(INDEX_MY, unreadNotice > 0);
    }

    private void checkisNotificationEnabled() {
        // The notification-enabled check is made only on API 19 and above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
        {
            boolean isCanUsed = ActivityUtil.isNotificationEnabled(getApplicationContext());
            if(!isCanUsed){
                if(hasCheckNoticeOpened)
                    return;
                hasCheckNoticeOpened = true;
                MainCommonConfig config = new MainCommonConfig();
                String hasShow = config.getNotificationHint();
                // The hint is shown once per stored marker: the marker is saved before showing, so
                // later launches with the same stored marker skip it.
                if(StringUtil.isEmpty(hasShow) || !hasShow.equals("1.7.2")) {
                    config.setNotificationHint("1.7.2");
                    OpenNoticeHintDialog openNoticeHintDialog = new OpenNoticeHintDialog(MainActivity.this);
                    String[] notices = new String[]{"1、个人考试成绩，即时知晓", "2、学校动态通知，即时获取"};
                    openNoticeHintDialog.setHints(notices);
                    openNoticeHintDialog.show();
                }
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkUpgrade();
        // The hint is skipped whenever an upgrade prompt was decided, which keeps it from opening
        // alongside the upgrade dialog.
        if (!hasCheckUpgrade)
            checkisNotificationEnabled();
        ActivityUtil.onAppForeground(getApplicationContext());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Posts a new HomeworkModel on the default bus whenever saved state is restored.
        if (savedInstanceState != null) {
            EventBus.getDefault().post(new HomeworkModel());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideBottomNavEvent(ToggleEvent event){
        // The isShown guards keep repeated events of the same kind from re-running the fade;
        // clicks are disabled while the bar is hidden and re-enabled before it fades in.
        if(event.enabled){
            if(!tabLayout.isShown()) {
                tabLayout.setEnableClick(true);
                ViewAnimationUtil.fadeIn(tabLayout,50);
            }
        }else{
            if(tabLayout.isShown()) {
                tabLayout.setEnableClick(false);
                ViewAnimationUtil.fadeOut(tabLayout,50);
            }
        }
    }

}
