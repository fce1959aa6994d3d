// Stand-in for com.libra.superrecyclerview.expand.ExpandAdapter (a library no registry serves),
// written from the app's callers: a two-level list of groups, each followed by its children while
// it is expanded; a tap on a group's row folds or unfolds it.
package com.libra.superrecyclerview.expand;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ExpandAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    private List<?> parents = new ArrayList<>();
    private Map<?, ? extends List<?>> children;
    private final Set<Object> expanded = new HashSet<>();
    private final List<ExpandItem> items = new ArrayList<>();

    public abstract VH onCreateParentViewHolder(ViewGroup parent, int viewType);

    public abstract VH onCreateChildViewHolder(ViewGroup parent, int viewType);

    /** position is the row's, indent the group's index among the groups. */
    public abstract void onBindParentViewHolder(VH holder, Object item, boolean isExpanded, int position, int indent);

    public abstract void onBindChildViewHolder(VH holder, ExpandItem item, int position);

    /**
     * Shows the groups in that order, each with the list the map holds for it. The lists are read
     * again on each change, so a list changed in place (a row moved) shows as it now is.
     */
    public void setList(List<?> parents, Map<?, ? extends List<?>> children, boolean expandAll) {
        this.parents = parents;
        this.children = children;
        expanded.clear();
        if (expandAll) expanded.addAll(parents);
        syncItems();
        notifyDataSetChanged();
    }

    /** Rebuilds the rows from the groups and their lists, without telling the views. */
    public void syncItems() {
        items.clear();
        for (Object parent : parents) {
            items.add(new ExpandItem(parent, null));
            List<?> list = children == null ? null : children.get(parent);
            if (list == null || !expanded.contains(parent)) continue;
            for (Object child : list) items.add(new ExpandItem(parent, child));
        }
    }

    public ExpandItem getItem(int position) {
        return items.get(position);
    }

    /** Folds an unfolded group, or unfolds a folded one. */
    public void toggle(Object parent) {
        if (!expanded.remove(parent)) expanded.add(parent);
        syncItems();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isParent() ? TYPE_PARENT : TYPE_CHILD;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == TYPE_PARENT ? onCreateParentViewHolder(parent, viewType) : onCreateChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        final ExpandItem item = items.get(position);
        if (item.isParent()) {
            onBindParentViewHolder(holder, item.getParent(), expanded.contains(item.getParent()), position,
                    parents.indexOf(item.getParent()));
            holder.itemView.setOnClickListener(v -> toggle(item.getParent()));
        } else {
            onBindChildViewHolder(holder, item, position);
        }
    }
}
