/*
 * Shows the rider-management instructions page: main() queries the JUMPHTML endpoint with category
 * "5", and when the JSON reply has status 1, its "msg" field is taken as a URL and loaded into the
 * WebView. Any other status, a reply that is not JSON, or a network error leaves the WebView blank
 * without telling the user.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.activity;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.CommTitleBar;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.HttpsUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:骑手管理说明
 */

public class QiShiGuanLiActivity extends BaseFragmentActivity {


	private WebView wb_help_center;
	private CommTitleBar title_bar;

	@Override
	protected void bindViews() {
		setContentView(R.layout.activity_guize);
	}

	@Override
	protected void findViewById() {
		title_bar = (CommTitleBar) findViewById(R.id.title_bar);
		wb_help_center = (WebView) findViewById(R.id.wb_help_center);
	}

	@Override
	protected void intActionBar() {
		title_bar.setTitle("骑手管理说明");
		title_bar.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QiShiGuanLiActivity.this.finish();
			}
		});
	}

	@Override
	protected void initDatas() {

	}

	@Override
	protected void main() {
		getData();
	}


	private void getData() {
		HttpsUtils httpUtils = new HttpsUtils(Contants.JUMPHTML) {
			@Override
			public void onError(Call call, Exception e, int id) {

			}

			@Override
			public void onResponse(String response, int id) {
				Log.i("help_center", "onResponse: " + response);
				try {
					JSONObject jsonObject = new JSONObject(response);

					int status = jsonObject.getInt("status");

					if (status == 1) {
						// Here "msg" carries the page address rather than a message text, and it
						// is loaded as given.
						String url = jsonObject.getString("msg");
						wb_help_center.loadUrl(url);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		// Only the category parameter is sent, so this request needs no login or token.
		httpUtils.addParam("category", "5");
		httpUtils.clicent();
	}

}
