/*
 * Shows the rider's health certificate review state and lets the rider upload a new certificate
 * photo. On start, getRenZhengIMG sends rid and token to Contants.HEALTH_VERDIFY. The reply's
 * health_status sets the button label and loads the stored image, and only status "2" attaches the
 * click handlers needed for a new upload. Tapping the image opens the picker, which is configured
 * once through the ImagePicker singleton. onActivityResult puts accepted jpg/jpeg/png files into
 * pictures1. The button compresses pictures1 with Luban, keeps the first result in file1, and only
 * then calls initData to post it to Contants.HEALTH.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.CommTitleBar;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;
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

public class JianKangZhengActivity extends BaseFragmentActivity {
    private CommTitleBar titleBar;
    /**
     * Read once when the activity object is created, and both requests take rid and token from
     * this object, so a login saved afterwards is not picked up by this screen.
     */
    private Login login = MyApplication.getLogin();
    private ImageView iv_idcard_zheng;
    private Button bt_renzheng;
    /**
     * Request code passed to startActivityForResult by takePhoto1; onActivityResult only handles
     * returned items that carry this code.
     */
    private static final int IMAGE_PICKER1 = 1000;

    private ArrayList<ImageItem> images1;
    /**
     * Accepted picker items, kept at the same positions as their files in pictures1.
     */
    List<ImageItem> list1 = new ArrayList<>();
    private ImagePicker imagePicker1;
    /**
     * Compressed copy of the newest pick, set in the Luban success callback; initData reads both
     * its name and its contents, so it must be assigned before initData runs.
     */
    private File file1;
    /**
     * Source files of accepted picks; the button compresses all of them, but only the first
     * compressed file is uploaded.
     */
    private List<File> pictures1 = new ArrayList<>();

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_jiankangzheng);
    }

    @Override
    protected void findViewById() {
        titleBar = (CommTitleBar) findViewById(R.id.title_bar);
        iv_idcard_zheng = (ImageView) findViewById(R.id.iv_idcard_zheng);
        bt_renzheng = (Button) findViewById(R.id.bt_renzheng);
    }

    @Override
    protected void intActionBar() {
        titleBar.setTitle("健康证");
        titleBar.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initDatas() {
        // The image and button only become clickable once this request's reply reports
        // health_status "2".
        getRenZhengIMG();
        initListener1();
    }

    @Override
    protected void main() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other result code, for example a cancelled picker, fall through with no
        // message.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            // The "没有数据" toast covers a picker result that has no Intent or that came back with a
            // different request code.
            if (data != null && requestCode == IMAGE_PICKER1) {
                images1 = null;
                images1 = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // The extension check is case-insensitive, so "IMG.JPG" is accepted. A "scan.gif"
                // item gets the unsupported-format toast, and any remaining items are still
                // checked.
                for (int i = 0; i < images1.size(); i++) {
                    if (!images1.get(i).path.toLowerCase().endsWith(".jpg") && !images1.get(i).path.toLowerCase()
                            .endsWith(".jpeg") && !images1.get(i).path.toLowerCase().endsWith(".png")) {
                        Toast.makeText(JianKangZhengActivity.this, "文件格式不支持", Toast.LENGTH_SHORT).show();
                    } else {
                        // Items are inserted at their index in the returned list. With the select
                        // limit of one, each new pick goes to position 0 and earlier picks shift
                        // back.
                        list1.add(i, images1.get(i));
                        File file = new File(images1.get(i).path);
                        pictures1.add(i, file);
                        // Entry 0 is the newest pick after the insertion above, so the preview
                        // follows the latest choice.
                        Glide.with(this).load(pictures1.get(0)).crossFade() //淡入淡出效果
                                .into(iv_idcard_zheng);
                    }
                }
            } else {
                Toast.makeText(JianKangZhengActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void takePhoto1() {
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, IMAGE_PICKER1);
    }

    private void initListener1() {
        // Settings are stored on the shared picker instance, so they also apply to any other
        // screen that uses ImagePicker.getInstance() without resetting them.
        imagePicker1 = ImagePicker.getInstance();
        imagePicker1.setMultiMode(true);
        imagePicker1.setImageLoader(new ImageLoaderUtils());
        imagePicker1.setShowCamera(true);
        // Multi mode with a limit of one still returns a list, which is why onActivityResult loops
        // over the items.
        imagePicker1.setSelectLimit(1);
        imagePicker1.setOutPutX(1000);
        imagePicker1.setOutPutY(1000);
        imagePicker1.setCrop(false);

        // 清理裁剪缓存目录中的旧文件
        File cropCacheFolder = imagePicker1.getCropCacheFolder(this);
        // listFiles returns null when the folder is missing or unreadable, which is why the guard
        // is needed. Only plain files are deleted; subfolders are left as they are.
        File[] files = cropCacheFolder.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * Uploads file1 under the part name "myFile" along with rid and token. The only caller is the
     * Luban success callback, after it has checked that file1 is not null.
     */
    private void initData() {
        HttpsUtils uploadUtils = new HttpsUtils(Contants.HEALTH) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(JianKangZhengActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("======", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    // Status 1 closes the screen, 0 shows a failure toast, and 5 means the session
                    // has expired. Any other status value is ignored without a message.
                    if (status == 1) {
                        Toast.makeText(JianKangZhengActivity.this, "提交成功", Toast.LENGTH_LONG).show();
                        finish();
                    } else if (status == 0) {
                        Toast.makeText(JianKangZhengActivity.this, "提交失败", Toast.LENGTH_LONG).show();
                    } else if (status == 5) {
                        // Opens LoginActivity without finishing this screen, so after logging in
                        // the rider can come back here.
                        intentActivity(JianKangZhengActivity.this, LoginActivity.class, null);
                        Toast.makeText(JianKangZhengActivity.this, "登录超时，请重新登录", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        uploadUtils.addParam("rid", login.getRiderid());
        uploadUtils.addParam("token", login.getToken());
        uploadUtils.addFile("myFile", file1.getName(), file1);
        uploadUtils.clicent();
    }

    /**
     * Reads the review state. For "1", "3" and "0", this method loads the image from
     * Contants.PIC_URL plus the returned health path and sets no click handlers, so the screen is
     * read-only in those states.
     */
    private void getRenZhengIMG() {
        HttpsUtils uploadUtils = new HttpsUtils(Contants.HEALTH_VERDIFY) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(JianKangZhengActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("======", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        JSONObject msg = jsonObject.getJSONObject("msg");
                        String status1 = msg.getString("health_status");
                        // "1" is shown as approved with the shape_corner_gray background, and "3"
                        // is shown as rejected.
                        if (status1.equals("1")) {
                            Glide.with(JianKangZhengActivity.this).load(Contants.PIC_URL + msg.getString("health"))
                                    .crossFade().into(iv_idcard_zheng);
                            bt_renzheng.setText("已认证");
                            bt_renzheng.setBackground(getResources().getDrawable(R.drawable.shape_corner_gray));
                        } else if ("3".equals(status1)) {
                            Glide.with(JianKangZhengActivity.this).load(Contants.PIC_URL + msg.getString("health"))
                                    .crossFade().into(iv_idcard_zheng);
                            bt_renzheng.setText("认证被拒");
                            bt_renzheng.setBackground(getResources().getDrawable(R.drawable.shape_button_gray));
                        }
                        // This chain is separate from the one above, but the values checked are
                        // all different, so a reply runs at most one branch in total.
                        if ("0".equals(status1)) {
                            bt_renzheng.setText("审核中");
                            bt_renzheng.setBackground(getResources().getDrawable(R.drawable.shape_button_gray));
                            Glide.with(JianKangZhengActivity.this).load(Contants.PIC_URL + msg.getString("health"))
                                    .crossFade().into(iv_idcard_zheng);
                        } else if ("2".equals(status1)) {
                            // Only status "2" attaches these handlers. Until then, tapping the
                            // image or the button does nothing.
                            iv_idcard_zheng.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    takePhoto1();
                                }
                            });
                            bt_renzheng.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // An empty pictures1 means no accepted pick yet, so the rider
                                    // is asked for a complete certificate photo and nothing is
                                    // sent.
                                    if (pictures1.size() > 0) {
                                        // Compression runs asynchronously and reports through the
                                        // listener. The upload is started from onSuccess, not from
                                        // this click.
                                        Luban.compress(JianKangZhengActivity.this, pictures1)
                                                .launch(new OnMultiCompressListener() {
                                                    @Override
                                                    public void onStart() {
                                                    }

                                                    @Override
                                                    public void onSuccess(List<File> fileList) {
                                                        // Index 0 is the compressed form of pictures1's
                                                        // first entry, which is the newest pick.
                                                        file1 = fileList.get(0);
                                                        if (file1 != null) {
                                                            initData();
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        Toast.makeText(JianKangZhengActivity.this, "添加失败", Toast
                                                                .LENGTH_SHORT).show();
                                                    }
                                                });
                                    } else {
                                        Toast.makeText(JianKangZhengActivity.this, "请选择完整证件照片", Toast
                                                .LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    } else if (status == 0) {
                        Toast.makeText(JianKangZhengActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                    } else if (status == 5) {
                        intentActivity(JianKangZhengActivity.this, LoginActivity.class, null);
                        Toast.makeText(JianKangZhengActivity.this, "登录超时，请重新登录", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        uploadUtils.addParam("rid", login.getRiderid());
        uploadUtils.addParam("token", login.getToken());
        uploadUtils.clicent();
    }


}
