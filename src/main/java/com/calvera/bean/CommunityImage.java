/*
 * Describes an image with tags placed on it and turns the tags into JSON. The image's
 * createJSONObject walks each MarkUp, which writes its type, category_id and Point, then each
 * Goods as only goods_id and type. MarkUp's id and img, and the other Goods fields, stay in memory
 * but never reach the JSON. All four classes are Serializable, so they can be passed as whole
 * objects.
 */
package com.calvera.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityImage implements Serializable{
	
	/** 图像 */
	public String img;
	/** 标签 */
	public List<MarkUp> markup=new ArrayList<CommunityImage.MarkUp>();
	
	public JSONObject createJSONObject(){
		try {
			JSONObject jobj=new JSONObject();
			jobj.put("img", img);
			JSONArray array=new JSONArray();
			for (MarkUp mark : markup) {
				array.put(mark.createJson());
			}
			jobj.put("markup", array); 
			return jobj;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 标签 */
	public static class MarkUp implements Serializable{
		/** 1为分类标签0为礼物标签 */
		public int type;
		/** 分类id */
		public int category_id;
		/** 位置 点 */
		public Point point=new Point();
		/** 礼物 标签*/
		public List<Goods> goods=new ArrayList<Goods>();
		public int id;
		public String img;
		
		public JSONObject createJson() throws JSONException {
			JSONObject jobj=new JSONObject();
			jobj.put("type", type);
			jobj.put("category_id", category_id);
			jobj.put("point", point.createJSONObject());
			JSONArray array=new JSONArray();
			for (Goods good : goods) {
				array.put(good.createJSONObject());	
			}
			jobj.put("goods", array);
			return jobj;
		}
		
	}
	/** 商品 标签 */
	public static class Goods implements Serializable{
		public boolean isSelected;
		/** 1 母婴2 个护3 日用4 营养保健*/
		public int type;
		/**  图像*/
		public String img;
		/** 购买 */
		public int sales_volume;
		/** 价格 */
		public double price;
		/** 返现 */
		public int cash_back;
		/** 全球价 */
		public double market_price;
		public String name;
		public int goods_id;
		
		
		
		public Object createJSONObject() throws JSONException {
			JSONObject jobj=new JSONObject();
			jobj.put("goods_id", goods_id);
			jobj.put("type", type);
			return jobj;
		}
		
	}
	/** 点 标签 */
	public static class Point implements Serializable{
		/**
		 * x and y are written to JSON unchanged, in whatever units the caller set through the
		 * constructor or set.
		 */
		public float x,y;
		
		public Point() {}
		
		public Point(float x, float y) {
			this.x = x;
			this.y = y;
		}
		
		public void set(float x, float y){
			this.x = x;
			this.y = y;
		}
		
		public JSONObject createJSONObject() throws JSONException {
			JSONObject jobj=new JSONObject();
			jobj.put("x", x);
			jobj.put("y", y);
			return jobj;
		}
		
	}
	
}
