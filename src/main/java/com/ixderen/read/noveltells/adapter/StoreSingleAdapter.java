/*
 * Lays out a store page as one RecyclerView list: an optional banner row first, then one row per
 * label, each drawn by a view picked from the label's numeric style. The constructor copies the
 * banner and label lists out of the StoreBean and records whether any banners exist. getItemCount,
 * getItemViewType and onBindViewHolder all shift positions by one when that flag is set.
 * onCreateViewHolder builds the view for a style number, the holder keeps it in the one matching
 * field, and binding hands the presenter and data to that view. addLastStyle1Data grows the last
 * style-1 label and redraws the list.
 */
package com.ixderen.read.noveltells.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.BannerItemStore;
import com.ixderen.read.noveltells.bean.StoreBean;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.view.store.StoreBannerView;
import com.ixderen.read.noveltells.view.store.StoreStyle10View;
import com.ixderen.read.noveltells.view.store.StoreStyle11View;
import com.ixderen.read.noveltells.view.store.StoreStyle1View;
import com.ixderen.read.noveltells.view.store.StoreStyle2View;
import com.ixderen.read.noveltells.view.store.StoreStyle3View;
import com.ixderen.read.noveltells.view.store.StoreStyle4View;
import com.ixderen.read.noveltells.view.store.StoreStyle5View;
import com.ixderen.read.noveltells.view.store.StoreStyle6View;
import com.ixderen.read.noveltells.view.store.StoreStyle7View;
import com.ixderen.read.noveltells.view.store.StoreStyle8View;
import com.ixderen.read.noveltells.view.store.StoreStyle9View;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class StoreSingleAdapter extends RecyclerView.Adapter<StoreSingleAdapter.StoreSingleViewHolder> {


    /**
     * Label rows report their style as the view type, so this value shares one number space with
     * the styles 1 to 11 handled in onCreateViewHolder.
     */
    private static final int VIEW_TYPE_BANNER = 0;
    /**
     * Set only in the constructor, from whether the copied banner list is non-empty; nothing in
     * this class changes it later, so the leading banner row is fixed for the adapter's life.
     */
    private boolean hasBanner = false;
    private List<BannerItemStore> bannerList;
    /**
     * Only the outer list is a new ArrayList; the label objects in it are the same ones the
     * StoreBean holds, so books appended by addLastStyle1Data land in those shared labels too.
     */
    private List<StroreBookcLable> list;
    private StorePresenter presenter;

    /**
     * bean.getBanner() and bean.getLabel() must not return null, since ArrayList.addAll throws on
     * a null collection.
     */
    public StoreSingleAdapter(StoreBean bean, StorePresenter presenter) {
        this.presenter = presenter;
        bannerList = new ArrayList<>();
        list = new ArrayList<>();
        bannerList.addAll(bean.getBanner());
        list.addAll(bean.getLabel());
        if (bannerList.size() > 0) {
            hasBanner = true;
        } else {
            hasBanner = false;
        }
    }

    /**
     * Appends the books to the first label found, scanning from the end, whose style is 1 and
     * whose book list is not null, then stops; labels of other styles or with a null list are
     * passed over, and if none qualifies the books are dropped.
     */
    public void addLastStyle1Data(List<StroreBookcLable.Book> list) {
        // 使用倒序 ，而且模式 为 1 的
        if (this.list.size() <= 0) {
            // An empty label list returns here without refreshing the view.
            return;
        }
        // Example: with labels styled [1, 2, 1, 3] the loop checks index 3, then 2, and adds the
        // books to the label at index 2, never reaching index 0.
        for (int i = this.list.size() - 1; i >= 0; i--) {
            StroreBookcLable lable = this.list.get(i);
            if (lable != null && lable.style == 1) {
                // 存在 用来加载
                ArrayList<StroreBookcLable.Book> bookList = lable.list;
                if (bookList != null) {
                    bookList.addAll(list);
                    break;
                }

            }
        }
        // Redraws every row, so the style-1 row is bound again with its lengthened book list.
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // All banners share one row: two banners and three labels give four rows, no banners and
        // three labels give three.
        if (hasBanner) {
            return list.size() + 1;
        }
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With a banner, position p maps to label p - 1; for example position 3 reads the label at
        // index 2.
        if (hasBanner) {
            if (position == 0) {
                return VIEW_TYPE_BANNER;
            } else {
                return list.get(position - 1).style;
            }
        } else {
            return list.get(position).style;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull StoreSingleViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_BANNER) {
            holder.bindData(bannerList);
        } else {
            // Turns the adapter position into a label index by removing the banner slot, so
            // position 1 binds the label at index 0.
            if (hasBanner) {
                position = position - 1;
            }
            // Bounds check on the label index before reading the list; a null label leaves the row
            // unbound.
            if (position < list.size()) {
                StroreBookcLable lable = list.get(position);
                if (lable != null) {
                    // The index passed on counts labels only, not the banner row.
                    holder.bindItemData(lable, position);
                }
            }
        }
    }

    @NonNull
    @Override
    public StoreSingleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each of style numbers 1 to 11 gets its own view class; any other number leaves view
        // null.
        BaseViewGroup view ;
        if (viewType == VIEW_TYPE_BANNER) {
            view = new StoreBannerView(parent.getContext());
        } else if (viewType == 1) {
            view = new StoreStyle1View(parent.getContext());
        } else if (viewType == 2) {
            view = new StoreStyle2View(parent.getContext());
        } else if (viewType == 3) {
            view = new StoreStyle3View(parent.getContext());
        } else if (viewType == 4) {
            view = new StoreStyle4View(parent.getContext());
        } else if (viewType == 5) {
            view = new StoreStyle5View(parent.getContext());
        } else if (viewType == 6) {
            view = new StoreStyle6View(parent.getContext());
        } else if (viewType == 7) {
            view = new StoreStyle7View(parent.getContext());
        } else if (viewType == 8) {
            view = new StoreStyle8View(parent.getContext());
        } else if (viewType == 9) {
            view = new StoreStyle9View(parent.getContext());
        } else if (viewType == 10) {
            view = new StoreStyle10View(parent.getContext());
        } else if (viewType == 11) {
            view = new StoreStyle11View(parent.getContext());
        } else {
            view = null;
        }
        return new StoreSingleViewHolder(view);
    }

    /**
     * Takes effect only for rows bound after this call, because the presenter is handed to each
     * view during binding.
     */
    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Keeps the row view in whichever one of its twelve typed fields matches the view's class; all
     * other fields stay null, and the null checks in bindData and bindItemData rely on that to
     * skip views of another kind.
     */
    class StoreSingleViewHolder extends RecyclerView.ViewHolder {
        private StoreBannerView bannerView;

        private StoreStyle1View style1View;

        private StoreStyle2View style2View;

        private StoreStyle3View style3View;

        private StoreStyle4View style4View;

        private StoreStyle5View style5View;

        private StoreStyle6View style6View;

        private StoreStyle7View style7View;

        private StoreStyle8View style8View;

        private StoreStyle9View style9View;

        private StoreStyle10View style10View;

        private StoreStyle11View style11View;

        public StoreSingleViewHolder(@NonNull View view) {
            super(view);
            if (view != null) {
                if (view instanceof StoreBannerView) {
                    bannerView = (StoreBannerView) view;
                } else if (view instanceof StoreStyle1View) {
                    style1View = (StoreStyle1View) view;
                } else if (view instanceof StoreStyle2View) {
                    style2View = (StoreStyle2View) view;
                } else if (view instanceof StoreStyle3View) {
                    style3View = (StoreStyle3View) view;
                } else if (view instanceof StoreStyle4View) {
                    style4View = (StoreStyle4View) view;
                } else if (view instanceof StoreStyle5View) {
                    style5View = (StoreStyle5View) view;
                } else if (view instanceof StoreStyle6View) {
                    style6View = (StoreStyle6View) view;
                } else if (view instanceof StoreStyle7View) {
                    style7View = (StoreStyle7View) view;
                } else if (view instanceof StoreStyle8View) {
                    style8View = (StoreStyle8View) view;
                } else if (view instanceof StoreStyle9View) {
                    style9View = (StoreStyle9View) view;
                } else if (view instanceof StoreStyle10View) {
                    style10View = (StoreStyle10View) view;
                } else if (view instanceof StoreStyle11View) {
                    style11View = (StoreStyle11View) view;
                }
            }
        }

        /**
         * Does nothing unless this holder was built around a banner view; the presenter is set
         * before the banner list is bound.
         */
        public void bindData(List<BannerItemStore> bannerList) {
            if (bannerView != null) {
                bannerView.setPresenter(presenter);
                bannerView.bindData(bannerList);
            }
        }

        /**
         * Picks the target view by the label's style, which normally equals the view type this
         * holder was built for; if the two differ, the matching field is null and nothing is
         * bound.
         */
        public void bindItemData(StroreBookcLable lable, int position) {

            if (lable.style == 1) {
                if (style1View != null) {
                    style1View.setPresenter(presenter);
                    style1View.bindData(lable, position);
                }
            } else if (lable.style == 2) {
                if (style2View != null) {
                    style2View.setPresenter(presenter);
                    style2View.bindData(lable, position);
                }
            } else if (lable.style == 3) {
                if (style3View != null) {
                    style3View.setPresenter(presenter);
                    style3View.bindData(lable, position);
                }
            } else if (lable.style == 4) {
                if (style4View != null) {
                    style4View.setPresenter(presenter);
                    style4View.bindData(lable, position);
                }
            } else if (lable.style == 5) {
                if (style5View != null) {
                    style5View.setPresenter(presenter);
                    style5View.bindData(lable, position);
                }
            } else if (lable.style == 6) {
                if (style6View != null) {
                    style6View.setPresenter(presenter);
                    style6View.bindData(lable, position);
                }
            } else if (lable.style == 7) {
                if (style7View != null) {
                    style7View.setPresenter(presenter);
                    style7View.bindData(lable, position);
                }
            } else if (lable.style == 8) {
                if (style8View != null) {
                    style8View.setPresenter(presenter);
                    style8View.bindData(lable, position);
                }
            } else if (lable.style == 9) {
                if (style9View != null) {
                    style9View.setPresenter(presenter);
                    style9View.bindData(lable, position);
                }
            } else if (lable.style == 10) {
                if (style10View != null) {
                    style10View.setPresenter(presenter);
                    style10View.bindData(lable, position);
                }
            } else if (lable.style == 11) {
                if (style11View != null) {
                    style11View.setPresenter(presenter);
                    style11View.bindData(lable, position);
                }
            }
        }

    }

}
