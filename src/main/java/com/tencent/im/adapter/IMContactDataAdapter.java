/*
 * Builds a flat list of contact rows for a ListView from an IContactDataProvider. fill asks the
 * provider for items matching a TextQuery and drops those the filter rejects or whose group the
 * strategy does not have. It groups the rest in the strategy's order and sorts each group.
 * Non-data rows come first, then each group behind its label row, and the label positions go into
 * indexes, the map a LivIndex reads. Subclasses hook in through onNonDataItems, onPreReady,
 * onPostLoad and onLoadFinish, and each item type is drawn by a registered holder class built by
 * reflection.
 */
package com.tencent.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.im.liv.LetterIndexView;
import com.tencent.im.liv.LivIndex;
import com.tencent.im.model.AbsContactItem;
import com.tencent.im.model.ItemTypes;
import com.tencent.im.model.ContactGroupStrategy;
import com.tencent.im.model.ContactItem;
import com.tencent.im.model.ContactItemFilter;
import com.tencent.im.model.LabelItem;
import com.tencent.im.query.IContactDataProvider;
import com.tencent.im.query.TextQuery;
import com.tencent.im.viewholder.AbsContactViewHolder;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A contact list: the rows that are not data (onNonDataItems) first, then the provider's items
 * cut into the strategy's sections, each under a label row when its group has a title, sorted by
 * name. Each item type is drawn by the view holder class registered for it.
 */
public class IMContactDataAdapter extends BaseAdapter {
    private final Context context;
    private final ContactGroupStrategy groupStrategy;
    private final IContactDataProvider dataProvider;
    /**
     * Maps item type to holder class. The sparse array keeps its keys sorted, so a type's index
     * here serves as its view type.
     */
    private final SparseArray<Class<? extends AbsContactViewHolder<? extends AbsContactItem>>> viewHolderMap = new SparseArray<>();
    private final List<AbsContactItem> items = new ArrayList<>();
    /**
     * Maps a label title to the position of its label row. The same map object is refilled on
     * every fill, so a LivIndex made once keeps seeing the current positions.
     */
    private final Map<String, Integer> indexes = new HashMap<>();
    /**
     * Items for which filter returns true are left out of the list. Items matching disableFilter
     * stay listed but are disabled.
     */
    private ContactItemFilter filter;
    private ContactItemFilter disableFilter;
    private boolean multi;
    private int from;
    /**
     * Set by the first fill; it lets load skip work when nothing needs reloading.
     */
    private boolean loaded;

    public IMContactDataAdapter(Context context, ContactGroupStrategy groupStrategy, IContactDataProvider dataProvider) {
        this.context = context;
        this.groupStrategy = groupStrategy;
        this.dataProvider = dataProvider;
    }

    /**
     * Register every type before the adapter is set on a ListView, since the ListView reads
     * getViewTypeCount at that point.
     */
    public void addViewHolder(int itemType, Class<? extends AbsContactViewHolder<? extends AbsContactItem>> viewHolder) {
        viewHolderMap.put(itemType, viewHolder);
    }

    public void setFilter(ContactItemFilter filter) {
        this.filter = filter;
    }

