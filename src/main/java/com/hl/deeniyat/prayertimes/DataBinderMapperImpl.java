/*
 * Turns an inflated view plus its layout resource id into the matching generated binding object,
 * for the layouts registered in LAYOUT_IDS. Each registered layout gets a local number.
 * getDataBinder switches on that number and requires the root view's tag to equal the one string
 * expected for that layout before it builds the binding. Layouts missing from the table yield
 * null, and collectDependencies supplies the mappers of four other modules. getLayoutId reads the
 * same table, so a new layout needs both a table entry and a matching case in the switch.
 */
package com.hl.deeniyat.prayertimes;

import app.databinding.LayoutBinding;

import com.hl.deeniyat.prayertimes.R;

import databinding.ActivityRamzanDuainBinding;
import databinding.ActivityRamzanMessageBinding;
import bindings.ActivityRamzanTimeTableBinding;
import databinding.ActivityQiblahBinding;
import databinding.DialogPermissionBinding;
import bindings.ActivityAllHadeesBinding;
import bindings.ShareHadeesBinding;
import com.hl.deeniyat.prayertimes.databinding.PrayerTimingsBinding;
import bindings.JuristicDialogBinding;
import bindings.ContactDialogBinding;
import bindings.AboutDialogBinding;
import bindings.BackgroundLocationDialogBinding;
import bindings.LocationPermissionDialogBinding;
import bindings.MessageDialogBinding;
import bindings.MasjidDialogBinding;
import layoutbindings.GpsAllowAlwaysDialogBinding;
import layoutbindings.GpsDenyDialogBinding;
import layoutbindings.LayoutAlarmPermissionDialogBinding;
import layoutbindings.PermissionPermanentlyDeniedDialogBoxBinding;
import layoutbindings.PrayerTimeHadeesNotificationLayoutBinding;

