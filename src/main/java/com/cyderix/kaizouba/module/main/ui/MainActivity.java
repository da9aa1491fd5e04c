/*
 * Hosts three tabs in one content frame: a home web page, a car list web page and a "mine" screen.
 * Each show method resets all tab icons and labels to their normal look, hides every fragment
 * created so far, highlights its own tab, and then either creates and adds its fragment on first
 * use or shows the existing one. Fragments are created once and kept, so each tab keeps its state
 * while the user switches between them. Methods taking a LoadResult refresh URLs after login,
 * clear state after logout, and switch tabs on request.
 */
package com.cyderix.kaizouba.module.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.base.BaseAppCompatActivity;
import com.cyderix.kaizouba.base.LoadResult;
import com.cyderix.kaizouba.module.main.config.MainConfigManager;
import com.cyderix.kaizouba.module.mine.user.ui.MineFragment;
import com.cyderix.kaizouba.module.mine.userlogin.session.UserSession;
import com.cyderix.kaizouba.util.AnalyticsUtils;
import com.cyderix.kaizouba.util.DeviceUtils;
import com.cyderix.kaizouba.util.StringUtils;
import com.cyderix.kaizouba.view.webview.WebViewFragment;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.c;
import org.greenrobot.eventbus.j;

/**
 * 启动后的主界面
 */
public class MainActivity extends BaseAppCompatActivity {

    /**
     * Assigned in initData before the first showHomeTab; every show method needs it, so none may
     * run earlier.
     */
    private FragmentManager fragmentManager;
    /**
     * Null until the home tab is first shown; the null checks in the hide, result and login code
     * rely on that.
     */
    private HomeFragment homeFragment;
    private WebViewFragment webViewFragment;
    private MineFragment mineFragment;
    /**
     * 1000 is home, 1001 the car list and 1002 mine, written at the start of the matching show
     * method.
     */
    private int currentTabId = 1000;

    /**
     * TAG_HOME keys the login handler and TAG_LOGOUT the logout handler further down.
     */
    private final static String TAG_HOME = "event_main_activity_login_tag";
    private final static String TAG_LOGOUT = "event_main_activity_quit_tag";


    @Bind(R.id.imv_home_page)
    ImageView homeTabImg;
    @Bind(R.id.tv_home_page)
    TextView homeTabText;

    @Bind(R.id.imv_car_list)
    ImageView carlistTabImg;
    @Bind(R.id.tv_car_list)
    TextView carlistTabText;

    @Bind(R.id.imv_mine)
    ImageView mineTabImg;
    @Bind(R.id.tv_mine)
    TextView mineTabText;

    @Bind(R.id.content)
    FrameLayout content; //显示内容

    @Bind(R.id.rl_home_page)
    View homeTabView;
    @Bind(R.id.rl_car_list)
    View carlistTabView;
    @Bind(R.id.rl_mine)
    View mineTabView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreateBundle(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        DeviceUtils.setTransparentStatusBar(this);
        // Paired with the c.a().b(this) call in onDestroy.
        c.a().a(this);
        fragmentManager = getSupportFragmentManager();
        // Fragments that the system restores after a recreation hold no URLs: they are dropped
        // and the tabs are built anew.
        FragmentTransaction restored = fragmentManager.beginTransaction();
        // Without this pass, restored fragments would sit in the frame while the null fields make
        // the show methods add fresh copies on top.
        for (Fragment fragment : fragmentManager.getFragments()) {
            restored.remove(fragment);
        }
        // commitNow applies the removals at once, so they finish before showHomeTab adds the new
        // home fragment.
        restored.commitNow();

        showHomeTab(); //初始化首页tab

    }


    /**
     * 隐藏所有Fragment
     *
     * @param fragmentTransaction transaction
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        // Tabs never opened have no fragment yet and are skipped.
        if (homeFragment != null)
            fragmentTransaction.hide(homeFragment);

        if (webViewFragment != null)
            fragmentTransaction.hide(webViewFragment);

        if (mineFragment != null)
            fragmentTransaction.hide(mineFragment);

    }


    /**
     * 首页加载url
     */
    private void loadHomeUrl() {
        // The configured URL wins whenever it is non-blank; a null, empty or blank value falls
        // back to the fixed default. homeFragment must already exist when this runs.
        if (!StringUtils.isBlank(MainConfigManager.getInstance().getHelpUrl())) {
            homeFragment
                    .setUrl(MainConfigManager.getInstance().getHelpUrl());
        } else {
            homeFragment
                    .setUrl("https://portal.example/Jump?ReturnUrl=http%3a%2f%2fcars.example%3fsource%3d2523%26channel%3d2471");  //默认首页
        }
    }

    /**
     * 车辆列表页加载url
     */

    private void loadCarListUrl() {
        // Same rule as loadHomeUrl, but for the car list URL; webViewFragment must already exist.
        if (!StringUtils.isBlank(MainConfigManager.getInstance().getServiceUrl())) {
            webViewFragment
                    .setUrl(MainConfigManager.getInstance().getServiceUrl());
        } else {
            webViewFragment
                    .setUrl("https://portal.example/Jump?ReturnUrl=http%3a%2f%2fcars.example%2fwww%2flist%2f%3fsource%3d2521%26channel%3d2471");  //默认车辆列表
        }
    }


