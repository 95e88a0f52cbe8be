/*
 * Carries one chapter's price, the user's coin and coupon balances and the recharge offers across
 * a Parcel. The ad-unlock state, the subscription switch and each pay method with its recharge
 * items are nested Parcelable types, and the outer class rebuilds them through their own CREATORs.
 * In every type, the Parcel constructor reads fields in exactly the order writeToParcel writes
 * them, so any added, removed or reordered field must change both methods of that type. Getters
 * return the stored objects and lists themselves, without copying or checking them.
 */
package com.ixderen.read.noveltells.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Chapter price and recharge offer (chapter purchase dialog, reader recharge dialog, top-up page).
 * Parcelable because the purchase dialog gets it through its arguments.
 * Prices and balances are in coins; gold_remain is coins, silver_remain is coupons.
 * book_flag_type 1 offers unlocking by ad, 2 shows old_chapter_price struck out.
 */
public class PurchaseDialogBean implements Parcelable {

    private String chapter_id;
    private String book_id;
    private int book_flag_type;
    private int gold_remain;
    private int silver_remain;
    private int chapter_price;
    private int old_chapter_price;
    /**
     * One entry per pay method, each with its own recharge items; null when none were supplied,
     * because a list written as null reads back as null.
     */
    private ArrayList<PayInfo> pay_info;
    private int pack_buy;
    private AdFreeRead ad_free_read;
    private SubscribeData subscribe_data;

    /**
     * Leaves every int at 0 and every reference null, so such a bean has zero balances, no pay
     * methods and no ad or subscription state.
     */
    public PurchaseDialogBean() {
    }

