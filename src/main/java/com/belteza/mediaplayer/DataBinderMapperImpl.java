/*
 * Maps data-binding layout resource ids and view tags to the binding classes for this module's
 * three layouts, and lists the mappers of the base library and sibling modules so that lookups
 * this class cannot answer can go to them. In getDataBinder a layout resource id is first turned
 * into a small local constant through layoutIdByViewId. The view's tag is then checked against the
 * exact expected string before the matching binding is built. getLayoutId works the other way,
 * from a tag string back to a layout resource id.
 */
package com.belteza.mediaplayer;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hl.deeniyat.prayertimes.R;
import databinding.ItemExpandableVideoBinding;
import databinding.ItemVideoBinding;
import databinding.VideoDescriptionBottomSheetBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 means
   * the layout does not belong to this module.
   */
  private static final int LAYOUT_ITEMEXPANDABLEVIDEO = 1;

  private static final int LAYOUT_ITEMVIDEO = 2;

  private static final int LAYOUT_LAYOUTVIDEODESCRIPTIONBOTTOMSHEET = 3;

  /**
   * Keyed by layout resource id, with the local constants as values; the capacity of 3 matches the
   * three entries put in below.
   */
  private static final SparseIntArray layoutIdByViewId;

  static {
    layoutIdByViewId = new SparseIntArray(3);
    layoutIdByViewId.put(R.layout.item_expandable_video, LAYOUT_ITEMEXPANDABLEVIDEO);
    layoutIdByViewId.put(R.layout.item_video, LAYOUT_ITEMVIDEO);
    layoutIdByViewId.put(R.layout.layout_video_description_bottom_sheet, LAYOUT_LAYOUTVIDEODESCRIPTIONBOTTOMSHEET);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 7 matches the seven mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.belteza.common.DataBinderMapperImpl());
    result.add(new com.belteza.localemanager.DataBinderMapperImpl());
    result.add(new com.belteza.networks.DataBinderMapperImpl());
    result.add(new com.belteza.pdfviewer.DataBinderMapperImpl());
    result.add(new com.belteza.search.DataBinderMapperImpl());
    result.add(new com.belteza.unicodeviewer.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, so any other id gives null.
    return BrIdNames.brIdNames.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // A layout from another module gives 0, skips the switch and ends in the null return.
    int localizedLayoutId = layoutIdByViewId.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag comparison below needs a tag, so an untagged view fails here instead of being
      // bound blindly.
      if(tag == null) throw new RuntimeException("view must have a tag");
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMEXPANDABLEVIDEO: {
          // The tag must match this layout's string exactly; a view passed with this layout id but
          // a different tag throws rather than getting the wrong binding.
          if ("layout/item_expandable_video_0".equals(tag)) {
            return new ItemExpandableVideoBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_expandable_video is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVIDEO: {
          if ("layout/item_video_0".equals(tag)) {
            return new ItemVideoBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_video is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTVIDEODESCRIPTIONBOTTOMSHEET: {
          if ("layout/layout_video_description_bottom_sheet_0".equals(tag)) {
            return new VideoDescriptionBottomSheetBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_video_description_bottom_sheet is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag maps to 0, the same not-found value as a null tag.
    Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // For multi-root layouts only the first view's tag is checked, and no binding is built for any
    // of this module's layouts: the method either returns null or throws.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdByViewId.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  private static class BrIdNames {
    static final SparseArray<String> brIdNames = new SparseArray<String>(1);

    static {
      brIdNames.put(0, "_all");
    }
  }

  private static class LayoutIdMap {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(3);
    static {
      layoutIds.put("layout/item_expandable_video_0", R.layout.item_expandable_video);
      layoutIds.put("layout/item_video_0", R.layout.item_video);
      layoutIds.put("layout/layout_video_description_bottom_sheet_0", R.layout.layout_video_description_bottom_sheet);
    }
  }
}
