/*
 * Shows one category menu as a row of GridPage pages, with a LabelContainer of labels above them
 * and left and right prompts that name the neighbouring pages. loadMenu runs on create, on a new
 * intent and on restore: it reads the current menu from saved state or the intent, then takes menu
 * data from HomeDataKeeper or requests it through GetMenu. showMenuPages builds one page per child
 * menu, or a single page for the menu itself with the header hidden. The pages report focus edges
 * and page counts back through onFocusRectChanged and onInfoChanged.
 */
package com.zalveno.qdguanghan.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.boyile.tg.shop.R;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.appbase.prj.bmtv.protocol.GetMenu;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.data.DataManager;
import com.zalveno.qdguanghan.data.HomeDataKeeper;
import com.zalveno.qdguanghan.page.GridPage;
import com.zalveno.qdguanghan.ui.LabelContainer;
import com.zalveno.qdguanghan.ui.LimitedShoppingLabelsView;
import com.zalveno.qdguanghan.ui.PagesContainer;
import com.zalveno.qdguanghan.ui.TextViewVertical;

import java.util.List;

public class CategoryActivity extends ActivityBase implements IAppBaseCallback, GridPage.OnChangeInfoListener {
    private View                            headLayout;
    private View                            mainLayout;
    private View                            leftPrompt;
    private View                            rightPrompt;
    private View                            leftArrow;
    private View                            rightArrow;

    private TextViewVertical                leftText;
    private TextViewVertical                rightText;

    private LabelContainer                  indicator;
    private TextView                        titleView;
    private TextView                        productCountView;
    private PagesContainer                  pagesContainer;

    private AppBaseHandler                  handler;
    private GetMenuData                     menuData;
    /**
     * Holds only the id, parent id and title; these come from the intent or saved state and are
     * written back in onSaveInstanceState.
     */
    private GetMenuData.Menu                currentMenu;

    /**
     * The reply arrives in onSuccess through this.handler, so the handler must exist before this
     * is called.
     */
    private void requestMenu(String parentId) {
        new GetMenu( getBaseContext(), Config.getInstance()).setParentId(parentId).execute(this.handler);
    }

    /**
     * Any failure while reading the cache is swallowed and becomes null, which makes loadMenu
     * request the root menu instead.
     */
    private GetMenuData loadCachedMenuData() {
        try {
            return HomeDataKeeper.getInstance(getApplicationContext()).getMenuData();
        } catch(Exception ex) {
        }
        return null;
    }

    private void initViews() {
        this.mainLayout = findViewById(R.id.category_layout_main);
        this.headLayout = findViewById(R.id.category_layout_head);
        this.leftPrompt = findViewById(R.id.category_left_prompt);
        this.leftArrow = findViewById(R.id.category_left_arrow);
        this.rightPrompt = findViewById(R.id.category_right_prompt);
        this.rightArrow = findViewById(R.id.category_right_arrow);
        this.leftText = findViewById(R.id.category_left_text);
        this.rightText = findViewById(R.id.category_right_text);
        this.titleView = findViewById(R.id.category_title);
        this.productCountView = findViewById(R.id.category_product_count);

        this.indicator = findViewById(R.id.category_page_indicator);
        // While the labels hold focus, both prompts are hidden and the main layout slides back to
        // its rest position. When they let go, it slides up by d_71dp. Both moves take 300 ms.
        indicator.setOnHoldFocusListener(new LabelContainer.OnHoldFocusListener() {

            @Override
            public void onHoldFocus(boolean holdFocus) {
                ViewPropertyAnimator animation;
                if (holdFocus){
                    CategoryActivity.this.onFocusRectChanged(new Rect(0, 0, 0, 0));
                    animation = mainLayout.animate().translationY(0);
                } else {
                    int height = getResources().getDimensionPixelOffset(
                            R.dimen.d_71dp);
                    animation = mainLayout.animate().translationY(
                            -height);
                }
                animation.setDuration(300).start();

            }
        });
        this.pagesContainer = findViewById(R.id.category_page_container);
        // Keeps the label row in step with the visible page and routes key presses that leave a
        // page.
        this.pagesContainer.setOnEventListener(new LimitedShoppingLabelsView.OnEventListener() {

            @Override
            public void onPageSelected(int index, int direction) {
                indicator.selectLabel(index);
            }

            @Override
            public void onKeyEvent(int index, int direction) {
                // Back moves focus to the page label while the header is visible, the same as
                // FOCUS_UP; with the header hidden it closes the activity.
                if (CategoryActivity.this.headLayout.getVisibility() == View.VISIBLE && (View.FOCUS_UP == direction || KeyEvent.KEYCODE_BACK == direction)) {
                    indicator.focusLabel(index);
                } else if (KeyEvent.KEYCODE_BACK == direction) {
                    finish();
                }
            }
        });
        indicator.setPager(pagesContainer);
    }