import binding.SalaahMainLandscapeBinding;
import bindings.ActivityClockBinding2;
import databinding.ActivityClockBinding;
import databinding.BarcodeBinding;
import databinding.CitySearchBinding;
import databinding.ActivityRamzanMessageDetailsBinding;
import databinding.ConfirmDialogBinding;
import databinding.SalaahMainActivityBinding;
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
 * Binds this module's dialog, notification and screen layouts and lists the mappers of the modules it
 * depends on.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps a layout resource id to a local index from 1. SparseIntArray.get returns 0 for a
   * missing key, so 0 means the layout does not belong to this module.
   */
  private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(43);

  static {
    // Local numbers only have to be unique and positive. Jumps between bands, such as 21 to 101,
    // change nothing, because the switch matches exact values. A number put here with no case of
    // the same value falls out of the switch, and getDataBinder returns null for it.
    LAYOUT_IDS.put(R.layout.gps_allow_always_dialog, 1);
    LAYOUT_IDS.put(R.layout.gps_deny_dialog, 2);
    LAYOUT_IDS.put(R.layout.layout_alarm_permission_dialog, 3);
    LAYOUT_IDS.put(R.layout.permission_permanently_denied_dialog_box, 4);
    LAYOUT_IDS.put(R.layout.prayer_time_hadees_notification_layout, 5);
    // The native phone screens and their dialogs.
    LAYOUT_IDS.put(R.layout.activity_ramzan_duain, 6);
    LAYOUT_IDS.put(R.layout.activity_ramzan_message, 7);
    LAYOUT_IDS.put(R.layout.activity_ramzan_time_table, 8);
    LAYOUT_IDS.put(R.layout.activity_qiblah, 9);
    // dialog_permission here and dialog_permission_denied at 308 are separate layouts, each with
    // its own local number and its own expected tag.
    LAYOUT_IDS.put(R.layout.dialog_permission, 10);
    LAYOUT_IDS.put(R.layout.activity_all_hadees, 11);
    LAYOUT_IDS.put(R.layout.share_hadees, 12);
    // activity_prayer_timings pairs with PrayerTimingsBinding in case 13; binding class names do
    // not always follow layout names, so the switch, not the name, decides which class is built.
    LAYOUT_IDS.put(R.layout.activity_prayer_timings, 13);
    LAYOUT_IDS.put(R.layout.juristic_dialog, 14);
    LAYOUT_IDS.put(R.layout.contact_dialog, 15);
    LAYOUT_IDS.put(R.layout.about_dialog, 16);
    // This layout and the next one are built as BackgroundLocationDialogBinding and
    // LocationPermissionDialogBinding, whose names do not mirror the layout names.
    LAYOUT_IDS.put(R.layout.dialog_background_permission, 17);
    LAYOUT_IDS.put(R.layout.dialog_location_permission, 18);
    LAYOUT_IDS.put(R.layout.dialog_message, 19);
    LAYOUT_IDS.put(R.layout.masjid_dialog, 20);
    LAYOUT_IDS.put(R.layout.activity_ramzan_message_details, 21);
    // TV settings dialogs
    LAYOUT_IDS.put(R.layout.barcode, 101);
    LAYOUT_IDS.put(R.layout.confirm_dialog, 102);
    // storage_denied_dialog is bound by StorageDeniedBinding in case 103.
    LAYOUT_IDS.put(R.layout.storage_denied_dialog, 103);
    LAYOUT_IDS.put(R.layout.sync_result, 104);
    // TV display and clock boards
    LAYOUT_IDS.put(R.layout.salaah_main_landscape, 105);
    LAYOUT_IDS.put(R.layout.salaah_main_activity, 106);
    LAYOUT_IDS.put(R.layout.activity_clock, 107);
    // Both clock layouts are registered separately: activity_clock builds ActivityClockBinding and
    // activity_clock_portrait builds ActivityClockBinding2, and the two classes come from
    // different packages.
    LAYOUT_IDS.put(R.layout.activity_clock_portrait, 108);
    // The city search
    LAYOUT_IDS.put(R.layout.city_search, 201);
    // The masjid finder, mosque details and admin screens.
    LAYOUT_IDS.put(R.layout.add_masjid_details, 301);
    LAYOUT_IDS.put(R.layout.activity_admin_dashboard, 302);
    LAYOUT_IDS.put(R.layout.dialog_errors, 303);
    LAYOUT_IDS.put(R.layout.dialog_success, 304);
    LAYOUT_IDS.put(R.layout.activity_pending_masjid_list, 305);
    LAYOUT_IDS.put(R.layout.reported_mosque_list, 306);
    // activity_location_picker is built as LocationPickerBinding in case 307.
    LAYOUT_IDS.put(R.layout.activity_location_picker, 307);
    LAYOUT_IDS.put(R.layout.dialog_permission_denied, 308);
    LAYOUT_IDS.put(R.layout.masjid_finder_map, 309);
    LAYOUT_IDS.put(R.layout.masjid_finder_search, 310);
    LAYOUT_IDS.put(R.layout.activity_mosque, 311);
    LAYOUT_IDS.put(R.layout.details, 312);
    LAYOUT_IDS.put(R.layout.activity_pending_mosque_details, 313);
    LAYOUT_IDS.put(R.layout.activity_report_issue, 314);
    LAYOUT_IDS.put(R.layout.item_issue, 315);
    LAYOUT_IDS.put(R.layout.activity_reported_mosque_details, 316);
    LAYOUT_IDS.put(R.layout.dialog_admin_comment, 317);
    // The table ends with 48 entries, more than the initial capacity of 43 passed above;
    // SparseIntArray grows as put adds keys.
    LAYOUT_IDS.put(R.layout.save_user, 318);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 4 matches the four mappers added. Every call builds new instances, so each caller
    // gets its own list.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.belteza.common.DataBinderMapperImpl());
    result.add(new com.belteza.localemanager.DataBinderMapperImpl());
    result.add(new com.belteza.networks.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Translates the resource id into the local number. For example, R.layout.barcode gives 101,
    // while a layout from another module gives 0 and goes straight to the final return null.
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read once and checked for null before the switch, so a registered layout
      // inflated without a tag fails here with a RuntimeException instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag: "layout/", then the layout name, then "_0". Any other
      // tag, such as "layout/gps_deny_dialog_1" passed with the gps_deny_dialog id, throws
      // IllegalArgumentException.
      switch(localizedLayoutId) {
        // Cases 1 to 5 cover the gps, alarm and permission dialogs and the notification layout;
        // all five binding classes come from the layoutbindings package.
        case  1: {
          if ("layout/gps_allow_always_dialog_0".equals(tag)) {
            return new GpsAllowAlwaysDialogBinding(component, view);
          }
          // The message names the expected layout and echoes the received tag, so a mismatch can
          // be traced to the view that was passed in.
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
        // Cases 6 to 21 build the phone screen and dialog bindings, with classes drawn from the
        // databinding, bindings and com.hl.deeniyat.prayertimes.databinding packages imported
        // above.
        case  6: {
          if ("layout/activity_ramzan_duain_0".equals(tag)) {
            return new ActivityRamzanDuainBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ramzan_duain is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/activity_ramzan_message_0".equals(tag)) {
            return new ActivityRamzanMessageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ramzan_message is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/activity_ramzan_time_table_0".equals(tag)) {
            return new ActivityRamzanTimeTableBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ramzan_time_table is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/activity_qiblah_0".equals(tag)) {
            return new ActivityQiblahBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_qiblah is invalid. Received: " + tag);
        }
        case 10: {
          if ("layout/dialog_permission_0".equals(tag)) {
            return new DialogPermissionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_permission is invalid. Received: " + tag);
        }
        case 11: {
          if ("layout/activity_all_hadees_0".equals(tag)) {
            return new ActivityAllHadeesBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_all_hadees is invalid. Received: " + tag);
        }
        case 12: {
          if ("layout/share_hadees_0".equals(tag)) {
            return new ShareHadeesBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for share_hadees is invalid. Received: " + tag);
        }
        // Checks the tag for activity_prayer_timings but builds PrayerTimingsBinding, the only
        // class imported from com.hl.deeniyat.prayertimes.databinding.
        case 13: {
          if ("layout/activity_prayer_timings_0".equals(tag)) {
            return new PrayerTimingsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_prayer_timings is invalid. Received: " + tag);
        }
        case 14: {
          if ("layout/juristic_dialog_0".equals(tag)) {
            return new JuristicDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for juristic_dialog is invalid. Received: " + tag);
        }
        case 15: {
          if ("layout/contact_dialog_0".equals(tag)) {
            return new ContactDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for contact_dialog is invalid. Received: " + tag);
        }
        case 16: {
          if ("layout/about_dialog_0".equals(tag)) {
            return new AboutDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for about_dialog is invalid. Received: " + tag);
        }
        case 17: {
          if ("layout/dialog_background_permission_0".equals(tag)) {
            return new BackgroundLocationDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_background_permission is invalid. Received: " + tag);
        }
        case 18: {
          if ("layout/dialog_location_permission_0".equals(tag)) {
            return new LocationPermissionDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_location_permission is invalid. Received: " + tag);
        }
        case 19: {
          if ("layout/dialog_message_0".equals(tag)) {
            return new MessageDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_message is invalid. Received: " + tag);
        }
        case 20: {
          if ("layout/masjid_dialog_0".equals(tag)) {
            return new MasjidDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for masjid_dialog is invalid. Received: " + tag);
        }
        case 21: {
          if ("layout/activity_ramzan_message_details_0".equals(tag)) {
            return new ActivityRamzanMessageDetailsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ramzan_message_details is invalid. Received: " + tag);
        }
        // Cases 101 to 108 build the TV dialog and board bindings; again the case value picks the
        // class, so storage_denied_dialog gives StorageDeniedBinding.
        case 101: {
          if ("layout/barcode_0".equals(tag)) {
            return new BarcodeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for barcode is invalid. Received: " + tag);
        }
        case 102: {
          if ("layout/confirm_dialog_0".equals(tag)) {
            return new ConfirmDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for confirm_dialog is invalid. Received: " + tag);
        }
        case 103: {
          if ("layout/storage_denied_dialog_0".equals(tag)) {
            return new StorageDeniedBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for storage_denied_dialog is invalid. Received: " + tag);
        }
        case 104: {
          if ("layout/sync_result_0".equals(tag)) {
            return new SyncResultBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for sync_result is invalid. Received: " + tag);
        }
        case 105: {
          if ("layout/salaah_main_landscape_0".equals(tag)) {
            return new SalaahMainLandscapeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for salaah_main_landscape is invalid. Received: " + tag);
        }
        case 106: {
          if ("layout/salaah_main_activity_0".equals(tag)) {
            return new SalaahMainActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for salaah_main_activity is invalid. Received: " + tag);
        }
        case 107: {
          if ("layout/activity_clock_0".equals(tag)) {
            return new ActivityClockBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_clock is invalid. Received: " + tag);
        }
        // The portrait clock layout has its own tag and class, so the two clock layouts are not
        // interchangeable: a portrait-tagged view passed with the activity_clock id fails the
        // check in case 107 and throws.
        case 108: {
          if ("layout/activity_clock_portrait_0".equals(tag)) {
            return new ActivityClockBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_clock_portrait is invalid. Received: " + tag);
        }
        // Case 201 is the only entry in its band.
        case 201: {
          if ("layout/city_search_0".equals(tag)) {
            return new CitySearchBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for city_search is invalid. Received: " + tag);
        }
        // Cases 301 to 318 write each binding class with its package inline instead of importing
        // it. Most come from bindings; 306, 311, 312 and 318 come from databinding.
        case 301: {
          if ("layout/add_masjid_details_0".equals(tag)) {
            return new bindings.AddMasjidDetailsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for add_masjid_details is invalid. Received: " + tag);
        }
        case 302: {
          if ("layout/activity_admin_dashboard_0".equals(tag)) {
            return new bindings.ActivityAdminDashboardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_admin_dashboard is invalid. Received: " + tag);
        }
        case 303: {
          if ("layout/dialog_errors_0".equals(tag)) {
            return new bindings.DialogErrorsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_errors is invalid. Received: " + tag);
        }
        case 304: {
          if ("layout/dialog_success_0".equals(tag)) {
            return new bindings.DialogSuccessBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_success is invalid. Received: " + tag);
        }
        case 305: {
          if ("layout/activity_pending_masjid_list_0".equals(tag)) {
            return new bindings.ActivityPendingMasjidListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pending_masjid_list is invalid. Received: " + tag);
        }
        case 306: {
          if ("layout/reported_mosque_list_0".equals(tag)) {
            return new databinding.ReportedMosqueListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for reported_mosque_list is invalid. Received: " + tag);
        }
        case 307: {
          if ("layout/activity_location_picker_0".equals(tag)) {
            return new bindings.LocationPickerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_location_picker is invalid. Received: " + tag);
        }
        case 308: {
          if ("layout/dialog_permission_denied_0".equals(tag)) {
            return new bindings.DialogPermissionDeniedBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_permission_denied is invalid. Received: " + tag);
        }
        case 309: {
          if ("layout/masjid_finder_map_0".equals(tag)) {
            return new bindings.MasjidFinderMapBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for masjid_finder_map is invalid. Received: " + tag);
        }
        case 310: {
          if ("layout/masjid_finder_search_0".equals(tag)) {
            return new bindings.MasjidFinderSearchBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for masjid_finder_search is invalid. Received: " + tag);
        }
        case 311: {
          if ("layout/activity_mosque_0".equals(tag)) {
            return new databinding.ActivityMosqueBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mosque is invalid. Received: " + tag);
        }
        case 312: {
          if ("layout/details_0".equals(tag)) {
            return new databinding.DetailsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for details is invalid. Received: " + tag);
        }
        case 313: {
          if ("layout/activity_pending_mosque_details_0".equals(tag)) {
            return new bindings.ActivityPendingMosqueDetailsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pending_mosque_details is invalid. Received: " + tag);
        }
        case 314: {
          if ("layout/activity_report_issue_0".equals(tag)) {
            return new bindings.ActivityReportIssueBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_report_issue is invalid. Received: " + tag);
        }
        case 315: {
          if ("layout/item_issue_0".equals(tag)) {
            return new bindings.ItemIssueBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_issue is invalid. Received: " + tag);
        }
        case 316: {
          if ("layout/activity_reported_mosque_details_0".equals(tag)) {
            return new bindings.ActivityReportedMosqueDetailsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_reported_mosque_details is invalid. Received: " + tag);
        }
        case 317: {
          if ("layout/dialog_admin_comment_0".equals(tag)) {
            return new bindings.DialogAdminCommentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_admin_comment is invalid. Received: " + tag);
        }
        case 318: {
          if ("layout/save_user_0".equals(tag)) {
            return new databinding.SaveUserBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for save_user is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layouts missing from LAYOUT_IDS; a null result is how this mapper reports a
    // layout it does not bind.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the table lookup, so views[0] is read only when at
    // least one view exists.
    if(views == null || views.length == 0) {
        return null;
    }
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    // For a registered layout, a first view without a tag throws. With a tag, or for an
    // unregistered layout, the method returns null, because no case here builds a binding from
    // several views.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Delegates the lookup from a tag string to a layout id to LayoutBinding.layoutIdForTag,
    // handing it the same LAYOUT_IDS table that getDataBinder reads.
    return LayoutBinding.layoutIdForTag(LAYOUT_IDS, tag);
  }

  @Override
  public String convertBrIdToString(int localId) {
    // No layout here declares variables, so "_all" is the only binding id.
    return localId == 0 ? "_all" : null;
  }
}
