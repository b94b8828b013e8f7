package com.hl.deeniyat.prayertimes;

import app.databinding.LayoutBinding;

import com.hl.deeniyat.prayertimes.R;

import layoutbindings.GpsAllowAlwaysDialogBinding;
import layoutbindings.GpsDenyDialogBinding;
import layoutbindings.LayoutAlarmPermissionDialogBinding;
import layoutbindings.PermissionPermanentlyDeniedDialogBoxBinding;
import layoutbindings.PrayerTimeHadeesNotificationLayoutBinding;

import databinding.BarcodeBinding;
import databinding.ConfirmDialogBinding;
import databinding.StorageDeniedBinding;
import databinding.SyncResultBinding;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds this module's five dialog and notification layouts and lists the mappers of the modules it
 * depends on.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps a layout resource id to a local index from 1 to 5. SparseIntArray.get returns 0 for a
   * missing key, so 0 means the layout does not belong to this module.
   */
  private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(5);

  static {
    LAYOUT_IDS.put(R.layout.gps_allow_always_dialog, 1);
    LAYOUT_IDS.put(R.layout.gps_deny_dialog, 2);
    LAYOUT_IDS.put(R.layout.layout_alarm_permission_dialog, 3);
    LAYOUT_IDS.put(R.layout.permission_permanently_denied_dialog_box, 4);
    LAYOUT_IDS.put(R.layout.prayer_time_hadees_notification_layout, 5);
    // TV settings dialogs
    LAYOUT_IDS.put(R.layout.barcode, 6);
    LAYOUT_IDS.put(R.layout.confirm_dialog, 7);
    LAYOUT_IDS.put(R.layout.storage_denied_dialog, 8);
    LAYOUT_IDS.put(R.layout.sync_result, 9);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 4 matches the four mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.belteza.common.DataBinderMapperImpl());
    result.add(new com.belteza.localemanager.DataBinderMapperImpl());
    result.add(new com.belteza.networks.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    // Ids not in the table return null, which leaves them for another mapper.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Each case compares the tag against "layout/<name>_0", so a view without a tag cannot be
      // matched.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag must match exactly. Any other tag throws here instead of falling through to a
          // later case.
          if ("layout/gps_allow_always_dialog_0".equals(tag)) {
            return new GpsAllowAlwaysDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for gps_allow_always_dialog is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/gps_deny_dialog_0".equals(tag)) {
            return new GpsDenyDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for gps_deny_dialog is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/layout_alarm_permission_dialog_0".equals(tag)) {
            return new LayoutAlarmPermissionDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_alarm_permission_dialog is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/permission_permanently_denied_dialog_box_0".equals(tag)) {
            return new PermissionPermanentlyDeniedDialogBoxBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for permission_permanently_denied_dialog_box is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/prayer_time_hadees_notification_layout_0".equals(tag)) {
            return new PrayerTimeHadeesNotificationLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for prayer_time_hadees_notification_layout is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/barcode_0".equals(tag)) {
            return new BarcodeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for barcode is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/confirm_dialog_0".equals(tag)) {
            return new ConfirmDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for confirm_dialog is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/storage_denied_dialog_0".equals(tag)) {
            return new StorageDeniedBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for storage_denied_dialog is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/sync_result_0".equals(tag)) {
            return new SyncResultBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for sync_result is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
        return null;
    }
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // After the tag check, null is returned for every id, including the ones in the table.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return LayoutBinding.layoutIdForTag(LAYOUT_IDS, tag);
  }

  @Override
  public String convertBrIdToString(int localId) {
    // No layout here declares variables, so "_all" is the only binding id.
    return localId == 0 ? "_all" : null;
  }
}
