/*
 * Hosts the main tabs in a paging view and keeps the tab bar, the shelf's delete bar and a stored
 * position value in step with the selected tab. initView collects the tab labels in the same order
 * that initData adds the fragments, so a label's index in tabViews is also its pager page. Both
 * methods add the task entry only for themes 3 and 4. selectTab is the path for switching tabs
 * from clicks, from the startup choice and from SelectedTab events, and onResume rewrites its
 * position value. EventBus messages from the fragments drive the delete bar, the Mine red dot and
 * scheme links.
 */
package com.ixderen.read.noveltells;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixderen.read.lib_admax.AdMaxCoreManager;
import com.ixderen.read.noveltells.activity.UserRecommendActivity;
import com.ixderen.read.noveltells.activity.adapter.MainPageAdapter;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.config.ReaderConfig;
import com.ixderen.read.noveltells.eventbus.FragmentMessage;
import com.ixderen.read.noveltells.eventbus.SelectedTab;
import com.ixderen.read.noveltells.eventbus.ToActivity;
import com.ixderen.read.noveltells.fragment.MineFragment;
import com.ixderen.read.noveltells.fragment.ShelfFragment;
import com.ixderen.read.noveltells.fragment.StoreFragment;
import com.ixderen.read.noveltells.fragment.TaskFragment;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.utils.CustomerSchemeUtils;
import com.ixderen.read.noveltells.view.MyViewPager;
import com.dorretra.R;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.utils.AppThemesUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * Main page: a tab host of Shelf (0), Store (1), Task (2, themes 3 and 4 only) and Mine (last).
 * Tabs switch on SelectedTab; the shelf's edit mode swaps the tab bar for a delete bar; push links
 * (ToActivity) go through CustomerSchemeUtils. The launch extras ("openBook") are the shelf's
 * arguments.
 */
public class Main2Activity extends BaseActivity {

    private MyViewPager viewPager;
    private View layoutTab, layoutDelete;
    private TextView textViewDelete, textViewMineRedPoint;
    /**
     * Index i is pager page i. The list holds 3 or 4 labels depending on the theme, so Mine is
     * always the last index.
     */
    private final List<TextView> tabViews = new ArrayList<>();
    private ShelfFragment shelfFragment;
    private int appTheme;
    /**
     * Stays -1 until the first selectTab, and saveIntoActivity writes nothing while it is -1.
     */
    private int currentTab = -1;

