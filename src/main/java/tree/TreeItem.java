package tree;

import androidx.databinding.ViewDataBinding;

/** A row of a TreeAdapter: the layout it is drawn from and how it fills that layout's binding. */
public abstract class TreeItem<B extends ViewDataBinding> {
    /** The node this item heads, when it heads one. */
    protected TreeNode node;

    public abstract int getLayout();

    public abstract void bind(B binding);
}
