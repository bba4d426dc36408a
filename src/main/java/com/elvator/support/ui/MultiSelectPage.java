/*
 * Keeps a list page in multi-select mode, with a header item at index 0 that swaps between
 * select-all and deselect-all. Header clicks check or uncheck every other row and replace the
 * header in place. Row clicks toggle one row's check. Both announce the new state through speech
 * and then refresh the list.
 */
package com.elvator.support.ui;

import com.elvator.common.R;
import com.elvator.common.SpeechManager;
import com.elvator.common.view.BaseListItem;
import com.elvator.common.view.ListItem;

import java.util.List;

public abstract class MultiSelectPage extends ListItemCallback {

    /**
     * Matched by reference in onActionItemClicked.
     */
    protected ListItem selectAllItem;

    protected ListItem deselectAllItem;

    protected MultiSelectPage() {
        super(null);
    }

    @Override
    public void onActionItemClicked(ListItem listItem) {
        // Swapping index 0 assumes selectAllAndAddHeader put the header there; any other action
        // item only triggers the refresh.
        if (listItem == selectAllItem) {
            setAllSelected(true);
            getListItems().set(0, deselectAllItem);
            SpeechManager.getInstance().speak(this.activity.getString(R.string.all_selected));
        } else if (listItem == deselectAllItem) {
            setAllSelected(false);
            getListItems().set(0, selectAllItem);
            SpeechManager.getInstance().speak(this.activity.getString(R.string.deselected));
        }
        notifyDataSetChanged();
    }

    @Override
    public void onItemClicked(BaseListItem item) {
        // Toggles first, so the spoken message reflects the new state.
        item.setChecked(!item.isChecked());
        if (item.isChecked()) {
            SpeechManager.getInstance().speak(activity.getString(R.string.selected));
        } else {
            SpeechManager.getInstance().speak(activity.getString(R.string.not_selected));
        }
        notifyDataSetChanged();
    }

    @Override
    public void selectAllAndAddHeader(List<BaseListItem> viewItems) {
        for (BaseListItem viewItem : viewItems) {
            viewItem.setCheckable(true);
        }
        // Inserted after the loop, so the header itself is never marked checkable.
        viewItems.add(0, selectAllItem);
    }

    protected void setAllSelected(boolean allSelected) {
        List<BaseListItem> viewItems = getListItems();
        // Index 0 holds the select/deselect-all header item.
        for (int i = 1; i < viewItems.size(); i++) {
            BaseListItem viewItem = viewItems.get(i);
            viewItem.setChecked(allSelected);
        }
    }

    public abstract void refreshList();

    public void clearSelection() {
        // Unlike setAllSelected, this also includes the header at index 0.
        for (BaseListItem viewItem : getListItems()) {
            viewItem.setCheckable(false);
            viewItem.setChecked(false);
        }
    }

    @Override
    public String getEnterMultiSelectText() {
        return activity.getString(R.string.enter_multi_select);
    }
}
