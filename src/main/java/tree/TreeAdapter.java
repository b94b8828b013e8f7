/*
 * Flattens a forest of plain items and TreeNode groups into the rows a RecyclerView shows. add
 * stores a root and links a node to this adapter, so that toggling any node can reach refresh.
 * refresh rebuilds the rows by a depth-first walk and then redraws the whole list. Each row's
 * layout id doubles as its view type, so onCreateViewHolder inflates that layout and
 * onBindViewHolder lets the row fill its binding.
 */
package tree;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A list of items and expandable groups (TreeNode), each item drawn through its layout's binding. */
public class TreeAdapter<T> extends RecyclerView.Adapter<TreeAdapter.BindingHolder> {
    private final List<Object> roots = new ArrayList<>();
    /**
     * Rebuilt from roots on every refresh and never edited in place, so positions always match the
     * current expansion state.
     */
    private final List<TreeItem<ViewDataBinding>> visible = new ArrayList<>();

    public void add(Object item) {
        if (item instanceof TreeNode) {
            ((TreeNode) item).adapter = this;
        }
        roots.add(item);
        refresh();
    }

    void refresh() {
        visible.clear();
        for (Object root : roots) {
            collect(root);
        }
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private void collect(Object item) {
        if (item instanceof TreeNode) {
            TreeNode node = (TreeNode) item;
            // A node always contributes its child 0, and recurses if that child is itself a node;
            // its other children appear only while it is expanded. For example, a node holding a
            // header and two items gives one row when collapsed and three when expanded.
            collect(node.children.get(0));
            for (int i = 1; node.isExpanded() && i < node.children.size(); i++) {
                collect(node.children.get(i));
            }
        } else {
            visible.add((TreeItem<ViewDataBinding>) item);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return visible.get(position).getLayout();
    }

    @NonNull
    @Override
    public BindingHolder onCreateViewHolder(@NonNull ViewGroup parent, int layout) {
        return new BindingHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BindingHolder holder, int position) {
        visible.get(position).bind(holder.binding);
    }

    @Override
    public int getItemCount() {
        return visible.size();
    }

    public static class BindingHolder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        BindingHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
