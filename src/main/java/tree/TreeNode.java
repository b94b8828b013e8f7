package tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of a TreeAdapter: child 0 is the item it was made with, shown always; the other
 * children (items or nodes) show while it is expanded.
 */
public class TreeNode {
    final List<Object> children = new ArrayList<>();
    TreeAdapter<?> adapter;
    TreeNode parent;
    private boolean expanded;

    public TreeNode(Object item) {
        children.add(item);
        if (item instanceof TreeItem) {
            ((TreeItem<?>) item).node = this;
        }
    }

    public void add(Object child) {
        if (child instanceof TreeNode) {
            ((TreeNode) child).parent = this;
        }
        children.add(child);
    }

    public Object getChild(int index) {
        return children.get(index);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggleExpanded() {
        expanded = !expanded;
        TreeNode root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        if (root.adapter != null) {
            root.adapter.refresh();
        }
    }
}
