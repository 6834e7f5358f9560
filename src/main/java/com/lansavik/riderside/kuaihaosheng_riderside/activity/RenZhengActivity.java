/*
 * Lets a rider view or submit identity verification: real name, ID number, work city and three
 * photos (ID front, ID back, health certificate). On start it asks the server for the current
 * audit state. States "2" and "1" show the stored Base64 photos on a grey button, and any other
 * state wires the image views to the image picker and the button to submission. Picked photos land
 * in pictures1/2/3 through onActivityResult, and submission compresses the three lists one after
 * another with Luban, checks the text fields, then posts everything in initData. The province/city
 * picker is filled from the local DBhelper database and writes the chosen name into et_chengshi,
 * which is sent as the city.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.CommTitleBar;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Area;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.ProvinceBean;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.DBhelper;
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

/**
 * 实名认证
 */
public class RenZhengActivity extends BaseFragmentActivity {
    /**
     * 身份证正面
     */
    private static final int IMAGE_PICKER1 = 1000;
    private ImageView iv_idcard_zheng;
    private ImagePicker imagePicker1;
    private ArrayList<ImageItem> images1;
    List<ImageItem> list1 = new ArrayList<>();
    /**
     * Files picked for the front side. Index 0 is what the preview shows and what submission
     * compresses first, and the submit button needs this list non-empty. With a select limit of 1
     * each pick inserts at index 0, so picking A then B gives [B, A].
     */
    private List<File> pictures1 = new ArrayList<File>();

    /**
     * 身份证反面
     */
    private static final int IMAGE_PICKER2 = 2000;
    private ImageView iv_idcard_fan;
    private ImagePicker imagePicker2;
    private ArrayList<ImageItem> images2;
    List<ImageItem> list2 = new ArrayList<>();
    /**
     * Same role as pictures1, for the back side; filled only by the IMAGE_PICKER2 branch of
     * onActivityResult.
     */
    private List<File> pictures2 = new ArrayList<File>();

    /**
     * 健康证
     */
    private static final int IMAGE_PICKER3 = 3000;
    private ImageView iv_jiankang;
    private ImagePicker imagePicker3;
    private ArrayList<ImageItem> images3;
    List<ImageItem> list3 = new ArrayList<>();
    /**
     * Same role as pictures1, for the health certificate; filled only by the IMAGE_PICKER3 branch.
     */
    private List<File> pictures3 = new ArrayList<File>();

    private Button bt_renzheng;

