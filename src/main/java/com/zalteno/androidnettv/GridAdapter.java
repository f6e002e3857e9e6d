/*
 * Supplies GridItem entries to an AdapterView and highlights one selected cell. getView fills each
 * cell's image and title from its item, then paints the cell light grey when its position equals
 * selectedPosition and transparent otherwise. setSelectedPosition moves the selection and asks the
 * view to redraw, so at most one cell is highlighted.
 */
package com.zalteno.androidnettv;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lalink48.livenettv.R;

import java.util.List;

public class GridAdapter extends BaseAdapter {

    private Context context;
    private List<GridItem> items;
    /**
     * Starts at 0, so the first cell is highlighted before any selection is made.
     */
    private int selectedPosition = 0;

    public GridAdapter(Context context, List<GridItem> list) {
        super();
        this.context = context;
        this.items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public GridItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so an item's id changes if the list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        // Reuses a recycled cell when the view supplies one and inflates the layout only when it
        // does not.
        if (view == null) {
            view = View.inflate(context, R.layout.player_grid_item_layout, null);
        }

        GridItem item = getItemAt(position);

        ImageView imageView = view.findViewById(R.id.imageview_1);
        TextView textView = view.findViewById(R.id.textview_1);
        imageView.setImageResource(item.getImageResource());
        textView.setText(item.getTitle());


        RelativeLayout rootlayout = view.findViewById(R.id.rootlayout);

        // Both branches set the colour because a recycled cell still has the background of the
        // position it showed before.
        if (selectedPosition == position) {
            rootlayout.setBackgroundColor(Color.LTGRAY);
        } else {
            rootlayout.setBackgroundColor(Color.TRANSPARENT);
        }

        return view;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redraws the visible cells so the old highlight is cleared and the new one is drawn.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }


}
