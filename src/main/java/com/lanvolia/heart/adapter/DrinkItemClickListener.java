/*
 * Handles a tap on a drink row's right-hand view by reporting the tapped position to the adapter's
 * callbacks, deleting that drink through DrinkDao and asking the DAO to refresh its list.
 */
package com.lanvolia.heart.adapter;

import android.view.View;

import com.lanvolia.heart.dao.DrinkDao;
import com.lanvolia.heart.model.TbV3DrinkModel;

class DrinkItemClickListener implements View.OnClickListener {

    final DrinkListAdapter adapter;
    final TbV3DrinkModel drink;

    DrinkItemClickListener(DrinkListAdapter adapter, TbV3DrinkModel drink) {
        this.adapter = adapter;
        this.drink = drink;
    }

    @Override
    public void onClick(View view) {
        // When the adapter has no callbacks, nothing happens, including the delete.
        if (adapter.callbacks != null) {
            // The tag is the Integer row index that DrinkListAdapter.getView sets on this view;
            // any other tag type makes this cast throw.
            int position = (int) (view.getTag());
            adapter.callbacks.onItemClick2(view, position);
            DrinkDao.getInstance().delete(drink);
            DrinkDao.getInstance().refreshDrinkList();
        }
    }
}
