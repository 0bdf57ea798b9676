/*
 * A four-column grid of product tiles for one menu. Construction starts a GetContentList request,
 * and onSuccess turns each returned content into a tile. Tile focus sets selectedIndex, which
 * dispatchKeyEvent uses for D-pad moves. Moves the grid can't make go unhandled, so a parent such
 * as PagesContainer can act on them.
 */
package com.zalveno.qdguanghan.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.boyile.tg.shop.R;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.appbase.prj.bmtv.protocol.GetContentList;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.activity.ShopDetailActivityV2;
import com.zalveno.tvui.widget.RecyclingNetworkImageView;

import java.util.List;

public class GridPage extends GridLayout implements IAppBaseCallback {
    public interface OnChangeInfoListener {
        void onFocusRectChanged(Rect rect);

        /**
         * Called with the focused tile's 1-based position and the total tile count.
         */
        void onInfoChanged(GridPage currentPage, int currentPageIdx, int pageCount);
    }

    private static final int COLUMNS = 4;

    private final GetMenuData.Menu menu;
    private OnChangeInfoListener listener;
    /**
     * Position of the focused tile. It stays -1 until the first tile takes focus, and D-pad
     * handling is off while it is -1.
     */
    private int selectedIndex = -1;

    public GridPage(Context context, int index, GetMenuData.Menu menu, boolean singlePage) {
        super(context);
        this.menu = menu;
        setColumnCount(COLUMNS);
        // The page itself holds focus until its tiles arrive.
        setFocusable(true);
        // Descendants are offered focus first, so once tiles exist they take it instead of the
        // page.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        new GetContentList(context, Config.getInstance()).setMenuId(menu.getId()).execute(new AppBaseHandler(this));
    }

    public String getTitle() { return menu.getTitle(); }
    public void setOnChangeInfoListener(OnChangeInfoListener listener) { this.listener = listener; }

    private View createTile(GetContentListData.Content content, int position) {
        // Inflated without attaching; onSuccess adds it, so position equals its child index. The
        // price gets two decimals, e.g. 12.5 shows as ￥12.50.
        View tile = LayoutInflater.from(getContext()).inflate(R.layout.item_grid_page, this, false);
        ((RecyclingNetworkImageView) tile.findViewById(R.id.tile_image)).setImageUrl(content.getImageUrl());
        ((TextView) tile.findViewById(R.id.tile_title)).setText(content.getTitle());
        ((TextView) tile.findViewById(R.id.tile_price)).setText(String.format("￥%.2f", content.getPrice()));
        tile.setOnClickListener(v -> getContext().startActivity(
                new Intent(getContext(), ShopDetailActivityV2.class).putExtra("contentid", content.getId())));
        tile.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) select(position);
        });
        return tile;
    }

    private void select(int position) {
        selectedIndex = position;
        if (listener == null) return;
        int column = position % COLUMNS;
        boolean last = column == COLUMNS - 1 || position == getChildCount() - 1;
        // The Rect flags edges: left is 1 in column 0, and right is 1 in the last column or on the
        // last tile. Position 3 gives (0,0,1,0); position 4 of 10 gives (1,0,0,0); position 6 of 7
        // gives (0,0,1,0).
        listener.onFocusRectChanged(new Rect(column == 0 ? 1 : 0, 0, last ? 1 : 0, 0));
        listener.onInfoChanged(this, position + 1, getChildCount());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Focused children get the event first; only keys they leave unused are handled here.
        if (super.dispatchKeyEvent(event)) return true;
        if (event.getAction() != KeyEvent.ACTION_DOWN || selectedIndex < 0) return false;
        int key = event.getKeyCode();
        int column = selectedIndex % COLUMNS;
        int target = -1;
        if (key == KeyEvent.KEYCODE_DPAD_LEFT && column > 0) target = selectedIndex - 1;
        else if (key == KeyEvent.KEYCODE_DPAD_RIGHT && column < COLUMNS - 1) target = selectedIndex + 1;
        else if (key == KeyEvent.KEYCODE_DPAD_UP) target = selectedIndex - COLUMNS;
        else if (key == KeyEvent.KEYCODE_DPAD_DOWN) target = selectedIndex + COLUMNS;
        // Moves off the grid return false so the parent can take them, such as UP from index 2
        // (target -2) or LEFT from column 0. Example: from index 5, DOWN targets 9, which is taken
        // only if there are at least 10 tiles.
        return target >= 0 && target < getChildCount() && getChildAt(target).requestFocus();
    }

    @Override
    public void onSuccess(IProtocol protocol) {
        List<GetContentListData.Content> contents = ((GetContentList) protocol).getData().getContents();
        for (int i = 0; i < contents.size(); i++) addView(createTile(contents.get(i), i));
        // If the page itself held focus while loading, it hands focus to the first tile.
        if (isFocused() && getChildCount() > 0) getChildAt(0).requestFocus();
    }

    @Override
    public void onError(IProtocol protocol) {
    }

    @Override
    public void onNetworkError(IProtocol protocol) {
    }
}
