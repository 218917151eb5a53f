/*
 * Describes one row of a list menu and supplies the adapters that render such rows. Items with
 * type 1 are headers inflated from a header layout. Other items are rows whose icon, title,
 * subtitle, checked state and two optional click callbacks are bound through MenuItemViewHolder.
 * BaseMenuAdapter does that binding, StyledMenuAdapter then picks rounded or plain backgrounds by
 * position, and RadioMenuAdapter swaps in a radio layout. Every adapter reads items from the list
 * it holds, which setItems replaces.
 */
package com.evsanor.pressreader.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;

import java.util.List;

public class MenuItem2 {
    /**
     * Drives the row's activated state, or the radio check in RadioMenuAdapter.
     */
    public boolean checked = false;
    public boolean enabled = true;
    /**
     * 1 marks a header row. The checked-item constructor uses 0, which RadioMenuAdapter treats as
     * a selectable entry.
     */
    public int type;
    public int iconResId;
    /**
     * When nonzero, this replaces the adapter's default row layout for this item only.
     */
    public int layoutResId;
    protected String title;
    /**
     * Shown in the count view, which is hidden when this is null or empty.
     */
    public String subtitle;
	Bitmap icon;
    /**
     * action handles a click on the whole row, and listener handles a click on the right-hand icon
     * area. Either may be null, which leaves that target unclickable.
     */
    public MenuItemClickListener action;
    public MenuItemClickListener listener;
    public Object tag;
	/**
	 * Applied only when positive. StyledMenuAdapter sets its own background afterward, which
	 * replaces it.
	 */
	int backgroundResId;

    public MenuItem2() {
    }

    public MenuItem2(int actionType, int iconResId, String title, String subtitle, MenuItemClickListener action) {
        this.type = actionType;
        this.iconResId = iconResId;
        this.title = title;
        this.subtitle = subtitle;
        this.action = action;
    }

    /**
     * Creates an item of type 0 with the given checked state.
     */
    public MenuItem2(int iconResId, String title, String subtitle, boolean checked, MenuItemClickListener action) {
        this(0, iconResId, title, subtitle, action);
        this.checked = checked;
    }

    /**
     * Creates a header row with a title only: no icon, subtitle or action.
     */
    public MenuItem2(int headerType, String title) {
        this(headerType, 0, title, null, null);
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }

    /**
     * Zero hides the right icon area in getView. Subclasses return a drawable id to show it.
     */
    public int getRightIconResId() {
        return 0;
    }

