package com.hl.deeniyat.prayertimes;

import app.databinding.LayoutBinding;

import com.hl.deeniyat.prayertimes.R;

import layoutbindings.GpsAllowAlwaysDialogBinding;
import layoutbindings.GpsDenyDialogBinding;
import layoutbindings.LayoutAlarmPermissionDialogBinding;
import layoutbindings.PermissionPermanentlyDeniedDialogBoxBinding;
import layoutbindings.PrayerTimeHadeesNotificationLayoutBinding;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds this module's data-bound layouts and lists the mappers of the modules it
 * depends on.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps a layout resource id to a local index from 1 up. SparseIntArray.get returns 0 for a
   * missing key, so 0 means the layout does not belong to this module.
   */
  private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(23);

  static {
    LAYOUT_IDS.put(R.layout.gps_allow_always_dialog, 1);
    LAYOUT_IDS.put(R.layout.gps_deny_dialog, 2);
    LAYOUT_IDS.put(R.layout.layout_alarm_permission_dialog, 3);
    LAYOUT_IDS.put(R.layout.permission_permanently_denied_dialog_box, 4);
    LAYOUT_IDS.put(R.layout.prayer_time_hadees_notification_layout, 5);
    LAYOUT_IDS.put(R.layout.add_masjid_details, 6);
    LAYOUT_IDS.put(R.layout.activity_admin_dashboard, 7);
    LAYOUT_IDS.put(R.layout.dialog_errors, 8);
    LAYOUT_IDS.put(R.layout.dialog_success, 9);
    LAYOUT_IDS.put(R.layout.activity_pending_masjid_list, 10);
    LAYOUT_IDS.put(R.layout.reported_mosque_list, 11);
    LAYOUT_IDS.put(R.layout.activity_location_picker, 12);
    LAYOUT_IDS.put(R.layout.dialog_permission_denied, 13);
    LAYOUT_IDS.put(R.layout.masjid_finder_map, 14);
    LAYOUT_IDS.put(R.layout.masjid_finder_search, 15);
    LAYOUT_IDS.put(R.layout.activity_mosque, 16);
    LAYOUT_IDS.put(R.layout.details, 17);
    LAYOUT_IDS.put(R.layout.activity_pending_mosque_details, 18);
    LAYOUT_IDS.put(R.layout.activity_report_issue, 19);
    LAYOUT_IDS.put(R.layout.item_issue, 20);
    LAYOUT_IDS.put(R.layout.activity_reported_mosque_details, 21);
    LAYOUT_IDS.put(R.layout.dialog_admin_comment, 22);
    LAYOUT_IDS.put(R.layout.save_user, 23);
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
          if ("layout/add_masjid_details_0".equals(tag)) {
            return new bindings.AddMasjidDetailsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for add_masjid_details is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/activity_admin_dashboard_0".equals(tag)) {
            return new bindings.ActivityAdminDashboardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_admin_dashboard is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/dialog_errors_0".equals(tag)) {
            return new bindings.DialogErrorsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_errors is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/dialog_success_0".equals(tag)) {
            return new bindings.DialogSuccessBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_success is invalid. Received: " + tag);
        }
        case 10: {
          if ("layout/activity_pending_masjid_list_0".equals(tag)) {
            return new bindings.ActivityPendingMasjidListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pending_masjid_list is invalid. Received: " + tag);
        }
        case 11: {
          if ("layout/reported_mosque_list_0".equals(tag)) {
            return new databinding.ReportedMosqueListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for reported_mosque_list is invalid. Received: " + tag);
        }
        case 12: {
          if ("layout/activity_location_picker_0".equals(tag)) {
            return new bindings.LocationPickerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_location_picker is invalid. Received: " + tag);
        }
        case 13: {
          if ("layout/dialog_permission_denied_0".equals(tag)) {
            return new bindings.DialogPermissionDeniedBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_permission_denied is invalid. Received: " + tag);
        }
        case 14: {
          if ("layout/masjid_finder_map_0".equals(tag)) {
            return new bindings.MasjidFinderMapBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for masjid_finder_map is invalid. Received: " + tag);
        }
        case 15: {
          if ("layout/masjid_finder_search_0".equals(tag)) {
            return new bindings.MasjidFinderSearchBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for masjid_finder_search is invalid. Received: " + tag);
        }
        case 16: {
          if ("layout/activity_mosque_0".equals(tag)) {
            return new databinding.ActivityMosqueBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mosque is invalid. Received: " + tag);
        }
        case 17: {
          if ("layout/details_0".equals(tag)) {
            return new databinding.DetailsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for details is invalid. Received: " + tag);
        }
        case 18: {
          if ("layout/activity_pending_mosque_details_0".equals(tag)) {
            return new bindings.ActivityPendingMosqueDetailsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pending_mosque_details is invalid. Received: " + tag);
        }
        case 19: {
          if ("layout/activity_report_issue_0".equals(tag)) {
            return new bindings.ActivityReportIssueBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_report_issue is invalid. Received: " + tag);
        }
        case 20: {
          if ("layout/item_issue_0".equals(tag)) {
            return new bindings.ItemIssueBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_issue is invalid. Received: " + tag);
        }
        case 21: {
          if ("layout/activity_reported_mosque_details_0".equals(tag)) {
            return new bindings.ActivityReportedMosqueDetailsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_reported_mosque_details is invalid. Received: " + tag);
        }
        case 22: {
          if ("layout/dialog_admin_comment_0".equals(tag)) {
            return new bindings.DialogAdminCommentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_admin_comment is invalid. Received: " + tag);
        }
        case 23: {
          if ("layout/save_user_0".equals(tag)) {
            return new databinding.SaveUserBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for save_user is invalid. Received: " + tag);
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
