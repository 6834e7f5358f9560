/*
 * Profile screen for the signed-in rider: it shows the stored avatar and name, opens the related
 * settings screens, and lets the rider change nickname or avatar. Tapping the name opens a text
 * dialog whose text goes to ChangeName. Tapping the head opens the picker through takePhoto; the
 * result arrives in onActivityResult, is filtered by extension, compressed by Luban and uploaded
 * by ChangeImage. Each upload, on success, writes the server's returned value into the stored
 * Login through MyApplication.saveLogin and refreshes the matching view.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.activity;

import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.CommTitleBar;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.MyDialog;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.GlideImgManager;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.HttpsUtils;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.ImageLoaderUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnMultiCompressListener;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MineActivity extends BaseFragmentActivity implements View.OnClickListener {
    private CommTitleBar commTitleBar;
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_mobile;
    private TextView tv_renzheng;
    private TextView tv_jiankang;
    private TextView tv_work_city;
    private TextView tv_guanli_xize;
    private TextView tv_yijian;
    private TextView tv_guanyu;
    private Button bt_login_out;
    /**
     * Request code given to startActivityForResult in takePhoto and checked in onActivityResult to
     * recognise the picker's reply.
     */
    private static final int IMAGE_PICKER = 1000;


    /**
     * Captured once when the activity object is created. ChangeImage and ChangeName check this
     * field for null and take the rider id and token from it, while their success callbacks fetch
     * a fresh Login from MyApplication.
     */
    Login login = MyApplication.getLogin();
    private ImagePicker imagePicker;
    private ArrayList<ImageItem> images;
    /**
     * list and pictures are filled at the same index in onActivityResult. Neither is cleared in
     * this class, so entries from earlier picker results stay in them.
     */
    List<ImageItem> list = new ArrayList<>();
    private List<File> pictures = new ArrayList<>();

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_mine);
    }

    @Override
    protected void findViewById() {
        commTitleBar = (CommTitleBar) findViewById(R.id.title_bar);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_head.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setOnClickListener(this);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_mobile.setOnClickListener(this);
        tv_renzheng = (TextView) findViewById(R.id.tv_renzheng);
        tv_renzheng.setOnClickListener(this);
        tv_jiankang = (TextView) findViewById(R.id.tv_jiankang);
        tv_jiankang.setOnClickListener(this);
        tv_work_city = (TextView) findViewById(R.id.tv_work_city);
        tv_work_city.setOnClickListener(this);
        tv_guanli_xize = (TextView) findViewById(R.id.tv_guanli_xize);
        tv_guanli_xize.setOnClickListener(this);
        tv_yijian = (TextView) findViewById(R.id.tv_yijian);
        tv_yijian.setOnClickListener(this);
        tv_guanyu = (TextView) findViewById(R.id.tv_guanyu);
        tv_guanyu.setOnClickListener(this);
        bt_login_out = (Button) findViewById(R.id.bt_login_out);
        bt_login_out.setOnClickListener(this);
    }

    @Override
    protected void intActionBar() {
        commTitleBar.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void initDatas() {
        initListener1();
        initData();
    }

    private void initData() {
        // Reads the login afresh rather than using the field, so name and photo reflect what
        // MyApplication holds now. A null login only shows the timeout toast and leaves the views
        // as the layout set them.
        Login login = MyApplication.getLogin();
        if (login != null) {
            GlideImgManager.glideLoader(this, login.getPhotoUrl(), R.mipmap.morentou, R.mipmap.morentou, iv_head, 0);
            tv_name.setText(login.getName());
        } else {
            Toast.makeText(this, "登录超时", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void main() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_name:
                // Both button callbacks of the dialog are empty. The typed text arrives through
                // onGetText under the tag "Name" and is passed unchanged to ChangeName.
                showEditTextDialog("请输入要修改的昵称", "确定", "取消", InputType.TYPE_CLASS_TEXT, new MyDialog.OnDialogClickListener() {
                    @Override
                    public void setNegativeOnClickListener() {

                    }

                    @Override
                    public void setPositiveOnClickListener() {

                    }
                }, "Name", new OnDialogTextListener() {
                    @Override
                    public void onGetText(String tag, String text) {
                        ChangeName(text);
                    }
                });
                break;
            case R.id.iv_head:
                takePhoto();
                break;
            case R.id.tv_mobile:
                intentActivity(this, ChangePhoneActivity.class, null);
                break;
            case R.id.tv_renzheng:
                intentActivity(this, RenZhengActivity.class, null);
                break;
            case R.id.tv_jiankang:
                intentActivity(this, JianKangZhengActivity.class, null);
                break;
            case R.id.tv_work_city:
                intentActivity(this, WorkCityActivity.class, null);
                break;
            case R.id.tv_guanli_xize:
                intentActivity(this, RuleDescriptionActivity.class, null);
                break;
            case R.id.tv_yijian:
                intentActivity(this, FeedBackActivity.class, null);
                break;
            case R.id.tv_guanyu:
                intentActivity(this, AboutUsActivity.class, null);
                break;
            case R.id.bt_login_out:
                // Logging out only clears the stored login with saveLogin(null) and closes this
                // screen; no server request is made.
                MyApplication.saveLogin(null);
                finish();
                break;
        }
    }

    //初始化 图片相关的 监听器
    private void initListener1() {
        // ImagePicker.getInstance returns a shared instance, so these settings stay on it after
        // this screen. Multi mode is on, but the select limit of 1 still allows only one image per
        // pick.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setMultiMode(true);
        imagePicker.setImageLoader(new ImageLoaderUtils());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setSelectLimit(1);    //最多选择1张
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素

        // 清空裁剪缓存目录中的文件
        File file = imagePicker.getCropCacheFolder(this);
        File[] files = file.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    files[i].delete();
                }
            }

        }
    }

    //图片回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's result code is handled, and any other result code is dropped without a
        // message. With that code but no data or a different request code, "no data" is shown.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if ((data != null) && (requestCode == IMAGE_PICKER)) {
                images = null;
                // The picker hands back its choices as a serializable ArrayList of ImageItem under
                // EXTRA_RESULT_ITEMS.
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                for (int i = 0; i < images.size(); i++) {
                    // The extension test is case-insensitive because of toLowerCase. For example
                    // "IMG_1.JPG" is kept, while "a.gif" only shows the unsupported-format toast
                    // and adds nothing.
                    if (images.get(i).path.toLowerCase().endsWith(".jpg") || images.get(i).path.toLowerCase().endsWith(".jpeg") || images.get(i).path.toLowerCase().endsWith(".png")) {
                        list.add(i, images.get(i));
                        File imgFile = new File(images.get(i).path);
                        pictures.add(i, imgFile);

                    } else
                        Toast.makeText(this, "文件格式不支持", Toast.LENGTH_SHORT).show();
                }
                // Luban compresses every file in pictures in one run and reports them as one list;
                // only the first compressed file is passed to ChangeImage. A compression failure
                // shows a toast and sends nothing.
                Luban.compress(this, pictures).launch(new OnMultiCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(List<File> fileList) {
                        ChangeImage(fileList.get(0));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(MineActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                    }
                });

            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();

            }
        }
    }

    private void takePhoto() {
        // Opens the picker's grid screen, which also offers the camera because setShowCamera(true)
        // is set. Its reply returns to onActivityResult under IMAGE_PICKER.
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, IMAGE_PICKER);
    }

    //修改头像请求
    private void ChangeImage(File file) {
        // Uploads the avatar. On success the returned "data" becomes the photo URL in the stored
        // login and is shown in iv_head. Without a login it only shows the timeout toast.
        if (login == null) {
            Toast.makeText(this, "登录超时", Toast.LENGTH_LONG).show();
            return;
        }
        HttpsUtils httpsUtils = new HttpsUtils(Contants.NODIFY_IMAGE) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MineActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("修改头像", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws JSONException when "success" is missing; the catch below
                    // only logs it and the avatar is left unchanged.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // Fetches the current Login instead of using the field, so the new URL is
                        // applied to what MyApplication holds when the response arrives.
                        Login login = MyApplication.getLogin();
                        String data = jsonObject.getString("data");
                        login.setPhotoUrl(data);
                        MyApplication.saveLogin(login);
                        GlideImgManager.glideLoader(MineActivity.this, data, R.mipmap.morentou, R.mipmap.morentou, iv_head, 0);
                        Toast.makeText(MineActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(MineActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        httpsUtils.addParam("id", login.getRiderid());
        httpsUtils.addParam("token", login.getToken());
        // The image goes in the "photo" file field under its own file name, next to the rider id
        // and token.
        httpsUtils.addFile("photo", file.getName(), file);
        httpsUtils.clicent();
    }

    //修改昵称请求
    private void ChangeName(String name) {
        // Changes the nickname. On success the returned "data" is saved as the name in the stored
        // login and is shown in tv_name. Without a login it only shows the timeout toast.
        if (login == null) {
            Toast.makeText(this, "登录超时", Toast.LENGTH_LONG).show();
            return;
        }
        HttpsUtils httpsUtils = new HttpsUtils(Contants.NODIFY_NICK) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MineActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("修改昵称", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // As in ChangeImage, the update is made on the Login MyApplication holds
                        // at response time, and that Login is saved back.
                        Login login = MyApplication.getLogin();
                        String data = jsonObject.getString("data");
                        login.setName(data);
                        MyApplication.saveLogin(login);
                        tv_name.setText(data);
                        Toast.makeText(MineActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(MineActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        httpsUtils.addParam("id", login.getRiderid());
        httpsUtils.addParam("token", login.getToken());
        // "nickName" carries the dialog text exactly as received, with no trimming or length check
        // here.
        httpsUtils.addParam("nickName", name);
        httpsUtils.clicent();
    }
}
