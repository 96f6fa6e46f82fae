package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.ql.tcma.R;

/**
 * Base of the layout bindings: finds a layout's views (the root by its tag "layout/<name>_0", untagged
 * views by the ids the binding gives, others by their tag "binding_<n>") and keeps the binding on its root.
 */
public abstract class DataBindingBase {

    /** Layouts included in a binding's layout; the bindings here include none. */
    public static class IncludedLayouts {
    }

    private final View root;

    protected DataBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        Object tag = view.getTag();
        int index = -1;
        if (tag instanceof String && ((String) tag).startsWith("layout/")) {
            String name = (String) tag;
            index = Integer.parseInt(name.substring(name.lastIndexOf('_') + 1));
        } else if (tag instanceof String && ((String) tag).startsWith("binding_")) {
            index = Integer.parseInt(((String) tag).substring("binding_".length()));
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds);
            }
        }
    }

    protected void setRootTag(View view) {
        view.setTag(R.id.dataBinding, this);
    }

    protected void requestRebind() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    protected abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    public View getRoot() {
        return root;
    }

    public void unbind() {
        root.setTag(R.id.dataBinding, null);
    }
}
