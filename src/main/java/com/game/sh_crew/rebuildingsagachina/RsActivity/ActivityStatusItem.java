/*
 * Pages through the item library. An ItemLibraryList sized to the five slots supplies each page's
 * items, and showPage writes their names into the slots and sets the two paging buttons from the
 * page number. Next and Back move the list one page and redraw, each only when the same bound that
 * enables its button allows it.
 */
package com.game.sh_crew.rebuildingsagachina.RsActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.game.sh_crew.rebuildingsagachina.R;
import com.game.sh_crew.rebuildingsagachina.RsProcess.RsResource;
import com.game.sh_crew.rebuildingsagachina.item.ItemTable;
import com.game.sh_crew.rebuildingsagachina.item.model.ItemLibraryList;
import com.game.sh_crew.rebuildingsagachina.state.ButtonState;
import com.game.sh_crew.rebuildingsagachina.state.Item;
import com.game.sh_crew.rebuildingsagachina.state.Logger;

import java.util.List;

/**
 * アイテム図鑑画面: the completion of the item library and its items, five a page; items not
 * yet owned show as unknown.
 */
public class ActivityStatusItem extends BaseActivity
{
    /**
     * The array's length is the page size handed to ItemLibraryList, so adding a slot id here
     * changes how many items a page holds.
     */
    private static final int[] ITEM_SLOTS = {R.id.item_slot_1, R.id.item_slot_2, R.id.item_slot_3,
            R.id.item_slot_4, R.id.item_slot_5};

    private TextView messageView = null;
    private TextView nextButton = null;
    private TextView backButton = null;

    private ItemLibraryList library = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Logger.begin();

        screenName = this.getClass().getSimpleName();
        super.onCreate(savedInstanceState);
        new RsResource().create(this);

        messageView = ButtonState.createView(findViewById(R.id.item_message), this);
        nextButton = ButtonState.createView(findViewById(R.id.item_next), this);
        backButton = ButtonState.createView(findViewById(R.id.item_back), this);

        library = new ItemLibraryList(ITEM_SLOTS.length, this);
        showPage(library.getPageItems());

        Logger.end();
    }

    private void showPage(List<Item> items)
    {
        for (int i = 0; i < ITEM_SLOTS.length; i++) {
            // A slot past the page's items stays empty: on a last page holding 2 items, slots 3 to
            // 5 show nothing.
            String name = "";
            if (i < items.size()) {
                // The id "unknown" marks an item not yet owned and shows the localized unknown
                // label; any other id is looked up in ItemTable for its name.
                name = "unknown".equals(items.get(i).getId())
                        ? getString(R.string.item_library_unknown)
                        : ItemTable.findById(items.get(i).getId(), this).name;
            }
            ButtonState.createView(findViewById(ITEM_SLOTS[i]), this).setText(name);
        }
        // Pages count from 1. With 3 pages, page 1 has Next on and Back off, page 2 has both on,
        // and page 3 has Next off and Back on; with a single page both stay off.
        if (library.getPage() < library.getPageCount()) {
            ButtonState.enable(nextButton);
        } else {
            ButtonState.disable(nextButton);
        }
        if (library.getPage() > 1) {
            ButtonState.enable(backButton);
        } else {
            ButtonState.disable(backButton);
        }
    }

    /**
     *「つぎへ」押下時のイベント処理
     *
     * @param view Viewオブジェクト
     */
    public void CLICK_NEXT(View view)
    {
        Logger.begin();

        // The bound is checked again, so a click that arrives anyway never moves past the last
        // page.
        if (library.getPage() < library.getPageCount()) {
            showPage(library.nextPage());
        }

        Logger.end();
    }

    /**
     *「まえへ」押下時のイベント処理
     *
     * @param view Viewオブジェクト
     */
    public void CLICK_BACK(View view)
    {
        Logger.begin();

        if (library.getPage() > 1) {
            showPage(library.previousPage());
        }

        Logger.end();
    }

    /**
     *「もどる」押下時のイベント処理
     *
     * @param view Viewオブジェクト
     */
    public void CLICK_RETURN(View view)
    {
        Logger.begin();

        finish();

        Logger.end();
    }

    public TextView getMessageView()
    {
        return messageView;
    }
}