    /**
     * 显示首页
     */
    public void showHomeTab() {
        currentTabId = 1000;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Resetting every tab before highlighting this one leaves exactly one tab highlighted,
        // whatever was selected before.
        resetTabs();
        hideFragments(ft);
        homeTabImg.setImageResource(R.mipmap.tc_tab_home_selected);
        homeTabText.setTextColor(getResources().getColor(R.color.color_font_orange));

        // On the first visit the URL is set before the fragment is added. Later visits only show
        // the existing fragment, so its page is not loaded again here.
        if (null == homeFragment) {
            homeFragment = new HomeFragment();
            homeFragment.setOpenNewPageEnabled(true);
            loadHomeUrl();
            ft.add(R.id.content, homeFragment);
        } else {

            ft.show(homeFragment);
        }
        // Allowing state loss lets a tab switch go through even after the activity state has been
        // saved, for example when a handler below calls it. If that happens, the switch is not
        // kept in the saved state.
        ft.commitAllowingStateLoss();

    }

    /**
     * 显示车辆列表
     */
    public void showCarListTab() {
        currentTabId = 1001;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        resetTabs();
        hideFragments(ft);
        carlistTabImg.setImageResource(R.mipmap.tc_tab_newcar_selected);
        carlistTabText.setTextColor(getResources().getColor(R.color.color_font_orange));

        // Created on first visit with a title and its URL from loadCarListUrl; later visits reuse
        // it.
        if (null == webViewFragment) {
            webViewFragment = new WebViewFragment();
            webViewFragment.setTitle(getString(R.string.tab_find_car));
            webViewFragment.setIsOpenNewPage(true);
            loadCarListUrl();
            ft.add(R.id.content, webViewFragment);
        } else {
            ft.show(webViewFragment);
        }
        ft.commitAllowingStateLoss();
    }


    /**
     * 显示我的界面
     */
    public void showMineTab() {
        currentTabId = 1002;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        resetTabs();
        hideFragments(ft);
        mineTabImg.setImageResource(R.mipmap.tc_tab_my_selected);
        mineTabText.setTextColor(getResources().getColor(R.color.color_font_orange));

        // The mine fragment needs no URL, so it is only created and added.
        if (null == mineFragment) {
            mineFragment = new MineFragment();
            ft.add(R.id.content, mineFragment);
        } else {
            ft.show(mineFragment);
        }
        ft.commitAllowingStateLoss();
    }


    /**
     * 恢复Tab
     */
    public void resetTabs() {
        homeTabImg.setImageResource(R.mipmap.tc_tab_home_normal);
        homeTabText.setTextColor(getResources().getColor(R.color.gray));

        carlistTabImg.setImageResource(R.mipmap.tc_tab_newcar_normal);
        carlistTabText.setTextColor(getResources().getColor(R.color.gray));

        mineTabImg.setImageResource(R.mipmap.tc_tab_may_normal);
        mineTabText.setTextColor(getResources().getColor(R.color.gray));
    }


    @Override
    public void onBackPressed() {
        // Moves the whole task to the background instead of finishing, so the tabs and their
        // fragments stay alive.
        moveTaskToBack(true);
    }


    @OnClick(R.id.rl_car_list)
    public void onCarListClick(View v) {
        showCarListTab();
        // The analytics event is sent after the tab switch, once per click.
        AnalyticsUtils.trackEvent(this, "zhaoche_PV");

    }

    @OnClick(R.id.rl_home_page)
    public void onHomeClick(View v) {
        showHomeTab();
        AnalyticsUtils.trackEvent(this, "shouye_PV");
    }


    @OnClick(R.id.rl_mine)
    public void onMineClick(View v) {
        showMineTab();
        AnalyticsUtils.trackEvent(this, "wode_PV");
    }


    @Override
    protected void onDestroy() {
        // Undoes the call made in initData before the activity is torn down.
        c.a().b(this);
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the home fragment receives forwarded results; the other two tabs get none from
        // here.
        if (homeFragment != null) {
            homeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @j(a = TAG_HOME, b = ThreadMode.MainThread)
    public void onLoginCompleted(LoadResult result){
        // The user is shown only when the mine fragment is attached.
        if(mineFragment!=null&&mineFragment.isAdded()) {
            mineFragment.showUserInfo(UserSession.getInstance().getUser());
        }
        // Each web tab that already exists re-reads its URL from the config and gets a flag set.
        // Tabs not yet created pick up the config URL when first shown.
        if(homeFragment != null) {
            loadHomeUrl();
            homeFragment.reloadOnShow = true;
        }
        if(webViewFragment != null) {
            loadCarListUrl();
            webViewFragment.isUpdateUser = true;
        }

    }

    @j(a = TAG_LOGOUT, b = ThreadMode.MainThread)
    public void onQuitChangeCompleted(LoadResult result){
        // Logout touches only the mine and home fragments; the car list fragment is left as it is.
        if(mineFragment!=null) {
            mineFragment.showLoggedOutState();
        }
        if(homeFragment != null){
            homeFragment.clearCookies();
        }
    }

    /**
     * 页面要求回到找车 Tab（goHome）
     */
    @j(a = "event_tab_to_new_car_tag", b = ThreadMode.MainThread)
    public void onTabToNewCar(LoadResult result){
        // Goes through the same path as a tap on the car list tab, but sends no analytics event.
        showCarListTab();
    }

    /**
     * 页面要求回到我的 Tab（支付结果）
     */
    @j(a = "event_go_my_fragment_tag", b = ThreadMode.MainThread)
    public void onGoMyFragment(LoadResult result){
        // Goes through the same path as a tap on the mine tab, but sends no analytics event.
        showMineTab();
    }

}