    public final void setListener(MenuItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Binds MenuItem2 rows to views through a theme-wrapped context, so inflated layouts resolve
     * the given theme's attributes.
     */
    public static class BaseMenuAdapter extends BaseAdapter {
        protected final Context context;
        protected int headerLayoutRes, itemLayoutRes;
        public List<MenuItem2> items;

        public BaseMenuAdapter(Context context, List<MenuItem2> items) {
            this(context, items, R.style.Theme_Pressreader_Light);
        }

        public BaseMenuAdapter(Context context, List<MenuItem2> items, int themeId) {
            headerLayoutRes = R.layout.menu_list_item_header_light;
            itemLayoutRes = R.layout.menu_list_item_light;
            this.context = new ContextThemeWrapper(context, themeId);
            this.items = items;
        }
        
        /**
         * Takes the row layout first, then the header layout.
         */
        public final void setLayoutResIds(int itemLayoutId, int headerLayoutId) {
            itemLayoutRes = itemLayoutId;
            headerLayoutRes = headerLayoutId;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return items != null ? items.size() : 0;
        }

        public final MenuItem2 getItemAt(int index) {
            // Throws for an out-of-range index, as List.get does.
            return items.get(index);
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @TargetApi(11)
        @Override
        public View getView(int position, View existingView, ViewGroup parent) {
            MenuItem2 item = items.get(position);
            // Header rows are always inflated anew, and the recycled view is ignored.
            if(item.type == 1) {
                existingView = LayoutInflater.from(context).inflate(headerLayoutRes, parent, false);
                String title = item.title;

                View root = existingView;
                TextView view = (TextView)root.findViewById(R.id.title);
                if(view != null) {
                    if(title == null) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setText(title);
                        view.setVisibility(View.VISIBLE);
                    }
                }
                View divider = root.findViewById(R.id.divider);
                if(divider != null) {
                    // The divider is hidden only on the first row, so a header at position 0 has
                    // no line above it.
                    divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                }
            } else {
                int itemLayoutId = item.layoutResId != 0 ? item.layoutResId : itemLayoutRes;
                // The layout id is stored as the view id. A recycled view is reused only if it
                // came from the same layout; otherwise a new view is inflated and tagged with that
                // id.
                if(existingView == null ||
                        existingView.getId() != itemLayoutId) {
                    existingView = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
                    existingView.setId(itemLayoutId);
                }
                if(item.backgroundResId > 0) {
                    existingView.setBackgroundResource(item.backgroundResId);
                }
                // setActivated exists from API 11 on, so older devices skip the highlight.
                if (android.os.Build.VERSION.SDK_INT >= 11) {
                    existingView.setActivated(item.checked);
                }
                // The holder hides the count and right-icon area again on each bind, so nothing
                // shown for an earlier item lingers.
                final MenuItemViewHolder holder = new MenuItemViewHolder(existingView);
                if(holder.icon != null) {
                    holder.icon.setImageResource(item.iconResId);
                    if(item.icon != null) {
                        holder.icon.clearColorFilter();
                    }
                }
                holder.title.setText(item.title);
                if(holder.count != null) {
                    holder.count.setText(item.subtitle);
                    holder.count.setVisibility(TextUtils.isEmpty(item.subtitle) ? View.GONE : View.VISIBLE);
                }
                if(holder.rightIcon != null) {
                    final int rightIconResId = item.getRightIconResId();
                    holder.rightIcon.setImageResource(rightIconResId);
                    // The default 0 keeps the area hidden even when listener is set.
                    holder.rightParent.setVisibility(rightIconResId != 0 ? View.VISIBLE : View.GONE);
                    // A recycled view drops the click listener of an earlier item.
                    if(item.listener != null) {
                        holder.rightParent.setOnClickListener(new MenuItemViewClickListener(this, item, position));
                    } else {
                        holder.rightParent.setOnClickListener(null);
                        holder.rightParent.setClickable(false);
                    }
                }
                // setOnClickListener makes a view clickable even when given null, so clickability
                // is switched off explicitly afterward, as it is for the right icon area above.
                if(item.action != null) {
                    existingView.setOnClickListener(new MenuItemActionClickListener(this, item, position));
                } else {
                    existingView.setOnClickListener(null);
                    existingView.setClickable(false);
                }
                existingView.setEnabled(item.enabled);
            }
            return existingView;
        }

        public final void setItems(List<MenuItem2> items) {
            // Stores the given list reference as is and asks attached views to redraw.
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * Overrides each row's background by position after the base binding.
     */
    public static class StyledMenuAdapter extends BaseMenuAdapter {
        private final int topRoundedBg = R.drawable.menu_list_item_bg_light_rounded_top;
        private final int bottomRoundedBg = R.drawable.menu_list_item_bg_light_rounded_bottom;
        private final int itemBg = R.drawable.menu_list_item_bg_light;
        private final int headerBg = R.drawable.menu_list_header_bg_light_top_rounded;
        private final int itemBgColor = R.color.menu_list_bg_light;

        public StyledMenuAdapter(Context context, List<MenuItem2> items) {
            super(context, items);
        }

		@Override
        public View getView(int position, View existingView, ViewGroup parent) {
            View result = super.getView(position, existingView, parent);
            if(getItemAt(position).type == 1) {
                // A header at the top gets the rounded header background, and later headers get
                // the plain list color.
                result.setBackgroundResource(position == 0 ? headerBg : itemBgColor);
            } else {
                // Example with three rows: row 0 gets the rounded top, row 2 the rounded bottom
                // and row 1 the plain background. A single row matches position 0 first, so it
                // gets only the rounded top.
                if(position == 0) {
                    result.setBackgroundResource(topRoundedBg);
                } else if(position == getCount() - 1) {
                    result.setBackgroundResource(bottomRoundedBg);
                } else {
                    result.setBackgroundResource(itemBg);
                }
            }
            return result;
        }
    }

    /**
     * Uses a radio row layout and shows the checked flag as a radio check rather than an activated
     * highlight.
     */
    public static final class RadioMenuAdapter extends StyledMenuAdapter {
        public RadioMenuAdapter(Context context, List<MenuItem2> items) {
            super(context, items);
            itemLayoutRes = R.layout.menu_list_item_light_radio;
        }

        @Override
        public final View getView(int position, View existingView, ViewGroup parent) {
            View view = super.getView(position, existingView, parent);
            // Only type 0 rows are changed; headers and other types keep the base binding.
            if (getItemAt(position).type == 0) {
                if (android.os.Build.VERSION.SDK_INT >= 11) {
                    // Clears the activation that the base adapter set from checked, so only the
                    // radio shows the state.
                    view.setActivated(false);
                }
                View auxView = view.findViewById(R.id.title);
                if(auxView instanceof CheckedTextView) {
                    ((CheckedTextView)auxView).setChecked(getItemAt(position).checked);
                }
            }
            return view;
        }
    }

    /**
     * Looks up the row's child views on each bind. icon, count, rightIcon and rightParent may be
     * null if the layout lacks them, while getView uses title without a null check.
     */
    public final static class MenuItemViewHolder {
        public final View root;
        public final ImageView icon;
        public final TextView title;
        public final TextView count;
        public final ImageView rightIcon;
        public final View rightParent;

        public MenuItemViewHolder(View root) {
            this.root = root;
            icon = (ImageView) root.findViewById(R.id.image);
            title = (TextView) root.findViewById(R.id.title);
            count = (TextView) root.findViewById(R.id.count);
            if(count != null)
                count.setVisibility(View.GONE);
            rightIcon = (ImageView) root.findViewById(R.id.imageRight);
            // getView shows or hides this parent whenever rightIcon exists, so a layout with
            // imageRight needs imageRightParent too.
            rightParent = root.findViewById(R.id.imageRightParent);
            if(rightParent != null) {
                rightParent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives the clicked item and the position it had when its row was bound.
     */
    public interface MenuItemClickListener {
        void onItemClick(MenuItem2 item, int index);
    }
}
