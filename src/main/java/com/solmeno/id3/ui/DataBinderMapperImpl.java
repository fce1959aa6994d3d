/*
 * Maps Android layout resource ids and root view tags to the data binding classes that wrap
 * inflated views. A getDataBinder call with a layout id first goes through layoutIdMap, which
 * turns the id into an index from 1 to 82. That index picks one of two switch methods by blocks of
 * 50, and the chosen case builds the binding only if the root view's tag equals the tag string
 * expected for that layout. getLayoutId goes the other way, turning a tag string into a layout id
 * through the LayoutTagMap table. The three tables (layoutIdMap, the switch cases and
 * LayoutTagMap) must stay in step, giving each layout the same index, tag and binding class.
 */
package com.solmeno.id3.ui;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.databinding.ActivityAboutBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityChangePasswordBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityDeivceAddWifiTubularMotorBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityDeviceAddBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityDeviceAddRemoteBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityDeviceAddWifiCurtainBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityDeviceExistBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityDeviceManageBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityDevicePointBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityDevicePositionAutoBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityDevicePositionBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityDevicePositionWarningBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityDeviceSetLimitStepBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityDeviceSettingBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityDeviceSwitchModeBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityDeviceTdbuPositionBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityDeviceTdbuSetLimitStepBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityDeviceTiltBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityDeviceWifiReceiverPositionBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityFeedbackBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityFeedbackMediaBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityForgotPasswordBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityHubListUpdateBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityHubManageBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityHubSettingBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityHubUpdateBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityIntegrationLinkBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityLocationManageBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityLocationMapBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityLocationSettingBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityMainBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityNameBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityPermissionBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityPermissionSettingBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityPictureBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityPictureCropBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityPushMessageBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityPushMessagesBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityRecyclerviewBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityRoomChooseBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityRoomInfoBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityRoomManageBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityRoomSettingBindingImpl;
import com.solmeno.id3.ui.databinding.ActivitySceneExecuteBindingImpl;
import com.solmeno.id3.ui.databinding.ActivitySceneSettingBindingImpl;
import com.solmeno.id3.ui.databinding.ActivitySettingBindingImpl;
import com.solmeno.id3.ui.databinding.ActivitySignInBindingImpl;
import com.solmeno.id3.ui.databinding.ActivitySignUpBindingImpl;
import com.solmeno.id3.ui.databinding.ActivitySystemIntegrationBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityTimerAddBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityTimerManagerBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityTimerSettingBindingImpl;
import com.solmeno.id3.ui.databinding.ActivityWelcomeBindingImpl;
import com.solmeno.id3.ui.databinding.FragmentRecyclerviewBindingImpl;
import com.solmeno.id3.ui.databinding.ItemAddDeviceBindingImpl;
import com.solmeno.id3.ui.databinding.ItemDeviceExistChildBindingImpl;
import com.solmeno.id3.ui.databinding.ItemDeviceExistGroupBindingImpl;
import com.solmeno.id3.ui.databinding.ItemDeviceManagerBindingImpl;
import com.solmeno.id3.ui.databinding.ItemDeviceManagerRoomBindingImpl;
import com.solmeno.id3.ui.databinding.ItemDeviceOrHubBindingImpl;
import com.solmeno.id3.ui.databinding.ItemDeviceSceneChooseBindingImpl;
import com.solmeno.id3.ui.databinding.ItemDeviceSwitchModeBindingImpl;
import com.solmeno.id3.ui.databinding.ItemFeedbackBindingImpl;
import com.solmeno.id3.ui.databinding.ItemHubBindingImpl;
import com.solmeno.id3.ui.databinding.ItemHubUpdateBindingImpl;
import com.solmeno.id3.ui.databinding.ItemLocationAccountBindingImpl;
import com.solmeno.id3.ui.databinding.ItemLocationBindingImpl;
import com.solmeno.id3.ui.databinding.ItemPictureBindingImpl;
import com.solmeno.id3.ui.databinding.ItemPushMessageBindingImpl;
import com.solmeno.id3.ui.databinding.ItemRoomBindingImpl;
import com.solmeno.id3.ui.databinding.ItemRoomChooseBindingImpl;
import com.solmeno.id3.ui.databinding.ItemRoomIndicatorBindingImpl;
import com.solmeno.id3.ui.databinding.ItemRoomManagerBindingImpl;
import com.solmeno.id3.ui.databinding.ItemRoomSettingBindingImpl;
import com.solmeno.id3.ui.databinding.ItemSceneBindingImpl;
import com.solmeno.id3.ui.databinding.ItemSceneDeviceBindingImpl;
import com.solmeno.id3.ui.databinding.ItemTimeManageBindingImpl;
import com.solmeno.id3.ui.databinding.ItemTimerBindingImpl;
import com.solmeno.id3.ui.databinding.ItemTimerDayBindingImpl;
import com.solmeno.id3.ui.databinding.ItemWifiBindingImpl;
import com.solmeno.id3.ui.databinding.LayoutCustomDialogBindingImpl;
import com.solmeno.id3.ui.databinding.LayoutEmptyMainBindingImpl;
import com.smarthome.app.amigoconnect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

