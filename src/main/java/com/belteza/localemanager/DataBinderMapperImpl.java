/*
 * Resolves the single layout this module owns, layout_select_language, to its generated binding
 * class, so the data binding framework can build a binding from an inflated view. The static block
 * fills INTERNAL_LAYOUT_ID_LOOKUP when the class loads, before any method reads it. getDataBinder
 * turns a resource id into a local constant and checks the root view's tag before constructing the
 * binding, and getLayoutId does the reverse lookup from a tag through LayoutBinding. Layouts
 * missing from the table give null, which leaves them to the mappers returned by
 * collectDependencies.
 */
package com.belteza.localemanager;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.databinding.LayoutBinding;

import com.hl.deeniyat.prayertimes.R;

import localebinding.LayoutSelectLanguageBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * SparseIntArray.get returns 0 for a missing key, so local constants start at 1 and 0 means
     * the layout belongs to another module.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

    private static final int LAYOUT_LAYOUT_SELECT_LANGUAGE = 1;

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_select_language, LAYOUT_LAYOUT_SELECT_LANGUAGE);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.belteza.common.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingInnerComponent, View view, int layoutId) {
        // For a layout id from elsewhere this is 0, the check below fails, and the method returns
        // null instead of throwing.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_LAYOUT_SELECT_LANGUAGE: {
                    // A known layout with an unexpected tag is an error rather than a null result,
                    // so the tag text must match exactly.
                    if ("layout/layout_select_language_0".equals(tag)) {
                        return new LayoutSelectLanguageBindingImpl(bindingInnerComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_select_language is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingInnerComponent, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        // For multi-root layouts only the first view's tag is checked, and no binding is ever
        // built, so every path returns null.
        if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
            if (views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return LayoutBinding.layoutIdForTag(INTERNAL_LAYOUT_ID_LOOKUP, tag);
    }

    @Override
    public String convertBrIdToString(int localId) {
        // No layout here declares variables, so "_all" is the only binding id.
        return localId == 0 ? "_all" : null;
    }
}
