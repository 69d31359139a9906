/*
 * Profile and account counters for a signed-in user, parcelable so it can be passed between
 * Android components. writeToParcel and the Parcel constructor handle the same fields in the same
 * sequence, so a new field has to go into both methods at the same position or every later read is
 * shifted. Nested objects go through writeValue and readValue with their own class loaders. The
 * last three fields are never written, so a rebuilt copy has msgUnreadCount 0, isShow true and
 * securityKey null.
 */
package com.calvera.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvera.bean.resp.JumpNoticeBeanResp;

public class User implements Parcelable {
    public JumpNoticeBeanResp jump_notice;
    public String id;
    public String name;
    public String nickname;
    public String portrait_parent;
    public String mobile_phone;
    public int fertility;
    public String rank_name;
    public int rank_level;
    public int collection_num;
    public int plan_num;
    public int activity_num;
    public int cart_goods_num;
    public OrderNum order_num;
    public int fans;
    public int focus;
    public String hx_uname;
    public String hx_upwd;
    public String hx_sname;
    public int focus_status;
    public boolean isThirdLogined;
    public String notice_phone;
    public int prefer_brand_seted;
    public int ID_cards_seted;
    public int newExclusive_share;
    public String pay_points;
    public String bonus_amount;
    public int is_distributor;
    public int bonus_notice;

    // Not written to the parcel
    public int msgUnreadCount;
    /**
     * Default true applies both to new objects and to copies read from a Parcel, since the Parcel
     * constructor never sets it.
     */
    public boolean isShow = true;
    public String securityKey;

    public User() {
    }

    protected User(Parcel in) {
        // Read first because writeToParcel writes jump_notice first; a null written here is read
        // back as null.
        jump_notice = (JumpNoticeBeanResp) in.readValue(JumpNoticeBeanResp.class.getClassLoader());
        id = in.readString();
        name = in.readString();
        nickname = in.readString();
        portrait_parent = in.readString();
        mobile_phone = in.readString();
        fertility = in.readInt();
        rank_name = in.readString();
        rank_level = in.readInt();
        collection_num = in.readInt();
        plan_num = in.readInt();
        activity_num = in.readInt();
        cart_goods_num = in.readInt();
        // Read with OrderNum's class loader at the same position where writeValue stores
        // order_num.
        order_num = (OrderNum) in.readValue(OrderNum.class.getClassLoader());
        fans = in.readInt();
        focus = in.readInt();
        hx_uname = in.readString();
        hx_upwd = in.readString();
        hx_sname = in.readString();
        focus_status = in.readInt();
        // The boolean is stored as an int: 1 reads as true, and any other value reads as false.
        isThirdLogined = (boolean) (in.readInt() == 1);
        notice_phone = in.readString();
        prefer_brand_seted = in.readInt();
        ID_cards_seted = in.readInt();
        newExclusive_share = in.readInt();
        pay_points = in.readString();
        bonus_amount = in.readString();
        is_distributor = in.readInt();
        bonus_notice = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(jump_notice);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(nickname);
        dest.writeString(portrait_parent);
        dest.writeString(mobile_phone);
        dest.writeInt(fertility);
        dest.writeString(rank_name);
        dest.writeInt(rank_level);
        dest.writeInt(collection_num);
        dest.writeInt(plan_num);
        dest.writeInt(activity_num);
        dest.writeInt(cart_goods_num);
        dest.writeValue(order_num);
        dest.writeInt(fans);
        dest.writeInt(focus);
        dest.writeString(hx_uname);
        dest.writeString(hx_upwd);
        dest.writeString(hx_sname);
        dest.writeInt(focus_status);
        // Writes 1 for true and 0 for false, matching the comparison with 1 in the Parcel
        // constructor.
        dest.writeInt((isThirdLogined ? 1 : 0));
        dest.writeString(notice_phone);
        dest.writeInt(prefer_brand_seted);
        dest.writeInt(ID_cards_seted);
        dest.writeInt(newExclusive_share);
        dest.writeString(pay_points);
        dest.writeString(bonus_amount);
        dest.writeInt(is_distributor);
        // Last field written; fields declared after this are deliberately left out of the parcel.
        dest.writeInt(bonus_notice);
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
