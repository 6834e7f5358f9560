/*
 * Rider home screen with a side drawer and a three-tab pager of task lists, one MainViewPager
 * fragment per tab. Selecting a tab, resuming, or pressing btn01 shows the loading dialog, resets
 * the visible fragment to page 1 and calls getData(2). The DataLoaded listener given to each
 * fragment hides that dialog. The field current ties every reload to the visible tab. onResume
 * rebuilds btn01 from the stored Login: its open flag decides between starting work (kaigong) and
 * refreshing, and shougong switches back. A local broadcast receiver, registered in initDatas and
 * unregistered in onDestroy, shows pushed messages as toasts.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.ViewPagerIndicator;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;
import com.lansavik.riderside.kuaihaosheng_riderside.fragement.MainViewPager;
import android.support.v4.content.LocalBroadcastManager;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.ExampleUtil;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.GlideImgManager;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.HttpsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 */
public class MainActivity extends BaseFragmentActivity implements View
        .OnClickListener {
    /**
     * Static, so it can be read without a reference to the activity; set true in onResume and
     * false in onPause.
     */
    public static boolean isForeground = false;
    private DrawerLayout dl_activity_main;
    private LinearLayout ll_left_menu;
    private ImageView cimgUserIcon;
    private TextView tvName;
    private LinearLayout ll_login;
    private ViewPagerIndicator indicator;
    private ViewPager vp_main;
    /**
     * Built in initViewPager; it serves the fragments straight out of views, so position i is the
     * fragment created with type i.
     */
    private FragmentPagerAdapter adapter = null;
    /**
     * Exactly three fragments are added, one per entry in titles, so the two lists must keep the
     * same length for the indicator tabs to match the pages.
     */
    private List<MainViewPager> views = new ArrayList();
    private List<String> titles = Arrays.asList("新任务", "待取货", "配送中");
    private ImageView left;
    private ImageView right;
    private Button center;
    /**
     * Index of the visible tab. Every reload path reads it to pick the fragment to refresh, and
     * onPageSelected keeps it in step with the pager.
     */
    private int current = 0;
    private TextView myMoney;
    private TextView myTask;
    private TextView helpCenter;
    private TextView setting;
    private Button btn01;
    /**
     * Shared by every branch of onClick; it only holds the last intent started.
     */
    private Intent intent = null;
    private boolean resumeSucss = false;
    private RelativeLayout rl_activity_main_user_info;

    /**
     * The only action MessageReceiver listens for; KEY_MESSAGE and KEY_EXTRAS name the string
     * extras it reads.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.lansavik.riderside.jyg_riderside.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * Action of the global broadcast sent once the location permission is granted; this class
     * registers no receiver for it.
     */
    public static final String MAIN_ACTIVITY_ACTION = "com.lansavik.riderside.jyg_riderside.activity.mainactivity";
    /**
     * Created in registerMessageReceiver; onDestroy unregisters this same instance.
     */
    private MessageReceiver mMessageReceiver;
    public MainActivity mainActivity;

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_main);

    }


    @Override
    protected void findViewById() {
        dl_activity_main = (DrawerLayout) findViewById(R.id
                .dl_activity_main);
        ll_left_menu = (LinearLayout) findViewById(R.id
                .ll_activity_main_left_menu);
        cimgUserIcon = (ImageView) findViewById(R.id
                .cimg_activity_main_user_icon);
        tvName = (TextView) findViewById(R.id.tv_activity_main_user_name);
        ll_login = (LinearLayout) findViewById(R.id.ll_login_resigt);
        indicator = (ViewPagerIndicator) findViewById(R.id
                .vi_activity_main);
        vp_main = (ViewPager) findViewById(R.id.vp_activity_main);
        left = (ImageView) findViewById(R.id.iv_activity_main_left);

        right = (ImageView) findViewById(R.id.iv_activity_main_right);

        center = (Button) findViewById(R.id.btn_activity_main_center);
        btn01 = (Button) findViewById(R.id.btn_activity_main_btn1);


        myMoney = (TextView) findViewById(R.id.tv_activity_main_money);
        myTask = (TextView) findViewById(R.id.tv_activity_main_task);
        helpCenter = (TextView) findViewById(R.id
                .tv_activity_main_help_center);
        setting = (TextView) findViewById(R.id.tv_activity_main_setting);
        myMoney.setOnClickListener(this);
        myTask.setOnClickListener(this);
        helpCenter.setOnClickListener(this);
        setting.setOnClickListener(this);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        center.setOnClickListener(this);
        btn01.setOnClickListener(this);
        rl_activity_main_user_info = (RelativeLayout) findViewById(R.id.rl_activity_main_user_info);
        // btn01 gets this activity as its listener here, but onResume replaces that listener, so
        // onClick has no case for btn01.
        rl_activity_main_user_info.setOnClickListener(this);
    }

    @Override
    protected void intActionBar() {

    }


    @Override
    protected void main() {

        // Requests both permissions in one call. The code 10086 is what onRequestPermissionsResult
        // matches, and the answer arrives there later rather than here.
        ActivityCompat.requestPermissions(this, new String[]{Manifest
                .permission.ACCESS_COARSE_LOCATION, Manifest
                .permission.WRITE_EXTERNAL_STORAGE}, 10086);


    }
    @Override
    protected void initDatas() {
        initViewPager();
        // Pairs with the unregister call in onDestroy.
        registerMessageReceiver();

    }

    private void initViewPager() {
        // One fragment per tab, with types 0, 1 and 2 in the same order as titles.
        for (int i = 0; i < 3; i++) {
            MainViewPager fragment = new MainViewPager();
            fragment.setType(i);
            // The fragment reports through this listener when its data has arrived, and that
            // dismisses the dialog shown before each reload.
            fragment.setL(new MainViewPager.DataLoaded() {
                @Override
                public void complete() {
                    hideDialog();
                }
            });
            views.add(fragment);
        }

        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return views.get(position);
            }

            @Override
            public int getCount() {
                return views.size();
            }
        };
        indicator.setTabItemTitles(titles);
        vp_main.setAdapter(adapter);
        // A limit equal to the page count (3) keeps every tab's fragment alive while swiping, so
        // switching tabs reuses the instances held in views.
        vp_main.setOffscreenPageLimit(views.size());
        // Binds the indicator starting at tab 0, which matches the initial value of current.
        indicator.setViewPager(vp_main, 0);
        vp_main.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // current is updated first so that this reload, and any later one from resume or
                // the button, targets the newly selected tab.
                current = position;
                showDialog();
                // The page counter is reset to 1 before getData(2). The same pair of calls appears
                // in every reload path of this class.
                views.get(current).setPage(1);
                views.get(current).getData(2);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 重新加载当前页
     */
    private void initLeft() {
        // Same reload sequence as onPageSelected, applied to whichever tab current points at.
        showDialog();
        views.get(current).setPage(1);
        views.get(current).getData(2);


    }


    @Override
    protected void onResume() {
        // Set before super.onResume(), so the flag is already true while the base class resume
        // runs.
        isForeground = true;
        super.onResume();
        // Reloads on resume only when the current fragment has loaded once (isLoaded).
        if (views.get(current).isLoaded) {
            initLeft();
        }

        resumeSucss = true;
        // The button's label and handler depend on the stored login and its open flag. They are
        // rebuilt on each resume so that a login or a state change made on another screen shows
        // up.
        Login login = MyApplication.getLogin();
        if (login != null) {
            if (login.getOpen() == 0) {// 当前未开工
                btn01.setText("开始接单");

                center.setVisibility(View.GONE);
            } else {
                btn01.setText("刷新列表");
                center.setVisibility(View.VISIBLE);
            }
            // Replaces any earlier listener. The handler reads MyApplication.getLogin() again
            // instead of using the login captured above, so it sees an open flag changed later by
            // kaigong or shougong.
            btn01.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both starting work and refreshing require getIsRenZheng() == 2; any other
                    // value only shows the toast.
                    if (MyApplication.getLogin().getIsRenZheng()==2){

                        if (MyApplication.getLogin().getOpen() == 0) {// 当前未开工

                            kaigong();
                        } else {

                            showDialog();

                            views.get(current).setPage(1);
                            views.get(current).getData(2);

                        }
                    }else {
                        Toast(MainActivity.this,"未完成实名认证");
                    }



                }
            });
            tvName.setText(login.getName());

            // The morentou image is used both as the placeholder and as the error image.
            GlideImgManager.glideLoader(this, login.getPhotoUrl(), R
                            .mipmap.morentou, R.mipmap.morentou,
                    cimgUserIcon, 0);

        } else {
            // Logged out: hide the stop-work button and turn btn01 into a shortcut to
            // LoginActivity.
            center.setVisibility(View.GONE);
            tvName.setText("未登录");
            btn01.setText("登录");
            btn01.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity
                            .class);
                    startActivity(intent);
                }
            });
        }

    }


    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Must match the registration in registerMessageReceiver. Without it,
        // LocalBroadcastManager keeps holding this receiver after the activity is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        // Registered with LocalBroadcastManager, so only broadcasts sent through that manager
        // inside this process reach it; Context.sendBroadcast does not.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Example: message "hi" with empty extras gives the toast text "message : hi\n",
                // and a non-empty extras string adds a second "extras : ..." line. A null message
                // is appended as "null", and any exception is dropped without a toast.
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }
                    setCostomMsg(showMsg.toString());

                }
            } catch (Exception e) {
            }
        }
    }



    private void setCostomMsg(String msg) {
        Toast(this, msg);
    }

    @Override
    public void onClick(View v) {
        // Apart from the drawer and stop-work buttons, each case opens its screen only when a
        // login is stored, and otherwise opens LoginActivity.
        switch (v.getId()) {

            case R.id.iv_activity_main_left:
                dl_activity_main.openDrawer(ll_left_menu, true);
                break;

            case R.id.btn_activity_main_center:

                // Stop work. This button is only made visible while the stored open flag is
                // non-zero (in onResume and after a successful kaigong).
                shougong();
                break;
            case R.id.iv_activity_main_right:
                if (MyApplication.getLogin() != null) {
                    intent = new Intent(this, NotificationCenterActivity
                            .class);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, LoginActivity
                            .class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_activity_main_user_info:
                if (MyApplication.getLogin() != null) {
                    intent = new Intent(this, MineActivity
                            .class);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, LoginActivity
                            .class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_activity_main_money:
                if (MyApplication.getLogin() != null) {
                    intent = new Intent(this, MyWalletActivity
                            .class);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, LoginActivity
                            .class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_activity_main_task:
                if (MyApplication.getLogin() != null) {
                    intent = new Intent(this, MyTaskActivity
                            .class);
                    startActivity(intent);
                } else {

                    intent = new Intent(this, LoginActivity
                            .class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_activity_main_help_center:
                if (MyApplication.getLogin() != null) {
                    intent = new Intent(this, HelpCenterActivity.class
                    );
                    startActivity(intent);
                } else {

                    intent = new Intent(this, LoginActivity
                            .class);
                    startActivity(intent);

                }
                break;
            case R.id.tv_activity_main_setting:
                if (MyApplication.getLogin() != null) {
                    intent = new Intent(this, SetActivity.class
                    );
                    startActivity(intent);
                } else {
                    intent = new Intent(this, LoginActivity
                            .class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[]
                                                   grantResults) {
        switch (requestCode) {
            case 10086:
                // Only grantResults[0] is checked. It is the coarse-location result, first in the
                // request, so the storage result does not affect this branch.
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {


                    Intent i = new Intent(MainActivity.MAIN_ACTIVITY_ACTION);
                    i.putExtra("refresh", 1);
                    // Sent with Context.sendBroadcast, a global broadcast, so the local
                    // MessageReceiver never receives it.
                    sendBroadcast(i);
                } else {
                    Toast.makeText(this, "定位权限申请失败，请手动开启", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开工
     */
    private void kaigong() {
        // Declared final so the callbacks can update and save this same object after the response
        // arrives.
        final Login login = MyApplication.getLogin();
        if (login != null) {
            // Same endpoint as shougong; the workState parameter (1 here) chooses between starting
            // and stopping work.
            HttpsUtils httpsUtils = new HttpsUtils(Contants.GONE) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Toast.makeText(MainActivity.this,R.string
                            .qing_jian_cha_nin_de_wang_luo_lian_jie,Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject o = new JSONObject(response);
                        boolean success = o.getBoolean("success");
                        if (success) {

                            // On success the UI and the saved login switch to the working state
                            // together, and then the current tab reloads.
                            btn01.setText("刷新列表");
                            center.setVisibility(View.VISIBLE);
                            login.setOpen(1);
                            MyApplication.saveLogin(login);
                            showDialog();
                            views.get(current).setPage(1);
                            views.get(current).getData(2);
                        } else {
                            // When success is false, the server's message is shown and the local
                            // state stays unchanged; unparseable JSON is only logged.
                            Toast.makeText(MainActivity.this, o
                                    .getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            httpsUtils.addParam("id", login.getRiderid());
            httpsUtils.addParam("token", login.getToken());
            httpsUtils.addParam("workState", "1");

            httpsUtils.clicent();
        } else {
            // With no stored login, no request is sent.
            Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 收工
     */
    private void shougong() {
        // Mirror of kaigong: it sends workState 0 and, on success, moves the UI and the saved
        // login back to the not-working state.
        final Login login = MyApplication.getLogin();
        if (login != null) {

            HttpsUtils httpsUtils = new HttpsUtils(Contants.GONE) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Toast.makeText(MainActivity.this,R.string
                            .qing_jian_cha_nin_de_wang_luo_lian_jie,Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject o = new JSONObject(response);
                        boolean success = o.getBoolean("success");
                        if (success) {
                            // On success the server message is shown as well, unlike in kaigong.
                            Toast.makeText(MainActivity.this, o
                                    .getString("message"), Toast.LENGTH_SHORT).show();
                            login.setOpen(0);
                            MyApplication.saveLogin(login);
                            center.setVisibility(View.GONE);
                            btn01.setText("开始接单");
                            // Unlike the other reload paths, this one neither resets the page to 1
                            // nor shows the dialog before getData(2).
                            views.get(current).getData(2);
                        } else {
                            Toast.makeText(MainActivity.this, o
                                    .getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            httpsUtils.addParam("id", login.getRiderid());
            httpsUtils.addParam("token", login.getToken());
            httpsUtils.addParam("workState", "0");

            httpsUtils.clicent();
        } else {
            Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
        }
    }
}