    @Override
    protected int getThemedLayoutId(int appTheme) {
        return R.layout.activity_main2;
    }

    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        // Kept in a field because initView, initData and selectTab all branch on it. Themes
        // outside 2 to 5 keep the activity's existing style.
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 2 || appTheme == 3) {
            setTheme(R.style.AppTheme_common_heynovel);
        } else if (appTheme == 4) {
            setTheme(R.style.AppTheme_common_readfun);
        } else if (appTheme == 5) {
            setTheme(R.style.AppTheme_common_t);
        }
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.main_viewpager);
        layoutTab = findViewById(R.id.layout_tab);
        layoutDelete = findViewById(R.id.layout_delete);
        textViewDelete = findViewById(R.id.textview_delete);
        textViewMineRedPoint = findViewById(R.id.textview_mine_red_point);
        tabViews.add((TextView) findViewById(R.id.tab_shelf));
        tabViews.add((TextView) findViewById(R.id.tab_store));
        // The task tab exists only where the task centre is a tab rather than a page.
        if (appTheme == 3 || appTheme == 4) {
            TextView taskTab = findViewById(R.id.tab_task);
            taskTab.setVisibility(View.VISIBLE);
            tabViews.add(taskTab);
        }
        tabViews.add((TextView) findViewById(R.id.tab_mine));
    }

    @Override
    protected void initData() {
        List<Fragment> fragments = new ArrayList<>();
        shelfFragment = new ShelfFragment();
        Bundle extras = getIntent().getExtras();
        // The shelf's arguments are never null; an intent without extras gives it an empty Bundle.
        shelfFragment.setArguments(extras != null ? extras : new Bundle());
        fragments.add(shelfFragment);
        fragments.add(new StoreFragment());
        if (appTheme == 3 || appTheme == 4) {
            fragments.add(new TaskFragment());
        }
        fragments.add(new MineFragment());

        viewPager.setAdapter(new MainPageAdapter(getSupportFragmentManager(), fragments));
        // The limit equals the page count (3 or 4), so every page stays alive off screen and
        // switching tabs does not recreate fragments.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setScanScroll(false);

        // Preloads the rewarded ad that the task centre, the check-in dialogs and the reader show.
        AdMaxCoreManager.getInstance().initializeSdk(this, 1, null);

        // An empty shelf opens on the store.
        int shelfCount = LitePal.where("isAddBookSelf = ?", "1").find(BaseBook.class).size();
        // Selecting here also writes the first position value, since currentTab stops being -1.
        selectTab(shelfCount > 0 ? 0 : 1);

        // A new user whom the splash did not send into a book is shown the recommendations, once.
        if (ReaderApplication.isFirstLaunch && extras != null && extras.getBoolean("openBook", false)) {
            // The flag is cleared before the activity starts, so later launches of this page in
            // the same process skip the recommendations.
            ReaderApplication.isFirstLaunch = false;
            startActivity(new Intent(this, UserRecommendActivity.class));
        }
    }

    @Override
    protected void afterInitData() {
        super.afterInitData();
        // Listeners are attached after initView has filled tabViews, so the task tab gets one
        // whenever it is present.
        for (TextView tab : tabViews) {
            tab.setOnClickListener(this);
        }
        textViewDelete.setOnClickListener(this);
    }

    /**
     * Delete is checked first. Any other id is matched against the tab labels, and the index found
     * is the page to show. Clicks on any other view do nothing.
     */
    @Override
    protected void onSingleClick(View v) {
        int id = v.getId();
        if (id == R.id.textview_delete) {
            shelfFragment.deleteSelectedItems();
            return;
        }
        for (int i = 0; i < tabViews.size(); i++) {
            if (tabViews.get(i).getId() == id) {
                selectTab(i);
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reader writes 1 while it is open; coming back restores the current tab's value.
        saveIntoActivity();
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Out-of-range indexes are ignored rather than clamped. For example, a SelectedTab position of
     * 3 does nothing when only three tabs exist.
     */
    private void selectTab(int index) {
        if (index < 0 || index >= tabViews.size()) {
            return;
        }
        currentTab = index;
        // Passing false switches the page without the scroll animation.
        viewPager.setCurrentItem(index, false);
        // The selected colour depends on the theme, and every other label gets one fixed
        // unselected colour.
        int selectColor = appTheme == 3 ? Color.parseColor("#B348FE")
                : appTheme == 4 ? Color.parseColor("#9300FF")
                : appTheme == 5 ? Color.parseColor("#FC7436")
                : appTheme == 1 || appTheme == 2 ? Color.parseColor("#FA7199")
                : Color.parseColor("#686BFB");
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setTextColor(i == index ? selectColor : Color.parseColor("#8E8E93"));
        }
        saveIntoActivity();
    }

    /**
     * ReaderConfig.intoActivity tells the fragments where the user is: 2 store, 3 mine (1 is the
     * reader's); the shelf and task tabs store 0.
     */
    private void saveIntoActivity() {
        if (currentTab < 0) {
            return;
        }
        // With four tabs, index 2 (task) falls through to 0 and index 3 gives 3. With three tabs,
        // index 2 is Mine and gives 3.
        int value = 0;
        if (currentTab == 1) {
            value = 2;
        } else if (currentTab == tabViews.size() - 1) {
            value = 3;
        }
        AppPrefs.putSharedInt(this, ReaderConfig.intoActivity, value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedTab(SelectedTab selectedTab) {
        if (selectedTab != null) {
            selectTab(selectedTab.position);
        }
    }

    /**
     * Shelf: the delete bar replaces the tab bar while editing and shows the selected count. Mine:
     * the red dot on its tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFragmentMessage(FragmentMessage message) {
        if (message == null) {
            return;
        }
        if ("fragment_message_shelf".equals(message.type)) {
            if ("fragment_message_shelf_show_delete".equals(message.message)) {
                // The label is reset to its plain form whenever edit mode starts; the count
                // arrives later through the reference message.
                textViewDelete.setText("Delete");
                layoutTab.setVisibility(View.GONE);
                layoutDelete.setVisibility(View.VISIBLE);
            } else if ("fragment_message_shelf_hide_delete".equals(message.message)) {
                layoutDelete.setVisibility(View.GONE);
                layoutTab.setVisibility(View.VISIBLE);
            } else if ("fragment_message_shelf_reference_delete".equals(message.message)) {
                // For example, a count of 2 shows "Delete(2)", while zero or a negative count
                // shows "Delete".
                textViewDelete.setText(message.count > 0 ? "Delete(" + message.count + ")" : "Delete");
            }
        } else if ("fragment_message_mine".equals(message.type)) {
            if ("fragment_message_mine_red_point_reference".equals(message.message)) {
                // A true flag shows the dot on the Mine tab, and false hides it.
                textViewMineRedPoint.setVisibility(message.flag ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToActivity(ToActivity toActivity) {
        // Events without a url are dropped before they reach the scheme handler.
        if (toActivity != null && toActivity.url != null) {
            CustomerSchemeUtils.SchemeTo(this, toActivity.url);
        }
    }
}
