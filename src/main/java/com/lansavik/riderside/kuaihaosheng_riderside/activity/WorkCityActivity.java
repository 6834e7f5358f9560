/*
 * Lets the rider choose a work city and save it on the server. initDatas fills two parallel lists
 * from DBhelper: provinces, and for each province its list of city names. OptionsPickerView shows
 * them as two linked columns. The picker callback sets `address`, and the submit button sends
 * `address` with changeCity, which saves it into the stored Login when the server reports success.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.activity;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkCityActivity extends BaseFragmentActivity{

    private CommTitleBar titleBar;
    private Button bt_change_phone;
    private TextView tv_work_city;
    private LinearLayout ll_work_city;
    OptionsPickerView pvOptions;

    /**
     * Matched by index with cityList: cityList.get(i) holds the city names for
     * provinceBeanList.get(i). Both initDatas and parseJson append to these lists.
     */
    ArrayList<ProvinceBean> provinceBeanList = new ArrayList<ProvinceBean>();
    ArrayList<List<String>> cityList = new ArrayList<List<String>>();
    ArrayList<String> cities;
    ArrayList<Area> provinceList;
    ArrayList<Area> cityList1;
    /**
     * Starts empty and is set only by the picker callback, so the city shown at start by initCity
     * can't be submitted until the user picks one.
     */
    private String address="";
    private DBhelper dBhelper;
    /**
     * Read once when the activity is created. changeCity uses this instance for id and token and
     * writes the new city into it.
     */
    private Login login = MyApplication.getLogin();

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_workcity);
    }

    @Override
    protected void findViewById() {
        bt_change_phone = (Button) findViewById(R.id.bt_change_phone);
        titleBar = (CommTitleBar) findViewById(R.id.title_bar);
        tv_work_city = (TextView) findViewById(R.id.tv_work_city);
        ll_work_city = (LinearLayout) findViewById(R.id.ll_work_city);
        bt_change_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks submission until the picker has set a non-empty address.
                if (address != null && !"".equals(address)) {
                    changeCity();
                } else {
                    Toast(WorkCityActivity.this, "请选择您的工作城市");
                }
            }
        });
    }

    @Override
    protected void intActionBar() {
        titleBar.setTitle("工作城市");
        titleBar.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkCityActivity.this.finish();
            }
        });
    }

    @Override
    protected void initDatas() {
        // initCity runs first, so the label shows the saved city or the placeholder before the
        // picker exists.
        initCity();
        pvOptions = new OptionsPickerView(this);
        dBhelper = new DBhelper(this);
        provinceList = dBhelper.getProvince();
        for(int i=0;i<provinceList.size();i++){
            String provinceName = provinceList.get(i).getName();
            provinceBeanList.add(new ProvinceBean(provinceName));
            cities = new ArrayList<String>();
            // A province with no code gets a one-entry city list holding its own name, so its
            // second column is never empty and indices stay aligned.
            if(provinceList.get(i).getCode()!=null){
                cityList1 = dBhelper.getCity(provinceList.get(i).getCode());
                for(int j=0;j<cityList1.size();j++){
                    cities.add(cityList1.get(j).getName());
                }
            }else{
                cities.add(provinceList.get(i).getName());
            }
            cityList.add(cities);
        }

        pvOptions.setPicker(provinceBeanList, cityList, true);

        pvOptions.setCyclic(false, false, false);
        pvOptions.setCyclic(false);
        //设置默认选中的三级项目
        pvOptions.setSelectOptions(0, 0, 0);
        //监听确定选择按钮
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // For the six names listed, the province name itself becomes the address. For any
                // other pick, the address is the city at the chosen index, e.g. options1=3 and
                // option2=2 gives cityList.get(3).get(2).
                String city=provinceBeanList.get(options1).getPickerViewText();
               if("北京".equals(city)||"上海".equals(city)||"天津".equals(city)||"重庆".equals(city)||
                       "澳门".equals(city)||"香港".equals(city)){
                   address=provinceBeanList.get(options1).getPickerViewText();
               }else{
                   address=cityList.get(options1).get(option2);
               }
                tv_work_city.setText(address);
            }

        });
        ll_work_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvOptions.show();
            }
        });
    }

    /**
     * Fills the same two lists from a JSON array of objects, each with a "name" and a "city" array
     * of objects with "name". A JSONException stops the loop, and the entries already added stay
     * in the lists.
     */
    public void parseJson(String json) {
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                String provinceName = jsonObject.getString("name");
                provinceBeanList.add(new ProvinceBean(provinceName));
                JSONArray array1 = jsonObject.optJSONArray("city");
                cities = new ArrayList<String>();
                for (int j = 0; j < array1.length(); j++) {
                    JSONObject jsonObjectcity = array1.optJSONObject(j);
                    String city = jsonObjectcity.optString("name");
                    cities.add(city);
                }
                cityList.add(cities);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void main() {

    }
    private void initCity(){
        Login login = MyApplication.getLogin();
        // Shows the saved city when a login with a city exists. Otherwise it shows the "请选择"
        // placeholder.
        if(login!=null){
            if(login.getCity()!=null){
                tv_work_city.setText(login.getCity());
            }else{
                tv_work_city.setText("请选择");
            }
        }else{
            tv_work_city.setText("请选择");
        }
    }
    /**
     * Posts the rider id, token and chosen address to NODIFY_CITY. The reply is handled in
     * onResponse below.
     */
    private void changeCity() {
        HttpsUtils httpsUtils=new HttpsUtils(Contants.NODIFY_CITY) {


            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(WorkCityActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("======", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    // Success keeps the new city in the stored login and closes the screen.
                    // Failure toasts the server message and stays. Malformed JSON is only logged.
                    if (success) {
                        login.setCity(address);
                        MyApplication.saveLogin(login);
                        Toast(WorkCityActivity.this, jsonObject.getString("message"));
                        finish();
                    } else {
                        Toast.makeText(WorkCityActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        httpsUtils.addParam("id",login.getRiderid());
        httpsUtils.addParam("token",login.getToken());
        httpsUtils.addParam("city",address);
        httpsUtils.clicent();
    }
}