    private CommTitleBar titleBar;
    /**
     * Compressed copies assigned inside the Luban success callbacks; initData reads all three, so
     * it runs only after file3 has been set.
     */
    private File file1;
    private File file2;
    private File file3;
    private EditText et_real_name;
    private EditText et_idcard;
    /**
     * Read once when the activity is constructed; its rider id and token go with both the status
     * request and the submission.
     */
    private Login login = MyApplication.getLogin();
    private Button bt_change_phone;
    /**
     * Kept as fields so onDestroy can recycle the bitmaps decoded from the status response.
     */
    private Bitmap bitmapFront;
    private Bitmap bitmapBack;
    private Bitmap bitmapJianKang;
    private TextView et_chengshi;
    /**
     * Scratch lists reassigned for each province while the picker data is built; only their
     * contents copied into cityList matter afterwards.
     */
    ArrayList<Area> cityList1;
    private DBhelper dBhelper;
    ArrayList<String> cities;
    ArrayList<Area> provinceList;
    private LinearLayout ll_work_city;
    OptionsPickerView pvOptions;
    /**
     * provinceBeanList and cityList are index-aligned: entry i of cityList holds the city names of
     * province i, which is what the picker's linked second wheel relies on.
     */
    ArrayList<ProvinceBean> provinceBeanList = new ArrayList<>();//省
    ArrayList<List<String>> cityList = new ArrayList<>();//市
    /**
     * Last confirmed picker choice; starts empty and is overwritten on each confirm.
     */
    private String address = "";

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_renzheng);

    }

    /**
     * These views must be found before intActionBar and the server callbacks use them, or those
     * calls hit null fields.
     */
    @Override
    protected void findViewById() {
        titleBar = (CommTitleBar) findViewById(R.id.title_bar);
        iv_idcard_zheng = (ImageView) findViewById(R.id.iv_idcard_zheng);
        iv_idcard_fan = (ImageView) findViewById(R.id.iv_idcard_fan);
        iv_jiankang = (ImageView) findViewById(R.id.iv_jiankang);
        bt_renzheng = (Button) findViewById(R.id.bt_renzheng);
        et_real_name = (EditText) findViewById(R.id.et_real_name);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_chengshi = (TextView) findViewById(R.id.et_chengshi);
        ll_work_city = (LinearLayout) findViewById(R.id.ll_work_city);

    }

    @Override
    protected void intActionBar() {
        // Depends on titleBar having been set by findViewById.
        titleBar.setTitle("实名认证");
        titleBar.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenZhengActivity.this.finish();
            }
        });
    }

    @Override
    protected void initDatas() {

        // Click listeners for the three photos and the submit button are attached only inside this
        // request's response callback, and only for states other than "1" and "2"; before that,
        // taps on them do nothing.
        getRenZhengIMG();
        // Each of the three calls applies picker settings and empties the crop cache folder.
        initListener3();
        initListener2();
        initListener1();
        initCityPicker();
    }


    /**
     * Reads provinces from DBhelper, builds one city-name list per province, and hands both to the
     * two-wheel picker. It opens from the work-city row and writes the chosen name into
     * et_chengshi.
     */
    private void initCityPicker() {
        pvOptions = new OptionsPickerView<>(this);
        dBhelper = new DBhelper(this);
        // 获取省级数据
        provinceList = dBhelper.getProvince();
        // Example: with three provinces, the loop adds three ProvinceBean entries and three city
        // lists at indexes 0, 1, 2.
        for (int i = 0; i < provinceList.size(); i++) {
            String name = provinceList.get(i).getName();
            provinceBeanList.add(new ProvinceBean(name));
            cities = new ArrayList<>();
            // A province with a null code gets no DB lookup. Its only "city" is its own name, so
            // the second wheel is never empty.
            if (provinceList.get(i).getCode() != null) {
                cityList1 = dBhelper.getCity(provinceList.get(i).getCode());
                for (int j = 0; j < cityList1.size(); j++) {
                    cities.add(cityList1.get(j).getName());
                }
            } else {// 直辖市或特别行政区
                cities.add(provinceList.get(i).getName());
            }
            cityList.add(cities);
        }


        // The true flag links the wheels, so the second wheel shows cityList.get(options1) for the
        // province currently selected.
        pvOptions.setPicker(provinceBeanList, cityList, true);
        pvOptions.setCyclic(false, false, false);
        //设置是否循环滚动
        pvOptions.setCyclic(false);
        //设置默认选中的三级项目
        pvOptions.setSelectOptions(0, 0, 0);
        //监听确定选择按钮
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // 返回的分别是三个级别的选中位置
                String city = provinceBeanList.get(options1).getPickerViewText();
                // For these six names the province name itself is used. Otherwise the city at
                // option2 is used, e.g. options1 = 3, option2 = 0 gives cityList.get(3).get(0).
                if ("北京".equals(city) || "上海".equals(city) || "天津".equals(city) || "重庆".equals(city) || "澳门".equals(city) || "香港".equals(city)) {
                    address = provinceBeanList.get(options1).getPickerViewText();
                } else {
                    address = cityList.get(options1).get(option2);
                }
                // This text is later trimmed and uploaded as "city", and submission compares it
                // against the not-chosen text.
                et_chengshi.setText(address);
            }
        });
        ll_work_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvOptions.show();
            }
        });
    }


    @Override
    protected void main() {
    }


    /**
     * Handles results from the three takePhoto methods; the request code picks which side is
     * filled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as backing out of the picker, is ignored without a toast.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == IMAGE_PICKER1) {
                images1 = null;
                images1 = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                for (int i = 0; i < images1.size(); i++) {
                    // Case-insensitive suffix check: "IMG.JPG" passes, while a ".webp" path shows
                    // a toast and nothing is stored for that item.
                    if (!images1.get(i).path.toLowerCase().endsWith(".jpg") && !images1.get(i).path.toLowerCase().endsWith(".jpeg") && !images1.get(i).path.toLowerCase().endsWith(".png")) {
                        Toast.makeText(this, "文件格式不支持", Toast.LENGTH_SHORT).show();
                    } else {
                        // Inserts at index i rather than appending, so with one item per pick the
                        // newest file goes to index 0.
                        list1.add(i, images1.get(i));
                        File file = new File(images1.get(i).path);
                        pictures1.add(i, file);
                        // Always previews index 0, which after the insert above is the file just
                        // picked.
                        Glide.with(this).load(pictures1.get(0)).crossFade().into(iv_idcard_zheng);
                    }
                }
            } else if (data != null && requestCode == IMAGE_PICKER2) {
                images2 = null;
                images2 = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                for (int i = 0; i < images2.size(); i++) {
                    if (!images2.get(i).path.toLowerCase().endsWith(".jpg") && !images2.get(i).path.toLowerCase().endsWith(".jpeg") && !images2.get(i).path.toLowerCase().endsWith(".png")) {
                        Toast.makeText(this, "文件格式不支持", Toast.LENGTH_SHORT).show();
                    } else {
                        // Same insert-at-i rule as the front side, here for the back side.
                        list2.add(i, images2.get(i));
                        File file = new File(images2.get(i).path);
                        pictures2.add(i, file);
                        Glide.with(this).load(pictures2.get(0)).crossFade().into(iv_idcard_fan);
                    }
                }
            } else if (data != null && requestCode == IMAGE_PICKER3) {
                images3 = null;
                images3 = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                for (int i = 0; i < images3.size(); i++) {
                    if (!images3.get(i).path.toLowerCase().endsWith(".jpg") && !images3.get(i).path.toLowerCase().endsWith(".jpeg") && !images3.get(i).path.toLowerCase().endsWith(".png")) {
                        Toast.makeText(this, "文件格式不支持", Toast.LENGTH_SHORT).show();
                    } else {
                        // Same insert-at-i rule, for the health certificate.
                        list3.add(i, images3.get(i));
                        File file = new File(images3.get(i).path);
                        pictures3.add(i, file);
                        Glide.with(this).load(pictures3.get(0)).crossFade().into(iv_jiankang);
                    }
                }
            } else {
                // Reached when data is null or the request code is none of the three picker codes.
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*
   打开图片选择
    */
    private void takePhoto1() {
        // The request code routes the picker result to the front-side branch of onActivityResult.
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, IMAGE_PICKER1);
    }

    private void takePhoto2() {
        Intent intent = new Intent(this, ImageGridActivity.class);
        // Routes the result to the back-side branch.
        startActivityForResult(intent, IMAGE_PICKER2);
    }

    private void takePhoto3() {
        Intent intent = new Intent(this, ImageGridActivity.class);
        // Routes the result to the health-certificate branch.
        startActivityForResult(intent, IMAGE_PICKER3);
    }

    /**
     * Sets multi-select mode capped at one image, camera button, 1000x1000 output and no crop on
     * the picker from ImagePicker.getInstance(). It then deletes plain files in its crop cache
     * folder; subfolders are kept.
     */
    private void initListener1() {
        imagePicker1 = ImagePicker.getInstance();
        imagePicker1.setMultiMode(true);                         //设置多选
        imagePicker1.setImageLoader(new ImageLoaderUtils());   //设置图片加载器
        imagePicker1.setShowCamera(true);                  //显示拍照按钮
        imagePicker1.setSelectLimit(1);                    //选中数量限制
        imagePicker1.setOutPutX(1000);                       //保存文件的宽度。单位像素
        imagePicker1.setOutPutY(1000);                       //保存文件的高度。单位像素
        imagePicker1.setCrop(false);                        //是否裁剪
        //清除缓存
        File dir = imagePicker1.getCropCacheFolder(this);
        File[] files = dir.listFiles();
        // listFiles returns null when the folder does not exist or is not a directory, so the
        // deletion loop is skipped then.
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * Same settings as initListener1 except setCrop, which is not called here.
     */
    private void initListener2() {
        imagePicker2 = ImagePicker.getInstance();
        imagePicker2.setMultiMode(true);                         //设置多选
        imagePicker2.setImageLoader(new ImageLoaderUtils());   //设置图片加载器
        imagePicker2.setShowCamera(true);                  //显示拍照按钮
        imagePicker2.setSelectLimit(1);                    //选中数量限制
        imagePicker2.setOutPutX(1000);                       //保存文件的宽度。单位像素
        imagePicker2.setOutPutY(1000);
        //清除缓存
        File dir = imagePicker2.getCropCacheFolder(this);
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * Same settings as initListener2, also without a setCrop call.
     */
    private void initListener3() {
        imagePicker3 = ImagePicker.getInstance();
        imagePicker3.setMultiMode(true);                         //设置多选
        imagePicker3.setImageLoader(new ImageLoaderUtils());   //设置图片加载器
        imagePicker3.setShowCamera(true);                  //显示拍照按钮
        imagePicker3.setSelectLimit(1);                    //选中数量限制
        imagePicker3.setOutPutX(1000);                       //保存文件的宽度。单位像素
        imagePicker3.setOutPutY(1000);
        //清除缓存
        File dir = imagePicker3.getCropCacheFolder(this);
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    files[i].delete();
                }
            }
        }
    }


    /**
     * Posts the verification form as a multipart request. It is called only from the last
     * compression callback after the field checks, while the progress dialog is showing.
     */
    private void initData() {
        HttpsUtils httpsUtils = new HttpsUtils(Contants.VERIFIED) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Hides the dialog opened by the submit button before reporting the network error.
                hideDialog();
                Toast.makeText(RenZhengActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("======", response);
                hideDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On success the server message is shown and the screen closes. On failure
                    // only the message is shown, so the user can retry.
                    boolean status = jsonObject.getBoolean("success");
                    if (status) {
                        Toast.makeText(RenZhengActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(RenZhengActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A malformed response only logs here; the dialog has already been hidden
                    // above.
                    e.printStackTrace();
                }
            }
        };

        httpsUtils.addParam("id", login.getRiderid());
        httpsUtils.addParam("token", login.getToken());
        httpsUtils.addParam("identityID", et_idcard.getText().toString());
        httpsUtils.addParam("realName", et_real_name.getText().toString());
        // Front and back are both sent under the field name "pic", front first; the health photo
        // uses "healthPic".
        httpsUtils.addFile("pic", file1.getName(), file1);
        httpsUtils.addFile("pic", file2.getName(), file2);
        httpsUtils.addFile("healthPic", file3.getName(), file3);
        // Trimmed city text from the picker, or the untouched label if no city was chosen; the
        // check before initData stops that case.
        httpsUtils.addParam("city", et_chengshi.getText().toString().trim());
        // Sends the request built from the parameters and files added above.
        httpsUtils.clicent();

    }


    /**
     * Fetches the rider's audit state and stored photos and sets up the screen: read-only for
     * states "2" and "1", editable with submission for anything else.
     */
    private void getRenZhengIMG() {

        HttpsUtils httpsUtils = new HttpsUtils(Contants.VERIFIED_IMG) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(RenZhengActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("======", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A false success flag only shows a toast; no listeners are attached, so the
                    // screen stays read-only.
                    boolean status = jsonObject.getBoolean("success");
                    if (status) {
                        JSONObject msg = jsonObject.getJSONObject("data");
                        // getString throws JSONException if "auditState" is missing, which lands
                        // in the catch below and shows the failure toast.
                        String status1 = msg.getString("auditState");
                        if (status1.equals("2")) {//已认证
                            // Any photo that fails to decode becomes null, and
                            // setImageBitmap(null) leaves that view empty.
                            bitmapFront = stringToBitmap(msg.getString("front"));
                            bitmapBack = stringToBitmap(msg.getString("back"));
                            bitmapJianKang = stringToBitmap(msg.getString("health"));
                            iv_idcard_zheng.setImageBitmap(bitmapFront);
                            iv_idcard_fan.setImageBitmap(bitmapBack);
                            iv_jiankang.setImageBitmap(bitmapJianKang);
                            bt_renzheng.setText("已认证");
                            bt_renzheng.setBackground(getResources().getDrawable(R.drawable.shape_corner_gray));

                        } else if ("1".equals(status1)) {//审核中
                            bitmapFront = stringToBitmap(msg.getString("front"));
                            bitmapBack = stringToBitmap(msg.getString("back"));
                            bitmapJianKang = stringToBitmap(msg.getString("health"));
                            iv_idcard_zheng.setImageBitmap(bitmapFront);
                            iv_idcard_fan.setImageBitmap(bitmapBack);
                            iv_jiankang.setImageBitmap(bitmapJianKang);
                            bt_renzheng.setText("审核中");
                            bt_renzheng.setBackground(getResources().getDrawable(R.drawable.shape_button_gray));

                        } else {//其他状态，可提交认证
                            iv_idcard_zheng.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    takePhoto1();
                                }
                            });
                            iv_idcard_fan.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    takePhoto2();
                                }
                            });


                            iv_jiankang.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    takePhoto3();
                                }
                            });
                            bt_renzheng.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // All three photo lists must be non-empty; otherwise no
                                    // compression starts and a toast asks for the photos.
                                    if (pictures1.size() > 0 && pictures2.size() > 0 && pictures3.size() > 0) {
                                        showDialog();
                                        // The three compressions are nested, so each starts only
                                        // after the previous one succeeds. Any failure hides the
                                        // dialog and stops the chain.
                                        Luban.compress(RenZhengActivity.this, pictures1).launch(new OnMultiCompressListener() {
                                            @Override
                                            public void onStart() {

                                            }

                                            @Override
                                            public void onSuccess(List<File> fileList) {
                                                // Takes the first compressed file as the upload
                                                // copy.
                                                file1 = fileList.get(0);
                                                Luban.compress(RenZhengActivity.this, pictures2).launch(new OnMultiCompressListener() {
                                                    @Override
                                                    public void onStart() {

                                                    }

                                                    @Override
                                                    public void onSuccess(List<File> fileList) {
                                                        file2 = fileList.get(0);
                                                        Luban.compress(RenZhengActivity.this, pictures3).launch(new OnMultiCompressListener() {
                                                            @Override
                                                            public void onStart() {

                                                            }

                                                            @Override
                                                            public void onSuccess(List<File> fileList) {
                                                                file3 = fileList.get(0);
                                                                // Text fields are checked only after all three
                                                                // compressions finish. Each early return hides the
                                                                // dialog and leaves file1 to file3 set for the next
                                                                // tap.
                                                                if (et_real_name.getText().toString().trim().equals("")) {
                                                                    hideDialog();
                                                                    Toast.makeText(RenZhengActivity.this, "请输入身份证上的姓名", Toast.LENGTH_SHORT).show();
                                                                    return;
                                                                }
                                                                if (et_idcard.getText().toString().trim().equals("")) {
                                                                    hideDialog();
                                                                    Toast.makeText(RenZhengActivity.this, "请输入身份证上的身份证号", Toast.LENGTH_SHORT).show();
                                                                    return;
                                                                }
                                                                // The check treats text equal to the toast message
                                                                // as no city chosen yet.
                                                                if (et_chengshi.getText().toString().equals("请选择工作城市")) {
                                                                    hideDialog();
                                                                    Toast.makeText(RenZhengActivity.this, "请选择工作城市", Toast.LENGTH_SHORT).show();
                                                                    return;
                                                                }
                                                                // Reached only with all three files compressed and
                                                                // the name, ID number and city filled in.
                                                                initData();
                                                            }

                                                            @Override
                                                            public void onError(Throwable e) {
                                                                // Third compression failed; file1 and file2 are
                                                                // already set but nothing is sent.
                                                                hideDialog();
                                                                Toast.makeText(RenZhengActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                                                            }
                                                        });

                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        hideDialog();
                                                        Toast.makeText(RenZhengActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                                                    }
                                                });

                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                hideDialog();
                                                Toast.makeText(RenZhengActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                                            }
                                        });


                                    } else {
                                        Toast.makeText(RenZhengActivity.this, "请提交相关照片资料", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    } else {
                        Toast.makeText(RenZhengActivity.this, "获取认证状态失败", Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Also covers a missing "data" object or a key inside it.
                    Toast.makeText(RenZhengActivity.this, "获取认证状态失败", Toast.LENGTH_LONG).show();
                }
            }
        };
        httpsUtils.addParam("id", login.getRiderid());
        httpsUtils.addParam("token", login.getToken());
        httpsUtils.clicent();

    }

    /**
     * Decodes Base64 text into a Bitmap and returns null when the text is not valid Base64 (the
     * exception is caught) or the bytes are not a decodable image.
     */
    public static Bitmap stringToBitmap(String pictureString) {
        Bitmap bitmap = null;
        try {
            byte[] input = Base64.decode(pictureString, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Recycles the three status bitmaps when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        gcBitmap(bitmapFront);
        gcBitmap(bitmapBack);
        gcBitmap(bitmapJianKang);
    }

    /**
     * Null and already-recycled bitmaps are skipped. System.gc is requested on every call, so
     * three times per onDestroy.
     */
    private void gcBitmap(Bitmap bm) {
        if (null != bm && !bm.isRecycled()) {
            bm.recycle();
        }
        System.gc();
    }

}