    /**
     * Resets the content view and views on every call, and destroys any old handler before making
     * a new one so replies from an earlier load are not delivered. With no cache it requests the
     * root "0". With a cache that contains the current menu it shows the pages directly; otherwise
     * it requests that menu's id.
     */
    private void loadMenu(Bundle bundle) {
        setContentView(R.layout.activity_category);
        initViews();

        this.currentMenu = new GetMenuData.Menu();
        if(bundle != null) {
            this.currentMenu.setId(bundle.getString("com.zalveno.qdguanghan.activity.MENU.ID"));
            this.currentMenu.setParentId(bundle.getString("com.zalveno.qdguanghan.activity.MENU.PARENTID"));
            this.currentMenu.setTitle(bundle.getString("com.zalveno.qdguanghan.activity.MENU.TITLE"));
        } else {
            this.currentMenu.setId(getIntent().getStringExtra("com.zalveno.qdguanghan.activity.MENU.ID"));
            this.currentMenu.setParentId(getIntent().getStringExtra("com.zalveno.qdguanghan.activity.MENU.PARENTID"));
            this.currentMenu.setTitle(getIntent().getStringExtra("com.zalveno.qdguanghan.activity.MENU.TITLE"));
        }

        if (this.handler != null) this.handler.destroy();
        this.handler = new AppBaseHandler(this);

        this.menuData = this.loadCachedMenuData();
        if( this.menuData == null ) this.requestMenu("0");
        else {
            GetMenuData.Menu menu = this.menuData.findMenu(this.currentMenu.getId());
            if(menu != null) this.showMenuPages();
            else this.requestMenu(currentMenu.getId());
        }
    }

    @Override
    protected boolean isFullscreen() {
        return true;
    }

    @Override
    protected String getPageName() {
        return "CategoryActivity";
    }

    @Override
    public void onSuccess(IProtocol iProtocol) {
        // When the reply has root children, it is cached in DataManager. If it still lacks the
        // current menu, a request for that id follows and pages wait for its reply. An empty root
        // gets the current menu added so showMenuPages still has a menu to show.
        if(iProtocol instanceof GetMenu) {
            this.menuData = ((GetMenu)iProtocol).getData();

            List<GetMenuData.Menu> menus = this.menuData.getChildMenus("0");
            if (menus.size() > 0) {
                DataManager.getInstance().put(GetMenuData.class.getName(), this.menuData);
                GetMenuData.Menu menu = this.menuData.findMenu(this.currentMenu.getId());
                if(menu == null) {
                    this.requestMenu(currentMenu.getId());
                    return;
                }
            } else {
                this.menuData.getMenus().add(this.currentMenu);
            }

            this.showMenuPages();
        }
    }

