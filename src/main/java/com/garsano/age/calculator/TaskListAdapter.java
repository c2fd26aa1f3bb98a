/*
 * Shows a list of EventListName entries, such as those from getListsWithAll, as rows giving each
 * list's name and how many tasks it holds. Task counts are fetched once in the constructor from
 * getTaskCountsByList and matched to rows by id in getView.
 */
package com.garsano.age.calculator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import model.EventListName;

import java.util.List;

class TaskListAdapter extends ArrayAdapter
  {
    private final int itemLayout;
    private final LayoutInflater inflater;
    private final List items;
    private final List<EventListName> subtotals;

    @Override
    public EventListName getItem(int position)
      {
        // The cast requires every element of items to be an EventListName.
        return (EventListName) this.items.get(position);
      }

    public TaskListAdapter(Context context, int layout, int textViewResourceId, List items)
      {
        super(context, layout, textViewResourceId, items);
        this.itemLayout = layout;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TaskDatabaseHelper dbHelper = new TaskDatabaseHelper(this.getContext());
        // Counts are read only here, so tasks added or removed later do not show until a new
        // adapter is built.
        this.subtotals = dbHelper.getTaskCountsByList();
      }

    @Override
    public int getCount()
      {
        return this.items.size();
      }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
      {
        // Dropdown rows reuse the same layout and binding as the closed view.
        return getView(position, convertView, parent);
      }

    @Override
    public long getItemId(int position)
      {
        return position;
      }

    @Override
    public int getItemViewType(int position)
      {
        return 0;
      }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
      {
        ViewHolder holder;
        View v = convertView;

        if (v == null)
          {
            holder = new ViewHolder();
            v = this.inflater.inflate(this.itemLayout, parent, false);
            holder.listNameView = v.findViewById(R.id.txt_listname);
            holder.subtotalView = v.findViewById(R.id.txt_subtotal);
            v.setTag(holder);
          }
        else
          {
            holder = (ViewHolder) v.getTag();
          }

        // object item based on the position
        EventListName obj = (EventListName) this.items.get(position);
        // assign values
        holder.listNameView.setText(obj.getName());
        // Cleared first because a recycled view may still show another row's count. Rows with no
        // matching subtotal, such as "-1" and "-2" or an empty list, stay blank.
        holder.subtotalView.setText("");

        for (EventListName item : this.subtotals)
          {
            if (item.getId().equals(obj.getId()))
              {
                holder.subtotalView.setText("" + (item.getCount()));
              }
          }

        return v;
      }

    static class ViewHolder
      {
        TextView listNameView;
        TextView subtotalView;
      }

    @Override
    public int getViewTypeCount()
      {
        return 1;
      }
  }