/**
 * Holds no instance state: every lookup reads the two static tables, which are filled once when
 * this class and its nested LayoutTagMap are initialised, so one instance can serve any number of
 * calls.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are R.layout resource ids and values are the indices 1 to 82 used as case labels by the
   * two switch methods. The capacity 82 matches the number of put calls below, so the array does
   * not have to grow. A missing key reads as 0 from SparseIntArray.get, which getDataBinder treats
   * as a layout this mapper does not handle; that is why the indices start at 1 rather than 0.
   */
  public static final SparseIntArray layoutIdMap = new SparseIntArray(82);

  static {
    // Each number stored here is also the case label in createFirstRangeBinding or
    // createSecondRangeBinding that builds this layout's binding, so renumbering an entry here
    // without renumbering its case would make getDataBinder build the wrong class or reject the
    // tag.
    layoutIdMap.put(R.layout.activity_about, 1);
    layoutIdMap.put(R.layout.activity_change_password, 2);
    layoutIdMap.put(R.layout.activity_deivce_add_wifi_tubular_motor, 3);
    layoutIdMap.put(R.layout.activity_device_add, 4);
    layoutIdMap.put(R.layout.activity_device_add_remote, 5);
    layoutIdMap.put(R.layout.activity_device_add_wifi_curtain, 6);
    layoutIdMap.put(R.layout.activity_device_exist, 7);
    layoutIdMap.put(R.layout.activity_device_manage, 8);
    layoutIdMap.put(R.layout.activity_device_point, 9);
    layoutIdMap.put(R.layout.activity_device_position, 10);
    layoutIdMap.put(R.layout.activity_device_position_auto, 11);
    layoutIdMap.put(R.layout.activity_device_position_warning, 12);
    layoutIdMap.put(R.layout.activity_device_set_limit_step, 13);
    layoutIdMap.put(R.layout.activity_device_setting, 14);
    layoutIdMap.put(R.layout.activity_device_switch_mode, 15);
    layoutIdMap.put(R.layout.activity_device_tdbu_position, 16);
    layoutIdMap.put(R.layout.activity_device_tdbu_set_limit_step, 17);
    layoutIdMap.put(R.layout.activity_device_tilt, 18);
    layoutIdMap.put(R.layout.activity_device_wifi_receiver_position, 19);
    layoutIdMap.put(R.layout.activity_feedback, 20);
    layoutIdMap.put(R.layout.activity_feedback_media, 21);
    layoutIdMap.put(R.layout.activity_forgot_password, 22);
    layoutIdMap.put(R.layout.activity_hub_list_update, 23);
    layoutIdMap.put(R.layout.activity_hub_manage, 24);
    layoutIdMap.put(R.layout.activity_hub_setting, 25);
    layoutIdMap.put(R.layout.activity_hub_update, 26);
    layoutIdMap.put(R.layout.activity_integration_link, 27);
    layoutIdMap.put(R.layout.activity_location_manage, 28);
    layoutIdMap.put(R.layout.activity_location_map, 29);
    layoutIdMap.put(R.layout.activity_location_setting, 30);
    layoutIdMap.put(R.layout.activity_main, 31);
    layoutIdMap.put(R.layout.activity_name, 32);
    layoutIdMap.put(R.layout.activity_permission, 33);
    layoutIdMap.put(R.layout.activity_permission_setting, 34);
    layoutIdMap.put(R.layout.activity_picture, 35);
    layoutIdMap.put(R.layout.activity_picture_crop, 36);
    layoutIdMap.put(R.layout.activity_push_message, 37);
    layoutIdMap.put(R.layout.activity_push_messages, 38);
    layoutIdMap.put(R.layout.activity_recyclerview, 39);
    layoutIdMap.put(R.layout.activity_room_choose, 40);
    layoutIdMap.put(R.layout.activity_room_info, 41);
    layoutIdMap.put(R.layout.activity_room_manage, 42);
    layoutIdMap.put(R.layout.activity_room_setting, 43);
    layoutIdMap.put(R.layout.activity_scene_execute, 44);
    layoutIdMap.put(R.layout.activity_scene_setting, 45);
    layoutIdMap.put(R.layout.activity_setting, 46);
    layoutIdMap.put(R.layout.activity_sign_in, 47);
    layoutIdMap.put(R.layout.activity_sign_up, 48);
    layoutIdMap.put(R.layout.activity_system_integration, 49);
    layoutIdMap.put(R.layout.activity_timer_add, 50);
    layoutIdMap.put(R.layout.activity_timer_manager, 51);
    layoutIdMap.put(R.layout.activity_timer_setting, 52);
    layoutIdMap.put(R.layout.activity_welcome, 53);
    layoutIdMap.put(R.layout.fragment_recyclerview, 54);
    layoutIdMap.put(R.layout.item_add_device, 55);
    layoutIdMap.put(R.layout.item_device_exist_child, 56);
    layoutIdMap.put(R.layout.item_device_exist_group, 57);
    layoutIdMap.put(R.layout.item_device_manager, 58);
    layoutIdMap.put(R.layout.item_device_manager_room, 59);
    layoutIdMap.put(R.layout.item_device_or_hub, 60);
    layoutIdMap.put(R.layout.item_device_scene_choose, 61);
    layoutIdMap.put(R.layout.item_device_switch_mode, 62);
    layoutIdMap.put(R.layout.item_feedback, 63);
    layoutIdMap.put(R.layout.item_hub, 64);
    layoutIdMap.put(R.layout.item_hub_update, 65);
    layoutIdMap.put(R.layout.item_location, 66);
    layoutIdMap.put(R.layout.item_location_account, 67);
    layoutIdMap.put(R.layout.item_picture, 68);
    layoutIdMap.put(R.layout.item_push_message, 69);
    layoutIdMap.put(R.layout.item_room, 70);
    layoutIdMap.put(R.layout.item_room_choose, 71);
    layoutIdMap.put(R.layout.item_room_indicator, 72);
    layoutIdMap.put(R.layout.item_room_manager, 73);
    layoutIdMap.put(R.layout.item_room_setting, 74);
    layoutIdMap.put(R.layout.item_scene, 75);
    layoutIdMap.put(R.layout.item_scene_device, 76);
    layoutIdMap.put(R.layout.item_time_manage, 77);
    layoutIdMap.put(R.layout.item_timer, 78);
    layoutIdMap.put(R.layout.item_timer_day, 79);
    layoutIdMap.put(R.layout.item_wifi, 80);
    layoutIdMap.put(R.layout.layout_custom_dialog, 81);
    // 82 is the highest index. With blocks of 50 it falls in the second block, so two switch
    // methods cover every entry as long as the indices stay at or below 100.
    layoutIdMap.put(R.layout.layout_empty_main, 82);
  }

  /**
   * Returns a new one-element list holding the base adapters mapper from the androidx data binding
   * library, so that mapper is consulted alongside this one; this mapper does not list itself.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 because exactly one dependency is added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A fresh instance is created on each call rather than kept in a field.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for a layout whose root is a single view, or returns null when layoutId is
   * not in layoutIdMap. It throws RuntimeException when a mapped layout's view has no tag, and the
   * range methods throw IllegalArgumentException when the tag is not the one expected for that
   * layout.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // An unknown layoutId yields 0 here, which skips to the null return. All stored indices are 1
    // to 82, so a mapped id never gives zero or a negative value.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    // A positive index means the layout belongs to this mapper; only then is the view's tag
    // inspected.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be mapped, so an unmapped layout with an
      // untagged root returns null instead of throwing.
      final Object tag = view.getTag();
      // A mapped layout whose root has no tag cannot be matched against its expected tag string,
      // so the call fails here rather than picking a binding class blind.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // layouts are handled in ranges of 50 per method
      int methodIndex = (localizedLayoutId - 1) / 50;
      // Worked example: index 50 gives (50 - 1) / 50 = 0 and goes to the first method; index 51
      // gives 50 / 50 = 1 and goes to the second; the top index 82 gives 81 / 50 = 1. Subtracting
      // 1 first keeps 50 in the first block, matching its case labels 1 to 50.
      if(methodIndex == 0) {
        return createFirstRangeBinding(bindingComponent, view, localizedLayoutId, tag);
      }
      // Indices 51 to 100 arrive here. Only 51 to 82 have cases, so the second method returns null
      // for any index above 82.
      if(methodIndex == 1) {
        return createSecondRangeBinding(bindingComponent, view, localizedLayoutId, tag);
      }
    }
    // Reached for unmapped layout ids. It would also be reached for a methodIndex above 1, which
    // the stored indices, all at most 82, never produce.
    return null;
  }

  /**
   * Handles layouts whose binding spans several root views. It returns null for a null or empty
   * array and for unmapped ids. For a mapped id it only checks that the first view carries a tag
   * and throws if not; no branch in this method constructs a binding, so every path that does not
   * throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Checked before views[0] is read, so an empty array returns null rather than raising
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view variant: 0 means the layout is not in layoutIdMap, and the
    // tag check below is then skipped.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is examined; the other views in the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every call that does not throw ends here, whether or not the layout was found in
    // layoutIdMap.
    return null;
  }

  /**
   * Reverse lookup for when only a root's tag string is known: returns the R.layout id for the
   * tag, or 0 for a null or unknown tag. The match is an exact HashMap key comparison, so a tag
   * that differs in case or suffix yields 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // HashMap.get(null) would also miss here because no null key is stored, so this check only
    // short-circuits to the same 0 result.
    if (tag == null) {
      return 0;
    }
    // Touching LayoutTagMap here triggers its static initialiser on the first call, filling all 82
    // entries before this get runs.
    Integer tmpVal = LayoutTagMap.tagToLayoutId.get(tag);
    // The Integer is unboxed only after the null check; unboxing a missing entry directly would
    // throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Builds the binding for indices 1 to 50. Each case compares the tag with the one string
   * expected for its layout and then either wraps the view in that layout's binding class or
   * throws IllegalArgumentException naming the layout and the tag received. Indices with no case
   * fall through to null. The method is public and does not check the tag for null itself: a null
   * tag never equals a literal, so it reaches the throw with "Received: null".
   */
  public final ViewDataBinding createFirstRangeBinding(DataBindingComponent bindingComponent, View view,
        int localizedLayoutId, Object tag) {
    // Case labels must equal the values stored in layoutIdMap; getDataBinder passes the looked-up
    // index straight through without checking it again.
    switch(localizedLayoutId) {
      case  1: {
        // equals is called on the string literal, so a null tag or a tag that is not a String
        // compares false instead of throwing NullPointerException.
        if("layout/activity_about_0".equals(tag)) {
          return new ActivityAboutBindingImpl(bindingComponent, view);
        }
        // A mismatched tag means the view's tag does not belong to the layout that layoutId names,
        // so the call stops here instead of wrapping that view tree in this layout's binding
        // class.
        throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
      }
      case  2: {
        if("layout/activity_change_password_0".equals(tag)) {
          return new ActivityChangePasswordBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_change_password is invalid. Received: " + tag);
      }
      case  3: {
        // The tag and the class name keep the exact spelling of the layout resource name. Changing
        // the spelling in only one of the tag literal, the LayoutTagMap key or the resource name
        // would make this comparison fail.
        if("layout/activity_deivce_add_wifi_tubular_motor_0".equals(tag)) {
          return new ActivityDeivceAddWifiTubularMotorBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_deivce_add_wifi_tubular_motor is invalid. Received: " + tag);
      }
      case  4: {
        if("layout/activity_device_add_0".equals(tag)) {
          return new ActivityDeviceAddBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_device_add is invalid. Received: " + tag);
      }
      case  5: {
        if("layout/activity_device_add_remote_0".equals(tag)) {
          return new ActivityDeviceAddRemoteBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_device_add_remote is invalid. Received: " + tag);
      }
      case  6: {
        if("layout/activity_device_add_wifi_curtain_0".equals(tag)) {
          return new ActivityDeviceAddWifiCurtainBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_device_add_wifi_curtain is invalid. Received: " + tag);
      }
      case  7: {
        if("layout/activity_device_exist_0".equals(tag)) {
          return new ActivityDeviceExistBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_device_exist is invalid. Received: " + tag);
      }
      case  8: {
        if("layout/activity_device_manage_0".equals(tag)) {
          return new ActivityDeviceManageBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_device_manage is invalid. Received: " + tag);
      }
      case  9: {
        if("layout/activity_device_point_0".equals(tag)) {
          return new ActivityDevicePointBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_device_point is invalid. Received: " + tag);
      }
      case  10: {
        // equals is an exact match, so this tag does not also accept the position_auto or
        // position_warning tags, which cases 11 and 12 handle with their own classes.
        if("layout/activity_device_position_0".equals(tag)) {
          return new ActivityDevicePositionBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_device_position is invalid. Received: " + tag);
      }
      case  11: {
        if("layout/activity_device_position_auto_0".equals(tag)) {
          return new ActivityDevicePositionAutoBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_device_position_auto is invalid. Received: " + tag);
      }
      case  12: {
        if("layout/activity_device_position_warning_0".equals(tag)) {
          return new ActivityDevicePositionWarningBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_device_position_warning is invalid. Received: " + tag);
      }
      case  13: {
        if("layout/activity_device_set_limit_step_0".equals(tag)) {
          return new ActivityDeviceSetLimitStepBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_device_set_limit_step is invalid. Received: " + tag);
      }
      case  14: {
        if("layout/activity_device_setting_0".equals(tag)) {
          return new ActivityDeviceSettingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_device_setting is invalid. Received: " + tag);
      }
      case  15: {
        if("layout/activity_device_switch_mode_0".equals(tag)) {
          return new ActivityDeviceSwitchModeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_device_switch_mode is invalid. Received: " + tag);
      }
      case  16: {
        // Cases 16 and 17 share the tdbu prefix but carry full distinct tags, so each accepts only
        // its own layout.
        if("layout/activity_device_tdbu_position_0".equals(tag)) {
          return new ActivityDeviceTdbuPositionBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_device_tdbu_position is invalid. Received: " + tag);
      }
      case  17: {
        if("layout/activity_device_tdbu_set_limit_step_0".equals(tag)) {
          return new ActivityDeviceTdbuSetLimitStepBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_device_tdbu_set_limit_step is invalid. Received: " + tag);
      }
      case  18: {
        if("layout/activity_device_tilt_0".equals(tag)) {
          return new ActivityDeviceTiltBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_device_tilt is invalid. Received: " + tag);
      }
      case  19: {
        if("layout/activity_device_wifi_receiver_position_0".equals(tag)) {
          return new ActivityDeviceWifiReceiverPositionBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_device_wifi_receiver_position is invalid. Received: " + tag);
      }
      case  20: {
        if("layout/activity_feedback_0".equals(tag)) {
          return new ActivityFeedbackBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_feedback is invalid. Received: " + tag);
      }
      case  21: {
        if("layout/activity_feedback_media_0".equals(tag)) {
          return new ActivityFeedbackMediaBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_feedback_media is invalid. Received: " + tag);
      }
      case  22: {
        if("layout/activity_forgot_password_0".equals(tag)) {
          return new ActivityForgotPasswordBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_forgot_password is invalid. Received: " + tag);
      }
      case  23: {
        if("layout/activity_hub_list_update_0".equals(tag)) {
          return new ActivityHubListUpdateBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_hub_list_update is invalid. Received: " + tag);
      }
      case  24: {
        if("layout/activity_hub_manage_0".equals(tag)) {
          return new ActivityHubManageBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_hub_manage is invalid. Received: " + tag);
      }
      case  25: {
        if("layout/activity_hub_setting_0".equals(tag)) {
          return new ActivityHubSettingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_hub_setting is invalid. Received: " + tag);
      }
      case  26: {
        if("layout/activity_hub_update_0".equals(tag)) {
          return new ActivityHubUpdateBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_hub_update is invalid. Received: " + tag);
      }
      case  27: {
        if("layout/activity_integration_link_0".equals(tag)) {
          return new ActivityIntegrationLinkBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_integration_link is invalid. Received: " + tag);
      }
      case  28: {
        if("layout/activity_location_manage_0".equals(tag)) {
          return new ActivityLocationManageBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_location_manage is invalid. Received: " + tag);
      }
      case  29: {
        if("layout/activity_location_map_0".equals(tag)) {
          return new ActivityLocationMapBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_location_map is invalid. Received: " + tag);
      }
      case  30: {
        if("layout/activity_location_setting_0".equals(tag)) {
          return new ActivityLocationSettingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_location_setting is invalid. Received: " + tag);
      }
      case  31: {
        if("layout/activity_main_0".equals(tag)) {
          return new ActivityMainBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
      }
      case  32: {
        if("layout/activity_name_0".equals(tag)) {
          return new ActivityNameBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_name is invalid. Received: " + tag);
      }
      case  33: {
        if("layout/activity_permission_0".equals(tag)) {
          return new ActivityPermissionBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_permission is invalid. Received: " + tag);
      }
      case  34: {
        if("layout/activity_permission_setting_0".equals(tag)) {
          return new ActivityPermissionSettingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_permission_setting is invalid. Received: " + tag);
      }
      case  35: {
        if("layout/activity_picture_0".equals(tag)) {
          return new ActivityPictureBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_picture is invalid. Received: " + tag);
      }
      case  36: {
        if("layout/activity_picture_crop_0".equals(tag)) {
          return new ActivityPictureCropBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_picture_crop is invalid. Received: " + tag);
      }
      case  37: {
        if("layout/activity_push_message_0".equals(tag)) {
          return new ActivityPushMessageBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_push_message is invalid. Received: " + tag);
      }
      case  38: {
        // Differs from the tag in case 37 only by the s before _0; each tag leads to its own
        // binding class and rejects the other's tag.
        if("layout/activity_push_messages_0".equals(tag)) {
          return new ActivityPushMessagesBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_push_messages is invalid. Received: " + tag);
      }
      case  39: {
        if("layout/activity_recyclerview_0".equals(tag)) {
          return new ActivityRecyclerviewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_recyclerview is invalid. Received: " + tag);
      }
      case  40: {
        if("layout/activity_room_choose_0".equals(tag)) {
          return new ActivityRoomChooseBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_room_choose is invalid. Received: " + tag);
      }
      case  41: {
        if("layout/activity_room_info_0".equals(tag)) {
          return new ActivityRoomInfoBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_room_info is invalid. Received: " + tag);
      }
      case  42: {
        if("layout/activity_room_manage_0".equals(tag)) {
          return new ActivityRoomManageBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_room_manage is invalid. Received: " + tag);
      }
      case  43: {
        if("layout/activity_room_setting_0".equals(tag)) {
          return new ActivityRoomSettingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_room_setting is invalid. Received: " + tag);
      }
      case  44: {
        if("layout/activity_scene_execute_0".equals(tag)) {
          return new ActivitySceneExecuteBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_scene_execute is invalid. Received: " + tag);
      }
      case  45: {
        if("layout/activity_scene_setting_0".equals(tag)) {
          return new ActivitySceneSettingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_scene_setting is invalid. Received: " + tag);
      }
      case  46: {
        if("layout/activity_setting_0".equals(tag)) {
          return new ActivitySettingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
      }
      case  47: {
        if("layout/activity_sign_in_0".equals(tag)) {
          return new ActivitySignInBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_sign_in is invalid. Received: " + tag);
      }
      case  48: {
        if("layout/activity_sign_up_0".equals(tag)) {
          return new ActivitySignUpBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_sign_up is invalid. Received: " + tag);
      }
      case  49: {
        if("layout/activity_system_integration_0".equals(tag)) {
          return new ActivitySystemIntegrationBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_system_integration is invalid. Received: " + tag);
      }
      // Index 50 is the last case here because (50 - 1) / 50 is 0. If it were moved to the second
      // method, getDataBinder would still send it here and it would fall through to null.
      case  50: {
        if("layout/activity_timer_add_0".equals(tag)) {
          return new ActivityTimerAddBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_timer_add is invalid. Received: " + tag);
      }
    }
    // Reached for any index with no case in this method, including 51 and above if a caller passes
    // one in directly.
    return null;
  }

  /**
   * Same pattern as createFirstRangeBinding for indices 51 to 100, of which 51 to 82 are used.
   * getDataBinder sends an index here only when (index - 1) / 50 equals 1.
   */
  public final ViewDataBinding createSecondRangeBinding(DataBindingComponent bindingComponent, View view,
        int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // First case of the second block: (51 - 1) / 50 = 1, so getDataBinder routes index 51 to
      // this method rather than the first.
      case  51: {
        if("layout/activity_timer_manager_0".equals(tag)) {
          return new ActivityTimerManagerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_timer_manager is invalid. Received: " + tag);
      }
      case  52: {
        if("layout/activity_timer_setting_0".equals(tag)) {
          return new ActivityTimerSettingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_timer_setting is invalid. Received: " + tag);
      }
      case  53: {
        if("layout/activity_welcome_0".equals(tag)) {
          return new ActivityWelcomeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_welcome is invalid. Received: " + tag);
      }
      case  54: {
        // The only fragment layout in the table; it is matched the same way as the activity and
        // item layouts, by exact tag comparison.
        if("layout/fragment_recyclerview_0".equals(tag)) {
          return new FragmentRecyclerviewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_recyclerview is invalid. Received: " + tag);
      }
      case  55: {
        if("layout/item_add_device_0".equals(tag)) {
          return new ItemAddDeviceBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_add_device is invalid. Received: " + tag);
      }
      case  56: {
        if("layout/item_device_exist_child_0".equals(tag)) {
          return new ItemDeviceExistChildBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_device_exist_child is invalid. Received: " + tag);
      }
      case  57: {
        if("layout/item_device_exist_group_0".equals(tag)) {
          return new ItemDeviceExistGroupBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_device_exist_group is invalid. Received: " + tag);
      }
      case  58: {
        if("layout/item_device_manager_0".equals(tag)) {
          return new ItemDeviceManagerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_device_manager is invalid. Received: " + tag);
      }
      case  59: {
        if("layout/item_device_manager_room_0".equals(tag)) {
          return new ItemDeviceManagerRoomBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_device_manager_room is invalid. Received: " + tag);
      }
      case  60: {
        if("layout/item_device_or_hub_0".equals(tag)) {
          return new ItemDeviceOrHubBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_device_or_hub is invalid. Received: " + tag);
      }
      case  61: {
        if("layout/item_device_scene_choose_0".equals(tag)) {
          return new ItemDeviceSceneChooseBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_device_scene_choose is invalid. Received: " + tag);
      }
      case  62: {
        if("layout/item_device_switch_mode_0".equals(tag)) {
          return new ItemDeviceSwitchModeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_device_switch_mode is invalid. Received: " + tag);
      }
      case  63: {
        if("layout/item_feedback_0".equals(tag)) {
          return new ItemFeedbackBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_feedback is invalid. Received: " + tag);
      }
      case  64: {
        if("layout/item_hub_0".equals(tag)) {
          return new ItemHubBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_hub is invalid. Received: " + tag);
      }
      case  65: {
        if("layout/item_hub_update_0".equals(tag)) {
          return new ItemHubUpdateBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_hub_update is invalid. Received: " + tag);
      }
      case  66: {
        // layoutIdMap gives item_location 66 and item_location_account 67, and the cases follow
        // those numbers even though the imports list the account binding first.
        if("layout/item_location_0".equals(tag)) {
          return new ItemLocationBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_location is invalid. Received: " + tag);
      }
      case  67: {
        if("layout/item_location_account_0".equals(tag)) {
          return new ItemLocationAccountBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_location_account is invalid. Received: " + tag);
      }
      case  68: {
        if("layout/item_picture_0".equals(tag)) {
          return new ItemPictureBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_picture is invalid. Received: " + tag);
      }
      case  69: {
        if("layout/item_push_message_0".equals(tag)) {
          return new ItemPushMessageBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_push_message is invalid. Received: " + tag);
      }
      case  70: {
        if("layout/item_room_0".equals(tag)) {
          return new ItemRoomBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_room is invalid. Received: " + tag);
      }
      case  71: {
        if("layout/item_room_choose_0".equals(tag)) {
          return new ItemRoomChooseBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_room_choose is invalid. Received: " + tag);
      }
      case  72: {
        if("layout/item_room_indicator_0".equals(tag)) {
          return new ItemRoomIndicatorBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_room_indicator is invalid. Received: " + tag);
      }
      case  73: {
        if("layout/item_room_manager_0".equals(tag)) {
          return new ItemRoomManagerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_room_manager is invalid. Received: " + tag);
      }
      case  74: {
        if("layout/item_room_setting_0".equals(tag)) {
          return new ItemRoomSettingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_room_setting is invalid. Received: " + tag);
      }
      case  75: {
        if("layout/item_scene_0".equals(tag)) {
          return new ItemSceneBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_scene is invalid. Received: " + tag);
      }
      case  76: {
        if("layout/item_scene_device_0".equals(tag)) {
          return new ItemSceneDeviceBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_scene_device is invalid. Received: " + tag);
      }
      case  77: {
        if("layout/item_time_manage_0".equals(tag)) {
          return new ItemTimeManageBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_time_manage is invalid. Received: " + tag);
      }
      case  78: {
        if("layout/item_timer_0".equals(tag)) {
          return new ItemTimerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_timer is invalid. Received: " + tag);
      }
      case  79: {
        if("layout/item_timer_day_0".equals(tag)) {
          return new ItemTimerDayBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_timer_day is invalid. Received: " + tag);
      }
      case  80: {
        if("layout/item_wifi_0".equals(tag)) {
          return new ItemWifiBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_wifi is invalid. Received: " + tag);
      }
      case  81: {
        if("layout/layout_custom_dialog_0".equals(tag)) {
          return new LayoutCustomDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_custom_dialog is invalid. Received: " + tag);
      }
      case  82: {
        // Highest case label. A layout added after this one needs index 83 in layoutIdMap, a case
        // here and a tag entry in LayoutTagMap, or one of the lookups will miss it.
        if("layout/layout_empty_main_0".equals(tag)) {
          return new LayoutEmptyMainBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_empty_main is invalid. Received: " + tag);
      }
    }
    // Reached for any index without a case here, such as 83 to 100, or a first-block index passed
    // in directly.
    return null;
  }

  /**
   * Reverse table from root tag string to R.layout id, read only by getLayoutId. As a nested
   * static class it is initialised on first use, so its entries are filled the first time
   * getLayoutId looks a tag up, not when the outer class loads.
   */
  public static class LayoutTagMap {
    /**
     * An initial capacity of 82 rounds up to a 128-slot table with a 0.75 load threshold of 96, so
     * all 82 entries fit without a resize.
     */
    public static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(82);
    static {
      // Each key is the literal that the matching switch case compares against, and each value is
      // the key that layoutIdMap uses. Thus for a correctly tagged root, the layout id from
      // getLayoutId leads getDataBinder back to the same binding class.
      tagToLayoutId.put("layout/activity_about_0", R.layout.activity_about);

      tagToLayoutId.put("layout/activity_change_password_0", R.layout.activity_change_password);

      tagToLayoutId.put("layout/activity_deivce_add_wifi_tubular_motor_0", R.layout.activity_deivce_add_wifi_tubular_motor);

      tagToLayoutId.put("layout/activity_device_add_0", R.layout.activity_device_add);

      tagToLayoutId.put("layout/activity_device_add_remote_0", R.layout.activity_device_add_remote);

      tagToLayoutId.put("layout/activity_device_add_wifi_curtain_0", R.layout.activity_device_add_wifi_curtain);

      tagToLayoutId.put("layout/activity_device_exist_0", R.layout.activity_device_exist);

      tagToLayoutId.put("layout/activity_device_manage_0", R.layout.activity_device_manage);

      tagToLayoutId.put("layout/activity_device_point_0", R.layout.activity_device_point);

      tagToLayoutId.put("layout/activity_device_position_0", R.layout.activity_device_position);

      tagToLayoutId.put("layout/activity_device_position_auto_0", R.layout.activity_device_position_auto);

      tagToLayoutId.put("layout/activity_device_position_warning_0", R.layout.activity_device_position_warning);

      tagToLayoutId.put("layout/activity_device_set_limit_step_0", R.layout.activity_device_set_limit_step);

      tagToLayoutId.put("layout/activity_device_setting_0", R.layout.activity_device_setting);

      tagToLayoutId.put("layout/activity_device_switch_mode_0", R.layout.activity_device_switch_mode);

      tagToLayoutId.put("layout/activity_device_tdbu_position_0", R.layout.activity_device_tdbu_position);

      tagToLayoutId.put("layout/activity_device_tdbu_set_limit_step_0", R.layout.activity_device_tdbu_set_limit_step);

      tagToLayoutId.put("layout/activity_device_tilt_0", R.layout.activity_device_tilt);

      tagToLayoutId.put("layout/activity_device_wifi_receiver_position_0", R.layout.activity_device_wifi_receiver_position);

      tagToLayoutId.put("layout/activity_feedback_0", R.layout.activity_feedback);

      tagToLayoutId.put("layout/activity_feedback_media_0", R.layout.activity_feedback_media);

      tagToLayoutId.put("layout/activity_forgot_password_0", R.layout.activity_forgot_password);

      tagToLayoutId.put("layout/activity_hub_list_update_0", R.layout.activity_hub_list_update);

      tagToLayoutId.put("layout/activity_hub_manage_0", R.layout.activity_hub_manage);

      tagToLayoutId.put("layout/activity_hub_setting_0", R.layout.activity_hub_setting);

      tagToLayoutId.put("layout/activity_hub_update_0", R.layout.activity_hub_update);

      tagToLayoutId.put("layout/activity_integration_link_0", R.layout.activity_integration_link);

      tagToLayoutId.put("layout/activity_location_manage_0", R.layout.activity_location_manage);

      tagToLayoutId.put("layout/activity_location_map_0", R.layout.activity_location_map);

      tagToLayoutId.put("layout/activity_location_setting_0", R.layout.activity_location_setting);

      tagToLayoutId.put("layout/activity_main_0", R.layout.activity_main);

      tagToLayoutId.put("layout/activity_name_0", R.layout.activity_name);

      tagToLayoutId.put("layout/activity_permission_0", R.layout.activity_permission);

      tagToLayoutId.put("layout/activity_permission_setting_0", R.layout.activity_permission_setting);

      tagToLayoutId.put("layout/activity_picture_0", R.layout.activity_picture);

      tagToLayoutId.put("layout/activity_picture_crop_0", R.layout.activity_picture_crop);

      tagToLayoutId.put("layout/activity_push_message_0", R.layout.activity_push_message);

      tagToLayoutId.put("layout/activity_push_messages_0", R.layout.activity_push_messages);

      tagToLayoutId.put("layout/activity_recyclerview_0", R.layout.activity_recyclerview);

      tagToLayoutId.put("layout/activity_room_choose_0", R.layout.activity_room_choose);

      tagToLayoutId.put("layout/activity_room_info_0", R.layout.activity_room_info);

      tagToLayoutId.put("layout/activity_room_manage_0", R.layout.activity_room_manage);

      tagToLayoutId.put("layout/activity_room_setting_0", R.layout.activity_room_setting);

      tagToLayoutId.put("layout/activity_scene_execute_0", R.layout.activity_scene_execute);

      tagToLayoutId.put("layout/activity_scene_setting_0", R.layout.activity_scene_setting);

      tagToLayoutId.put("layout/activity_setting_0", R.layout.activity_setting);

      tagToLayoutId.put("layout/activity_sign_in_0", R.layout.activity_sign_in);

      tagToLayoutId.put("layout/activity_sign_up_0", R.layout.activity_sign_up);

      tagToLayoutId.put("layout/activity_system_integration_0", R.layout.activity_system_integration);

      tagToLayoutId.put("layout/activity_timer_add_0", R.layout.activity_timer_add);

      tagToLayoutId.put("layout/activity_timer_manager_0", R.layout.activity_timer_manager);

      tagToLayoutId.put("layout/activity_timer_setting_0", R.layout.activity_timer_setting);

      tagToLayoutId.put("layout/activity_welcome_0", R.layout.activity_welcome);

      tagToLayoutId.put("layout/fragment_recyclerview_0", R.layout.fragment_recyclerview);

      tagToLayoutId.put("layout/item_add_device_0", R.layout.item_add_device);

      tagToLayoutId.put("layout/item_device_exist_child_0", R.layout.item_device_exist_child);

      tagToLayoutId.put("layout/item_device_exist_group_0", R.layout.item_device_exist_group);

      tagToLayoutId.put("layout/item_device_manager_0", R.layout.item_device_manager);

      tagToLayoutId.put("layout/item_device_manager_room_0", R.layout.item_device_manager_room);

      tagToLayoutId.put("layout/item_device_or_hub_0", R.layout.item_device_or_hub);

      tagToLayoutId.put("layout/item_device_scene_choose_0", R.layout.item_device_scene_choose);

      tagToLayoutId.put("layout/item_device_switch_mode_0", R.layout.item_device_switch_mode);

      tagToLayoutId.put("layout/item_feedback_0", R.layout.item_feedback);

      tagToLayoutId.put("layout/item_hub_0", R.layout.item_hub);

      tagToLayoutId.put("layout/item_hub_update_0", R.layout.item_hub_update);

      tagToLayoutId.put("layout/item_location_0", R.layout.item_location);

      tagToLayoutId.put("layout/item_location_account_0", R.layout.item_location_account);

      tagToLayoutId.put("layout/item_picture_0", R.layout.item_picture);

      tagToLayoutId.put("layout/item_push_message_0", R.layout.item_push_message);

      tagToLayoutId.put("layout/item_room_0", R.layout.item_room);

      tagToLayoutId.put("layout/item_room_choose_0", R.layout.item_room_choose);

      tagToLayoutId.put("layout/item_room_indicator_0", R.layout.item_room_indicator);

      tagToLayoutId.put("layout/item_room_manager_0", R.layout.item_room_manager);

      tagToLayoutId.put("layout/item_room_setting_0", R.layout.item_room_setting);

      tagToLayoutId.put("layout/item_scene_0", R.layout.item_scene);

      tagToLayoutId.put("layout/item_scene_device_0", R.layout.item_scene_device);

      tagToLayoutId.put("layout/item_time_manage_0", R.layout.item_time_manage);

      tagToLayoutId.put("layout/item_timer_0", R.layout.item_timer);

      tagToLayoutId.put("layout/item_timer_day_0", R.layout.item_timer_day);

      tagToLayoutId.put("layout/item_wifi_0", R.layout.item_wifi);

      tagToLayoutId.put("layout/layout_custom_dialog_0", R.layout.layout_custom_dialog);

      // Last of the 82 entries. put replaces the value for an existing key, so a tag added twice
      // would keep only the later layout id, with no error.
      tagToLayoutId.put("layout/layout_empty_main_0", R.layout.layout_empty_main);

    }
  }
}