    /**
     * Rebuilds from scratch, so calling it again after a new intent or reply leaves no pages from
     * before.
     */
    private void showMenuPages() {

        this.indicator.clear();

        this.pagesContainer.removeAllViews();

        this.titleView.setText(this.currentMenu.getTitle());

        boolean singlePage = false;
        List<GetMenuData.Menu> menus = this.menuData.getChildMenus(this.currentMenu.getId());
        // without sub menus the menu itself is shown as the only page
        if(menus.size() == 0) {
            menus.add(this.currentMenu);
            singlePage = true;
            this.headLayout.setVisibility(View.GONE);
            this.productCountView = findViewById(R.id.category_product_count1);
            this.productCountView.setVisibility(View.VISIBLE);
        }
        final int cnt = menus.size();
        for (int i = 0; i < cnt; ++i) {
            // Each page takes its index, its menu and the single-page flag, and it is added both
            // as a label and as a page at the same index.
            GridPage gp = new GridPage(this, i, menus.get(i), singlePage);
            gp.setOnChangeInfoListener(CategoryActivity.this);
            this.indicator.addLabel( gp );
            this.pagesContainer.addPage(i, gp);
        }
        this.pagesContainer.notifyPagesChanged();

        // The 100 ms delay lets the new pages attach before focus moves: to the first label when
        // the header shows, otherwise straight into the first page.
        this.pagesContainer.postDelayed( new Runnable() {

            @Override
            public void run() {
                if (headLayout.getVisibility() == View.VISIBLE) {
                    indicator.focusLabel(0);
                } else {
                    pagesContainer.setCurrentItem(0);
                    pagesContainer.getCurrentChild().requestFocus();
                }
            }

        }, 100 );
    }

    /**
     * Both prompts are hidden on every call and stay hidden while the labels hold focus. A value
     * of 1 in rect.left or rect.right is treated as the edge signal. The left prompt needs a page
     * before the current one. The right prompt needs the current index to be below the count of
     * menuData.getMenus() minus one. Each prompt blinks its arrow and shows the neighbour page's
     * title.
     */
    @Override
    public void onFocusRectChanged(Rect rect) {
        this.leftPrompt.setVisibility(View.GONE);
        this.rightPrompt.setVisibility(View.GONE);

        if (this.indicator.isFocusHeld()){
            return;
        }

        GridPage gp;
        final int currIndex = this.pagesContainer.getCurrentItem();
        if (1 == rect.left && this.pagesContainer.getCurrentItem() > 0) {
            if (View.GONE != this.leftPrompt.getVisibility()) return;

            gp = this.pagesContainer.getPage(currIndex -1);
            if(gp == null) return;

            this.leftPrompt.setVisibility(View.VISIBLE);
            this.leftArrow.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink));
            this.leftText.setText(getString(R.string.press_left_key_to) + gp.getTitle());
        } else if(1 == rect.right && this.menuData.getMenus().size() - 1 > this.pagesContainer.getCurrentItem()) {

            if (View.GONE != this.rightPrompt.getVisibility()) return;

            gp = this.pagesContainer.getPage(currIndex + 1);
            if(gp == null) return;

            this.rightPrompt.setVisibility(View.VISIBLE);
            this.rightArrow.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink));
            this.rightText.setText(getString(R.string.press_right_key_to) + gp.getTitle());
        }
    }

    @Override
    public void onNetworkError(IProtocol iProtocol) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.loadMenu(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Always set by loadMenu, which onCreate calls.
        this.handler.destroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent first makes loadMenu(null) read the new menu extras instead of the
        // old ones.
        this.setIntent(intent);
        this.loadMenu(null);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.loadMenu(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys that loadMenu reads, so a restored activity reopens the same menu.
        outState.putString("com.zalveno.qdguanghan.activity.MENU.ID", this.currentMenu.getId());
        outState.putString("com.zalveno.qdguanghan.activity.MENU.PARENTID", this.currentMenu.getParentId());
        outState.putString("com.zalveno.qdguanghan.activity.MENU.TITLE", this.currentMenu.getTitle());
    }

    @Override
    public void onError(IProtocol iProtocol) {
    }

    @Override
    public void onInfoChanged(GridPage currentPage, int currentPageIdx, int pageCount) {
        // Reports from pages other than the one on screen are ignored. Page 2 of 5, for example,
        // shows "2/5".
        if(currentPage.equals(this.pagesContainer.getCurrentChild())) {
            StringBuffer buf = new StringBuffer();
            buf.append(currentPageIdx).append("/").append(pageCount);
            this.productCountView.setText(buf);
        }

    }
}
