/*
 * Models one shopping-cart line: ids, prices, quantity, flags, formatted display strings, an image
 * and an attribute list. It travels between Android components as a Parcelable. The parcel
 * constructor and writeToParcel are a fixed-order pair, with every field read back at the position
 * it was written. goods_attr is preceded by a one-byte presence marker, so an absent list is
 * restored as null.
 */
package com.calvera.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvera.lib.help.Helper;

import java.util.ArrayList;
import java.util.List;

/**
 * status 为状态：0 失效 ， 1 有效 if(goods_attr是非空){商品:goods_attr[goods_id]}
 * 
 */
public class CartGoods implements Parcelable{

	public int rec_id;// integer 购物车id
	public String goods_id; // tring 商品id
	public String goods_sn; // tring 商品sn
	/** 商品名称 */
	public String goods_name;
	/** 市场价 */
	public double market_price;
	/** 价格 */
	public double goods_price;
	/** 商品数量 */
	public int goods_number;
	/** 是否促销 (0 非促销 1 抢购 其他促销) */
	public String extension_code;
	/** 是否配件或者是赠品 */
	public String parent_id;
	public int rec_type;
	/** 是否是实际商品 0 非实际 1 实际 */
	public int is_real;
	/** 是否是促销赠品 0 非赠品 1 赠品 */
	public int is_gift;
	/** 是否需要配送 0 不需要 1 需要 */
	public int is_shipping;
	/** 是否可以贺礼 0 不可 1可以 */
	public int can_handsel;
	/** 商品属性 */
	public String goods_attr_id;// tring 商品属性
	/** 商品小计（商品价格*商品数量） */
	public String subtotal;// tring 商品小计（商品价格*商品数量）
	/**
	 * goods[pid] 全局唯一意义的商品id（如果商品属性存在即为商品id与商品属性id的组合，否则为商品id） 购物车id 购物车id
	 * 打标记传list（list 以pid 作为标识）
	 **/
	public String pid;

	/** 格式化市场价 */
	public String formated_market_price;
	/** 格式化价格 */
	public String formated_goods_price;
	/** 小计 */
	public String formated_subtotal;
	/** 属性 ，尺寸， 颜色 */
	public String attr_description;

	/** 商品图片 */
	public Photo img;
	/**
	 * 商品信息若为0尚未购买时，会有如下限制，显示效果请相应修改购物车内容 1.保税仓时，可继续添加额度内商品或收藏，也可换购他仓商品；
	 * 2.跨境仓时，不可添加，可收藏，可选择成他仓换购。 3.集货仓时，不可添加，可收藏 4.直邮仓，可继续添加额度内商品或收藏 ;
	 * status 为状态：0 失效 ， 1 有效 if(goods_attr是非空){商品:goods_attr[goods_id]} |
	 * 商品:goods_id} 非直邮类商品已购额度商品，goods_id[编号]
	 */
	public int status;

	public int every_restrict;

	/** 属性列表 */
	public List<GoodsAttr> goods_attr = new ArrayList<GoodsAttr>();

	/** 是否选中 **/
	public int checked = 1;

	public CartGoods() {
	}

	protected CartGoods(Parcel in) {
		rec_id = in.readInt();
		goods_id = in.readString();
		goods_sn = in.readString();
		goods_name = in.readString();
		market_price = in.readDouble();
		goods_price = in.readDouble();
		goods_number = in.readInt();
		extension_code = in.readString();
		parent_id = in.readString();
		rec_type = in.readInt();
		is_real = in.readInt();
		is_gift = in.readInt();
		is_shipping = in.readInt();
		can_handsel = in.readInt();
		goods_attr_id = in.readString();
		subtotal = in.readString();
		pid = in.readString();
		// Goods price is read before market price, the same order writeToParcel uses, even though
		// the fields are declared the other way round.
		formated_goods_price = in.readString();
		formated_market_price = in.readString();
		formated_subtotal = in.readString();
		// writeValue records the value's type alongside it, so a null image returns as null, and
		// Photo's class loader is needed to rebuild it.
		img = (Photo) in.readValue(Photo.class.getClassLoader());
		status = in.readInt();
		every_restrict = in.readInt();
		// Byte 0x01 means a list follows, which readList fills. Any other byte leaves goods_attr
		// null, matching the 0x00 written when Helper.isNull reports the list.
		if (in.readByte() == 0x01) {
			goods_attr = new ArrayList<GoodsAttr>();
			in.readList(goods_attr, GoodsAttr.class.getClassLoader());
		} else {
			goods_attr = null;
		}
		// checked and attr_description come after the list. The marker and list must be consumed
		// first, or these reads would misalign.
		checked = in.readInt();
		attr_description = in.readString();
	}

	public static final Creator<CartGoods> CREATOR = new Creator<CartGoods>() {
		@Override
		public CartGoods createFromParcel(Parcel in) {
			return new CartGoods(in);
		}

		@Override
		public CartGoods[] newArray(int size) {
			return new CartGoods[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(rec_id);
		dest.writeString(goods_id);
		dest.writeString(goods_sn);
		dest.writeString(goods_name);
		dest.writeDouble(market_price);
		dest.writeDouble(goods_price);
		dest.writeInt(goods_number);
		dest.writeString(extension_code);
		dest.writeString(parent_id);
		dest.writeInt(rec_type);
		dest.writeInt(is_real);
		dest.writeInt(is_gift);
		dest.writeInt(is_shipping);
		dest.writeInt(can_handsel);
		dest.writeString(goods_attr_id);
		dest.writeString(subtotal);
		dest.writeString(pid);
		dest.writeString(formated_goods_price);
		dest.writeString(formated_market_price);
		dest.writeString(formated_subtotal);
		dest.writeValue(img);
		dest.writeInt(status);
		dest.writeInt(every_restrict);
		if (Helper.isNull(goods_attr)) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(goods_attr);
		}
		dest.writeInt(checked);
		dest.writeString(attr_description);
	}
}
