/*
 * Carries one pay method's subscription offers across a Parcel: the Play product ids to price and
 * two lists of items, one-time and auto-renewing. The Parcel constructor of SubscriptionBean and
 * of SubscriptionItem each read fields in the same order as their writeToParcel, so a field change
 * must be made in both. Only an item's label template and its replaceStr flag can change after the
 * item is built.
 */
package com.ixderen.read.noveltells.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixderen.read.noveltells.pay.GooglePaySubscripUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One subscription offer group: its pay method, the Play product ids to price, and the one-time
 * and auto-renew items. Parcelable because the subscribe dialog gets the list through its
 * arguments.
 */
public class SubscriptionBean implements Parcelable {

    private int pay_id;
    private String pay_title;
    /**
     * The ids to query Play with; they are passed to the Play query, while the items below keep
     * their own google_id to match each price back to its item.
     */
    private ArrayList<String> googleIds;
    private ArrayList<SubscriptionItem> once_goods;
    private ArrayList<SubscriptionItem> auto_renew_goods;

    public SubscriptionBean() {
    }

    /**
     * Reads an int, a string, the id list and then the two item lists, in write order; once_goods
     * must stay ahead of auto_renew_goods because both use the same CREATOR and nothing else tells
     * them apart.
     */
    protected SubscriptionBean(Parcel in) {
        pay_id = in.readInt();
        pay_title = in.readString();
        // Pairs with writeStringList; a list written as null reads back as null.
        googleIds = in.createStringArrayList();
        once_goods = in.createTypedArrayList(SubscriptionItem.CREATOR);
        auto_renew_goods = in.createTypedArrayList(SubscriptionItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pay_id);
        dest.writeString(pay_title);
        dest.writeStringList(googleIds);
        dest.writeTypedList(once_goods);
        dest.writeTypedList(auto_renew_goods);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubscriptionBean> CREATOR = new Creator<SubscriptionBean>() {
        @Override
        public SubscriptionBean createFromParcel(Parcel in) {
            return new SubscriptionBean(in);
        }

        @Override
        public SubscriptionBean[] newArray(int size) {
            return new SubscriptionBean[size];
        }
    };

    public int getPay_id() {
        return pay_id;
    }

    public String getPay_title() {
        return pay_title;
    }

    public List<String> getGoogleIds() {
        return googleIds;
    }

    public List<SubscriptionItem> getOnce_goods() {
        return once_goods;
    }

    public List<SubscriptionItem> getAuto_renew_goods() {
        return auto_renew_goods;
    }

    /**
     * One subscription item: Play product id, server goods id and price. content_label_tpl is a
     * format template filled with Play prices (replaceStr is set once it has been filled);
     * content_label is the plain label.
     * isAuto 1 = auto-renewing, anything else = one-time.
     */
    public static class SubscriptionItem implements Parcelable {

        private String google_id;
        private String goods_id;
        private String goods_price;
        private int pay_prient_id;
        private int isAuto;
        private String content_label;
        private String content_label_tpl;
        private String free_label;
        /**
         * Set to true once content_label_tpl has been filled, so the filling is not done twice.
         */
        private boolean replaceStr;

        public SubscriptionItem() {
        }

        /**
         * Nine values in write order: three strings, two ints, three strings, then the flag as a
         * byte.
         */
        protected SubscriptionItem(Parcel in) {
            google_id = in.readString();
            goods_id = in.readString();
            goods_price = in.readString();
            pay_prient_id = in.readInt();
            isAuto = in.readInt();
            content_label = in.readString();
            content_label_tpl = in.readString();
            free_label = in.readString();
            // A Parcel has no boolean read here, so any nonzero byte counts as true.
            replaceStr = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(google_id);
            dest.writeString(goods_id);
            dest.writeString(goods_price);
            dest.writeInt(pay_prient_id);
            dest.writeInt(isAuto);
            dest.writeString(content_label);
            dest.writeString(content_label_tpl);
            dest.writeString(free_label);
            // Stored as 1 or 0, the pair of values the read side tests with != 0.
            dest.writeByte((byte) (replaceStr ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SubscriptionItem> CREATOR = new Creator<SubscriptionItem>() {
            @Override
            public SubscriptionItem createFromParcel(Parcel in) {
                return new SubscriptionItem(in);
            }

            @Override
            public SubscriptionItem[] newArray(int size) {
                return new SubscriptionItem[size];
            }
        };

        public String getGoogle_id() {
            return google_id;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public int getPay_prient_id() {
            return pay_prient_id;
        }

        /**
         * Any value other than 1 gives NONAUTORENEW; for example 0 and 2 both give a one-time
         * item.
         */
        public GooglePaySubscripUtils.SubscribeWay getIsAuto() {
            return isAuto == 1 ? GooglePaySubscripUtils.SubscribeWay.AUTORENEW : GooglePaySubscripUtils.SubscribeWay.NONAUTORENEW;
        }

        public String getContent_label() {
            return content_label;
        }

        public String getContent_label_tpl() {
            return content_label_tpl;
        }

        /**
         * A replaced template is written to the Parcel like any other field, so a filled label
         * travels together with its replaceStr flag.
         */
        public void setContent_label_tpl(String content_label_tpl) {
            this.content_label_tpl = content_label_tpl;
        }

        public String getFree_label() {
            return free_label;
        }

        public boolean isReplaceStr() {
            return replaceStr;
        }

        public void setReplaceStr(boolean replaceStr) {
            this.replaceStr = replaceStr;
        }
    }
}
