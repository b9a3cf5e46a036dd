/*
 * Feeds a list of menu item models into rows of a drawer-style list, inflating menu_row_item once
 * per row and caching its child views in a DrawerViewHolder kept as the row's tag. Each bind
 * builds a state-aware icon and title color from the accent color and a theme color chosen by the
 * light-theme setting, then sets the badge count and the separator. A row is activated when its
 * MenuType matches the selected type and that type is active. setSelectedType and setAccentColor
 * replace that state and call notifyDataSetChanged so visible rows are bound again.
 */
package com.dorderix.app.adapters.lists;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.DordeRix;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.app.models.MenuItemModel;
import com.dorderix.app.models.enums.MenuType;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.app.util.EventViews;
import com.dorderix.app.views.drawer.holders.DrawerViewHolder;
import com.dorderix.ehealth.R;

import java.util.List;

public class MenuItemAdapter extends BaseAdapter {

   /**
    * One state order shared by the icon drawable and the title color list, so both react to
    * pressed and activated the same way.
    */
   private final int[] stateList = new int[]{android.R.attr.state_pressed, android.R.attr.state_activated, 0};
   private final List<MenuItemModel> items;
   private MenuType selectedType;
   private int accentColor;
   private Resources resources;

   public MenuItemAdapter(final List<MenuItemModel> items, final MenuType selectedType) {
      this.items = items;
      this.selectedType = selectedType;
      // Read once here; later color changes reach the rows only through setAccentColor.
      this.accentColor = EventManager.getInstance().getMainColor();
      this.resources = DordeRix.getAppContext().getResources();
   }

   @Override
   public int getCount() {
      return items == null ? 0 : items.size();
   }

   @Override
   public Object getItem(int position) {
      return items.get(position);
   }

   @Override
   public long getItemId(int position) {
      // The id is just the position, so ids change whenever the list contents shift.
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      DrawerViewHolder holder;
      if (convertView == null) { // can not be reused
         holder = new DrawerViewHolder();
         convertView = LayoutInflater.from(DordeRix.getAppContext()).inflate(R.layout.menu_row_item, parent, false);

         holder.layoutWrapper = (ViewGroup) convertView.findViewById(R.id.emb_layout_wrapper);
         holder.menuIcon = (ImageView) convertView.findViewById(R.id.menu_item_with_badge_ImageView);
         holder.titleText = (TextView) convertView.findViewById(R.id.emb_text_view);
         holder.badgeView = (TextViewPlus) convertView.findViewById(R.id.menu_item_with_badge_TextView);
         holder.separator =  convertView.findViewById(R.id.vSeparator);

         // Storing the holder as the tag lets the reuse branch skip every findViewById lookup.
         convertView.setTag(holder);
      } else { // can be reused
         holder = (DrawerViewHolder) convertView.getTag();
      }

      final MenuItemModel menuItem = items.get(position);

      final int themeColor;

      // Resolved on every bind, so a theme change shows as soon as rows are rebound.
      if (ConfigurationProperties.getInstance().isLightTheme()) {
         themeColor = resources.getColor(R.color.textview_theme_light);
      } else {
         themeColor = resources.getColor(R.color.emb_white);
      }
      // The icon is cleared when missing, so a recycled row never keeps the previous item's icon.
      if (menuItem.getIcon() != -1 && menuItem.hasIcon()) {
         holder.menuIcon.setImageDrawable(
                 DrawableColors.getInstance()
                         .createStateListDrawable(stateList, menuItem.getIcon(), accentColor, themeColor));
      } else {
         holder.menuIcon.setImageDrawable(null);
      }

      final MenuType type = menuItem.getMenuItem();
      // When both types carry a payload, type, custom icon and custom title must all match; two
      // custom entries of the same type with different titles are therefore not both activated.
      if(type.hasPayload() && this.selectedType.hasPayload()){
         final boolean equalType = type.getType().equals(this.selectedType.getType());
         final boolean equalItem = type.getMenuItem().getCustomIcon()
                 .equals(this.selectedType.getMenuItem().getCustomIcon());
         final boolean equalTitle = type.getMenuItem().getCustomTitle()
                 .equals(this.selectedType.getMenuItem().getCustomTitle());
         final boolean selected = this.selectedType.isActive();
         holder.layoutWrapper.setActivated(equalType && equalItem && equalTitle && selected);
      }else {
         // Without payloads on both sides, plain equality decides; selectedType must be non-null
         // here and above.
         final boolean equalType = type.equals(selectedType);
         final boolean selected = selectedType.isActive();
         holder.layoutWrapper.setActivated(equalType && selected);
      }
      holder.titleText.setText(menuItem.getText());
      // Titles use the same state list as the icon, so pressed and activated rows recolor text and
      // icon together.
      holder.titleText.setTextColor(
              DrawableColors.getInstance().buildColorStateList(stateList, themeColor, accentColor));

      EventViews.getInstance().setBadgeCount(holder.badgeView, menuItem.getNotifications());

      // Sets the visibility of the line according to its item.
      if (menuItem.hasDivider()) {
         // Both branches set visibility because recycled rows keep the last item's state.
         holder.separator.setVisibility(View.VISIBLE);
      } else {
         holder.separator.setVisibility(View.GONE);
      }

      return convertView;
   }

   /**
    * The new type is used on the next bind of every visible row.
    */
   public void setSelectedType(MenuType selectedType) {
      this.selectedType = selectedType;
      notifyDataSetChanged();
   }

   public void setAccentColor(final int accentColor) {
      this.accentColor = accentColor;
      notifyDataSetChanged();
   }
}