    public void setDisableFilter(ContactItemFilter disableFilter) {
        this.disableFilter = disableFilter;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    public boolean getMulti() {
        return multi;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getFrom() {
        return from;
    }

    public LivIndex createLivIndex(ListView listView, LetterIndexView livIndex, TextView tvHit, ImageView ivBk) {
        return new LivIndex(listView, livIndex, tvHit, ivBk, indexes);
    }

    /**
     * Loads all the items; without reload, only when nothing is loaded yet. false when nothing
     * was done.
     */
    public boolean load(boolean reload) {
        // For example, load(false) fills the first time and returns false afterwards, while
        // load(true) always refills.
        if (!reload && loaded) {
            return false;
        }
        onPreReady();
        fill(null);
        return true;
    }

    /** Shows the items that match the text (all of them for an empty text). */
    public void query(String text) {
        onPreReady();
        // An empty text is turned into null, so onPostLoad reports it as a full load.
        fill(TextUtils.isEmpty(text) ? null : text);
    }

    private void fill(String text) {
        List<AbsContactItem> sources = dataProvider.provide(new TextQuery(text));
        // The strategy is the TreeMap's comparator, so the groups come out in its order whatever
        // order the provider gives.
        TreeMap<String, List<AbsContactItem>> groups = new TreeMap<>(groupStrategy);
        int count = 0;
        if (sources != null) {
            for (AbsContactItem item : sources) {
                // count covers only the items that survive this filter and the group check, so the
                // empty flag in onPostLoad ignores non-data rows.
                if (filter != null && filter.filter(item)) {
                    continue;
                }
                String group = groupStrategy.belongs(item);
                if (!groupStrategy.has(group)) {
                    continue;
                }
                List<AbsContactItem> list = groups.get(group);
                if (list == null) {
                    list = new ArrayList<>();
                    groups.put(group, list);
                }
                list.add(item);
                count++;
            }
        }
        // The old rows are cleared only after the provider call, so a provide that throws leaves
        // them in place.
        items.clear();
        indexes.clear();
        List<AbsContactItem> nonData = onNonDataItems();
        if (nonData != null) {
            items.addAll(nonData);
        }
        for (Map.Entry<String, List<AbsContactItem>> entry : groups.entrySet()) {
            String title = groupStrategy.getTitle(entry.getKey());
            // A group with an empty title gets no label row and no index entry; its items follow
            // the previous group directly.
            if (!TextUtils.isEmpty(title)) {
                // The label row's own position is recorded. For example, with two non-data rows,
                // the first titled group gets index 2 and its first item sits at 3.
                indexes.put(title, items.size());
                items.add(new LabelItem(title));
            }
            sortItems(entry.getValue());
            items.addAll(entry.getValue());
        }
        loaded = true;
        notifyDataSetChanged();
        onPostLoad(count == 0, text, text == null);
        onLoadFinish();
    }

    @SuppressWarnings("unchecked")
    private static void sortItems(List<AbsContactItem> list) {
        List<ContactItem> contacts = new ArrayList<>();
        for (AbsContactItem item : list) {
            // A group holding any item that is not a ContactItem keeps its provider order, because
            // the method returns before touching the list.
            if (!(item instanceof ContactItem)) {
                return;
            }
            contacts.add((ContactItem) item);
        }
        Collections.sort(contacts);
        list.clear();
        list.addAll(contacts);
    }

    /** Rows that stand before the data, such as function entries; none by default. */
    protected List<AbsContactItem> onNonDataItems() {
        return null;
    }

    protected void onPreReady() {
    }

    /**
     * After a load: empty when no data item was found, the query text (null for a full load), and
     * whether it was a full load.
     */
    protected void onPostLoad(boolean empty, String queryText, boolean all) {
    }

    protected void onLoadFinish() {
    }

    /** The item each holder was made for. */
    private final Map<AbsContactViewHolder<?>, AbsContactItem> madeFor = new WeakHashMap<>();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AbsContactItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // A ListView needs at least one view type, even when no holder is registered.
        return Math.max(1, viewHolderMap.size());
    }

    @Override
    public int getItemViewType(int position) {
        int index = viewHolderMap.indexOfKey(items.get(position).getItemType());
        // An unregistered type gets view type 0, shared with the first registered type; getView
        // then returns a blank view for it.
        return index < 0 ? 0 : index;
    }

    @Override
    public boolean isEnabled(int position) {
        AbsContactItem item = getItem(position);
        // Out-of-range positions and items matching disableFilter cannot be clicked.
        return item != null && (disableFilter == null || !disableFilter.filter(item));
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsContactItem item = items.get(position);
        AbsContactViewHolder<AbsContactItem> holder = null;
        // A recycled view's holder is taken from its tag, which was set when the holder was made.
        if (convertView != null && convertView.getTag() instanceof AbsContactViewHolder) {
            holder = (AbsContactViewHolder<AbsContactItem>) convertView.getTag();
        }
        Class<? extends AbsContactViewHolder<? extends AbsContactItem>> cls = viewHolderMap.get(item.getItemType());
        // a function row's holder inflated the layout of its own function, so it serves no other
        if (holder == null || cls == null || holder.getClass() != cls
                || item.getItemType() == ItemTypes.FUNC && madeFor.get(holder) != item) {
            if (cls == null) {
                // Without a holder class the row cannot be drawn, so the recycled view or an empty
                // View stands in for it.
                return convertView != null ? convertView : new View(context);
            }
            try {
                // Holders need a no-argument constructor, which may be private since it is made
                // accessible. Any failure becomes an IllegalStateException naming the class.
                Constructor<?> constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                holder = (AbsContactViewHolder<AbsContactItem>) constructor.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + cls.getName(), e);
            }
            holder.create(context, item);
            holder.getView().setTag(holder);
            // Recorded so that a function row reuses only the holder made for that same item. The
            // weak keys let an entry go once its holder is no longer referenced.
            madeFor.put(holder, item);
        }
        // refresh runs on every call, for new and reused holders alike, and also receives the
        // adapter and the position.
        holder.refresh(this, position, item);
        return holder.getView();
    }
}