    /**
     * Reads two strings, five ints, the typed list, one int and then the two nested objects,
     * matching writeToParcel step for step; a mismatch shifts every later value rather than
     * failing.
     */
    protected PurchaseDialogBean(Parcel in) {
        chapter_id = in.readString();
        book_id = in.readString();
        book_flag_type = in.readInt();
        gold_remain = in.readInt();
        silver_remain = in.readInt();
        chapter_price = in.readInt();
        old_chapter_price = in.readInt();
        // Each PayInfo is rebuilt through its CREATOR, which in turn rebuilds its Items list.
        pay_info = in.createTypedArrayList(PayInfo.CREATOR);
        pack_buy = in.readInt();
        // The nested type's class loader lets readParcelable find AdFreeRead.CREATOR; a null that
        // writeParcelable wrote comes back as null.
        ad_free_read = in.readParcelable(AdFreeRead.class.getClassLoader());
        subscribe_data = in.readParcelable(SubscribeData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chapter_id);
        dest.writeString(book_id);
        dest.writeInt(book_flag_type);
        dest.writeInt(gold_remain);
        dest.writeInt(silver_remain);
        dest.writeInt(chapter_price);
        dest.writeInt(old_chapter_price);
        // Writes the count and then each PayInfo through its own writeToParcel; a null list is
        // written as a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(pay_info);
        dest.writeInt(pack_buy);
        // The same flags are passed on, so nested objects are written in the same context as this
        // one.
        dest.writeParcelable(ad_free_read, flags);
        dest.writeParcelable(subscribe_data, flags);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android finds this public static field by its name, CREATOR, when it rebuilds the bean from
     * a Parcel or from fragment arguments.
     */
    public static final Creator<PurchaseDialogBean> CREATOR = new Creator<PurchaseDialogBean>() {
        @Override
        public PurchaseDialogBean createFromParcel(Parcel in) {
            return new PurchaseDialogBean(in);
        }

        @Override
        public PurchaseDialogBean[] newArray(int size) {
            return new PurchaseDialogBean[size];
        }
    };

    public String getChapter_id() {
        return chapter_id;
    }

    public String getBook_id() {
        return book_id;
    }

    public int getBook_flag_type() {
        return book_flag_type;
    }

    public int getGold_remain() {
        return gold_remain;
    }

    public int getSilver_remain() {
        return silver_remain;
    }

    public int getChapter_price() {
        return chapter_price;
    }

    public int getOld_chapter_price() {
        return old_chapter_price;
    }

    /**
     * The stored list itself, so a caller's change to it is seen by every holder of this bean.
     */
    public ArrayList<PayInfo> getPay_info() {
        return pay_info;
    }

    public int getPack_buy() {
        return pack_buy;
    }

    public AdFreeRead getAd_free_read() {
        return ad_free_read;
    }

    public SubscribeData getSubscribe_data() {
        return subscribe_data;
    }

    /**
     * Multi-ad unlock state: btn 1 shows the panel; ad_watch_num of ad_watch_count ads watched.
     */
    public static class AdFreeRead implements Parcelable {

        private int btn;
        private int ad_watch_num;
        private int ad_watch_count;

        public AdFreeRead() {
        }

        /**
         * Three ints in write order; for example btn 1 with 2 of 3 ads watched is written and read
         * as 1, 2, 3.
         */
        protected AdFreeRead(Parcel in) {
            btn = in.readInt();
            ad_watch_num = in.readInt();
            ad_watch_count = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(btn);
            dest.writeInt(ad_watch_num);
            dest.writeInt(ad_watch_count);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AdFreeRead> CREATOR = new Creator<AdFreeRead>() {
            @Override
            public AdFreeRead createFromParcel(Parcel in) {
                return new AdFreeRead(in);
            }

            @Override
            public AdFreeRead[] newArray(int size) {
                return new AdFreeRead[size];
            }
        };

        public int getBtn() {
            return btn;
        }

        public int getAd_watch_num() {
            return ad_watch_num;
        }

        public int getAd_watch_count() {
            return ad_watch_count;
        }
    }

    /**
     * Subscription switches of the dialog: on theme 4 the watch-ad button is active only while
     * readfun_show_ad is 0.
     */
    public static class SubscribeData implements Parcelable {

        private int readfun_show_ad;

        public SubscribeData() {
        }

        /**
         * A single int, so the write and read orders cannot drift.
         */
        protected SubscribeData(Parcel in) {
            readfun_show_ad = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(readfun_show_ad);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SubscribeData> CREATOR = new Creator<SubscribeData>() {
            @Override
            public SubscribeData createFromParcel(Parcel in) {
                return new SubscribeData(in);
            }

            @Override
            public SubscribeData[] newArray(int size) {
                return new SubscribeData[size];
            }
        };

        public int getReadfun_show_ad() {
            return readfun_show_ad;
        }
    }

    /**
     * One pay method (pay_id 1 PayPal, 2 Google, 9 Stripe, 11 PayMax) and its recharge items.
     * recommend and recommend_text decorate the method's tab.
     */
    public static class PayInfo implements Parcelable {

        private int pay_id;
        private String pay_title;
        private int recommend;
        private String recommend_text;
        private ArrayList<Items> items;

        public PayInfo() {
        }

        /**
         * The order is int, string, int, string, list, the same as writeToParcel.
         */
        protected PayInfo(Parcel in) {
            pay_id = in.readInt();
            pay_title = in.readString();
            recommend = in.readInt();
            recommend_text = in.readString();
            items = in.createTypedArrayList(Items.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(pay_id);
            dest.writeString(pay_title);
            dest.writeInt(recommend);
            dest.writeString(recommend_text);
            dest.writeTypedList(items);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
            @Override
            public PayInfo createFromParcel(Parcel in) {
                return new PayInfo(in);
            }

            @Override
            public PayInfo[] newArray(int size) {
                return new PayInfo[size];
            }
        };

        public int getPay_id() {
            return pay_id;
        }

        public String getPay_title() {
            return pay_title;
        }

        public int getRecommend() {
            return recommend;
        }

        public String getRecommend_text() {
            return recommend_text;
        }

        /**
         * Exposes the stored ArrayList as a List; it is the same object, not a copy.
         */
        public List<Items> getItems() {
            return items;
        }

        /**
         * One recharge item. price is the plain amount ("4.99"), goods_price the display price;
         * google_id is the Play product id.
         */
        public static class Items implements Parcelable {

            private String goods_id;
            private String google_id;
            private String goods_price;
            private String price;

            public Items() {
            }

            /**
             * All four fields are strings, so a swapped read order would raise no error; it would
             * silently move values, for example the display price into price.
             */
            protected Items(Parcel in) {
                goods_id = in.readString();
                google_id = in.readString();
                goods_price = in.readString();
                price = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(goods_id);
                dest.writeString(google_id);
                dest.writeString(goods_price);
                dest.writeString(price);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<Items> CREATOR = new Creator<Items>() {
                @Override
                public Items createFromParcel(Parcel in) {
                    return new Items(in);
                }

                @Override
                public Items[] newArray(int size) {
                    return new Items[size];
                }
            };

            public String getGoods_id() {
                return goods_id;
            }

            public String getGoogle_id() {
                return google_id;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
