/*
 * Fetches payment fields for one order on a background thread. It builds a GET URL from
 * AppConfig.IP_PORT with the price, product name and order number URL-encoded as UTF-8, then
 * copies the JSON reply's seven string fields into a WXProduct. Start it with execute();
 * doInBackground hands AsyncTask either that product or null on a non-200 status, an I/O error or
 * a missing field.
 */
package com.calvera.mall.http;

import com.calvera.app.AppConfig;
import android.os.AsyncTask;

import com.calvera.bean.WXProduct;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetWXProduct extends AsyncTask<Void, Void, WXProduct>
{
	private String	order_no;
	private String	order_price;
	private String	product_name;
	
	/**
	 * Argument order is price, name, order number, which differs from the field order and the
	 * query order.
	 */
	public GetWXProduct(String order_price, String product_name, String order_no)
	{
		this.order_no = order_no;
		this.order_price = order_price;
		this.product_name = product_name;
	}
	
	@Override
	protected WXProduct doInBackground(Void... params)
	{
		return getHttpWXProduct();
	}
	
	private WXProduct getHttpWXProduct()
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try
		{
			StringBuilder sb = new StringBuilder();
			sb.append(AppConfig.IP_PORT).append("ECMobile/payment/wechatpay/prepay.php").append("?");
			sb.append("order_price=").append(URLEncoder.encode(order_price,"utf-8"));
			sb.append("&");
			sb.append("product_name=").append(URLEncoder.encode(product_name,"utf-8"));
			sb.append("&");
			sb.append("order_no=").append(URLEncoder.encode(order_no,"utf-8"));
			HttpGet httpGet = new HttpGet(sb.toString());
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// Any status other than 200 skips the body and falls through to return null.
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONObject jobj = new JSONObject(result);
				WXProduct product = new WXProduct();
				product.appid = jobj.getString("appid");
				product.nonceStr = jobj.getString("noncestr");
				product.packageValue = jobj.getString("package");
				product.prepayId = jobj.getString("prepayid");
				product.partnerId = jobj.getString("partnerid");
				product.sign = jobj.getString("sign");
				product.timeStamp = jobj.getString("timestamp");
				return product;
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (JSONException e)
		{
			e.printStackTrace();
		} finally
		{
			// Runs on every path, including the early return of product, so each call's client
			// releases its connections.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}
}
