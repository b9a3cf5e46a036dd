/*
 * Describes one navigation menu entry as a Type constant plus an optional MenuItem and an active
 * flag. It converts that entry into the forms other code needs: a screen fragment or its class, a
 * fixed integer code, a lowercase string key, a title string and an icon resource. Conversions
 * from an integer or a string create fresh instances that carry only the Type, so their MenuItem
 * is null and they start inactive. Equality and hashing use the Type alone. Instances travel
 * between components as a Parcelable whose write order and read order must stay in step.
 */
package com.dorderix.app.models.enums;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.DordeRix;
import com.dorderix.app.fragments.alerts.AlertsFragment;
import com.dorderix.app.fragments.base.MenuFragment;
import com.dorderix.app.fragments.bookmarks.BookmarksFragment;
import com.dorderix.app.fragments.files.FilesFragment;
import com.dorderix.app.fragments.files.InfoFragment;
import com.dorderix.app.fragments.forums.ForumsFragment;
import com.dorderix.app.fragments.maps.InteractiveMapsFragment;
import com.dorderix.app.fragments.maps.MapLocationsFragment;
import com.dorderix.app.fragments.messages.MessagesFragment;
import com.dorderix.app.fragments.persons.PersonsFragment;
import com.dorderix.app.fragments.polls.PollsFragment;
import com.dorderix.app.fragments.schedule.ScheduleDaysFragment;
import com.dorderix.app.fragments.sponsors.SponsorsFragment;
import com.dorderix.app.fragments.timeline.TimelineFragment;
import com.dorderix.app.fragments.website.WebsiteFragment;
import com.dorderix.app.managers.brand.EventFlowManager;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.api.menuItems.MenuItem;
import com.dorderix.ehealth.R;

/**
 * The Type is fixed when the object is built and has no setter, while the MenuItem and the active
 * flag can be replaced later through their setters.
 */
public class MenuType implements Parcelable {

    public static final String SIDE_MENU = "side";

    /**
     * Each menu kind is paired with the lowercase key that getTypeFromString matches against. Keys
     * do not always follow the constant names: TIMELINE_FEED uses "feed" and FILEBOX uses
     * "file_box". Declaration order also matters, because writeToParcel stores ordinal() and the
     * Parcel constructor indexes values() with it.
     */
    public enum Type {
        ALERTS("alerts"),
        MESSAGES("messages"),
        BOOKMARKS("bookmarks"),
        HOME("home"),
        SCHEDULE("schedule"),
        SPEAKERS("speakers"),
        ATTENDEES("attendees"),
        MAP("map"),
        POLLS("polls"),
        SOCIAL_FEED("social_feed"),
        NEWS_FEED("news_feed"),
        TIMELINE_FEED("feed"),
        SPONSORS("sponsors"),
        INFO("info"),
        SWITCH_EVENT("switch_event"),
        PROFILE("profile"),
        FILEBOX("file_box"),
        WEBSITE("website"),
        FORUMS("forums"),
        INTERACTIVE_MAPS("interactive_maps"),
        PROFILE_NOT_AUTHENTICATED("profile_not_authenticated");

        /**
         * This lowercase key is a separate field from Enum.name(), which would instead return the
         * upper-case constant name such as "TIMELINE_FEED".
         */
        private String name;

        Type(String name) {
            this.name = name;
        }
    }

    /**
     * These integer codes are used by getIntegerFromMenuType and getTypeFromInteger and do not
     * follow the declaration order of Type. ALERTS is declared first (ordinal 0) yet its code is
     * 5, so reordering Type changes parcel contents but not these codes. Each code must stay
     * distinct, since getTypeFromInteger uses them as case labels and duplicate labels would not
     * compile.
     */
    private static final int HOME_VALUE = 0;
    private static final int SCHEDULE_VALUE = 1;
    private static final int SPEAKERS_VALUE = 2;
    private static final int ATTENDEES_VALUE = 3;
    private static final int MAP_VALUE = 4;
    private static final int ALERTS_VALUE = 5;
    private static final int MESSAGES_VALUE = 6;
    private static final int BOOKMARKS_VALUE = 7;
    private static final int POLLS_VALUE = 8;
    private static final int SOCIAL_FEED_VALUE = 9;
    private static final int SPONSORS_VALUE = 10;
    private static final int INFO_VALUE = 11;
    private static final int SWITCH_EVENT_VALUE = 12;
    private static final int PROFILE_VALUE = 13;
    private static final int FILEBOX_VALUE = 14;
    private static final int NEWS_FEED_VALUE = 15;
    private static final int TIMELINE_FEED_VALUE = 16;
    private static final int WEBSITE_VALUE = 17;
    private static final int FORUM_VALUE = 18;
    private static final int INTERACTIVE_MAPS_VALUE = 19;
    private static final int PROFILE_NOT_AUTHENTICATED_VALUE = 20;

    /**
     * Null for instances made by the Type constructor, getTypeFromInteger or getTypeFromString
     * until setMenuItem is called.
     */
    private MenuItem mMenuItem;
    private Type mType;
    /**
     * Carried through the parcel but ignored by equals and hashCode.
     */
    private boolean mIsActive;

    public MenuItem getMenuItem() {
        return mMenuItem;
    }

    /**
     * Returns false when no MenuItem is attached; otherwise the item's own payload check decides.
     */
    public boolean hasPayload() {
        return mMenuItem != null && mMenuItem.hasPayload();
    }

    /**
     * Stores a new MenuItem built from the argument, so this entry holds a different object from
     * the one the caller passed in.
     */
    public void setMenuItem(MenuItem item) {
        mMenuItem = new MenuItem(item);
    }

    public Type getType() {
        return mType;
    }

    /**
     * The MenuItem stays null and the entry starts inactive, so getMenuIcon must not be called
     * until an item has been set.
     */
    public MenuType(Type type) {
        mType = type;
    }

    //give me a fragment,
    public static MenuFragment getFragmentFromType(final MenuType type) {
        // Builds the screen for the entry and passes the whole MenuType to each fragment factory.
        // SPEAKERS and ATTENDEES both use PersonsFragment, and the three feed types all use
        // TimelineFragment, so the passed entry is the only thing that differs between them here.
        // SWITCH_EVENT, PROFILE and PROFILE_NOT_AUTHENTICATED have no case and return null. A null
        // mType throws NullPointerException at the switch.
        MenuFragment fragment = null;

        switch (type.mType) {
            case ALERTS:
                fragment = AlertsFragment.newInstance(type);
                break;
            case MESSAGES:
                fragment = MessagesFragment.newInstance(type);
                break;
            case BOOKMARKS:
                fragment = BookmarksFragment.newInstance(type);
                break;
            case HOME:
                // The home screen depends on the currently selected event, so its fragment comes
                // from the event flow manager rather than from a fixed class.
                Event event = EventManager.getInstance().getCurrentEvent();
                fragment = EventFlowManager.getInstance().createHomeFragment(event, type);
                break;
            case SCHEDULE:
                fragment = ScheduleDaysFragment.newInstance(type);
                break;
            case SPEAKERS:
                fragment = PersonsFragment.newInstance(type);
                break;
            case ATTENDEES:
                fragment = PersonsFragment.newInstance(type);
                break;
            case MAP:
                fragment = MapLocationsFragment.newInstance(type);
                break;
            case POLLS:
                fragment = PollsFragment.newInstance(type);
                break;
            case SOCIAL_FEED:
                fragment = TimelineFragment.newInstance(type);
                break;
            case NEWS_FEED:
                fragment = TimelineFragment.newInstance(type);
                break;
            case TIMELINE_FEED:
                fragment = TimelineFragment.newInstance(type);
                break;
            case SPONSORS:
                fragment = SponsorsFragment.newInstance(type);
                break;
            case INFO:
                fragment = InfoFragment.newInstance(type);
                break;
            case FILEBOX:
                fragment = FilesFragment.newInstance(type);
                break;
            case WEBSITE:
                fragment = WebsiteFragment.newInstance(type);
                break;
            case FORUMS:
                fragment = ForumsFragment.newInstance(type);
                break;
            case INTERACTIVE_MAPS:
                fragment = InteractiveMapsFragment.newInstance(type);
                break;
        }
        return fragment;
    }

    //give me a class,
    public static Class getInstanceClassFromType(final MenuType type) {
        // Resolves the fragment class case by case, in step with getFragmentFromType, and returns
        // the same null for SWITCH_EVENT, PROFILE and PROFILE_NOT_AUTHENTICATED.
        Class clazz = null;
        switch (type.mType) {
            case ALERTS:
                clazz = AlertsFragment.class;
                break;
            case MESSAGES:
                clazz = MessagesFragment.class;
                break;
            case BOOKMARKS:
                clazz = BookmarksFragment.class;
                break;
            case HOME:
                // HOME has no fixed class, so a home fragment is built for the current event and
                // only its runtime class is kept. The result is whatever class that call returns
                // for that event.
                Event event = EventManager.getInstance().getCurrentEvent();
                clazz = EventFlowManager.getInstance().createHomeFragment(event, type).getClass();
                break;
            case SCHEDULE:
                clazz = ScheduleDaysFragment.class;
                break;
            case SPEAKERS:
                clazz = PersonsFragment.class;
                break;
            case ATTENDEES:
                clazz = PersonsFragment.class;
                break;
            case MAP:
                clazz = MapLocationsFragment.class;
                break;
            case POLLS:
                clazz = PollsFragment.class;
                break;
            case SOCIAL_FEED:
                clazz = TimelineFragment.class;
                break;
            case NEWS_FEED:
                clazz = TimelineFragment.class;
                break;
            case TIMELINE_FEED:
                clazz = TimelineFragment.class;
                break;
            case SPONSORS:
                clazz = SponsorsFragment.class;
                break;
            case INFO:
                clazz = InfoFragment.class;
                break;
            case FILEBOX:
                clazz = FilesFragment.class;
                break;
            case WEBSITE:
                clazz = WebsiteFragment.class;
                break;
            case FORUMS:
                clazz = ForumsFragment.class;
                break;
            case INTERACTIVE_MAPS:
                clazz = InteractiveMapsFragment.class;
                break;
        }
        return clazz;
    }

    //give me an int,
    public static int getIntegerFromMenuType(final MenuType type) {
        // Every one of the 21 Type constants has a case, so the -1 start value would remain only
        // for a Type added without one. Example: FORUMS yields FORUM_VALUE (18), and
        // getTypeFromInteger(18) gives back a FORUMS entry.
        int retValue = -1;
        switch (type.mType) {
            case HOME:
                retValue = HOME_VALUE;
                break;
            case SCHEDULE:
                retValue = SCHEDULE_VALUE;
                break;
            case SPEAKERS:
                retValue = SPEAKERS_VALUE;
                break;
            case ATTENDEES:
                retValue = ATTENDEES_VALUE;
                break;
            case MAP:
                retValue = MAP_VALUE;
                break;
            case ALERTS:
                retValue = ALERTS_VALUE;
                break;
            case MESSAGES:
                retValue = MESSAGES_VALUE;
                break;
            case BOOKMARKS:
                retValue = BOOKMARKS_VALUE;
                break;
            case POLLS:
                retValue = POLLS_VALUE;
                break;
            case SOCIAL_FEED:
                retValue = SOCIAL_FEED_VALUE;
                break;
            case NEWS_FEED:
                retValue = NEWS_FEED_VALUE;
                break;
            case TIMELINE_FEED:
                retValue = TIMELINE_FEED_VALUE;
                break;
            case SPONSORS:
                retValue = SPONSORS_VALUE;
                break;
            case INFO:
                retValue = INFO_VALUE;
                break;
            case FILEBOX:
                retValue = FILEBOX_VALUE;
                break;
            case WEBSITE:
                retValue = WEBSITE_VALUE;
                break;
            case FORUMS:
                retValue = FORUM_VALUE;
                break;
            case INTERACTIVE_MAPS:
                retValue = INTERACTIVE_MAPS_VALUE;
                break;
            case SWITCH_EVENT:
                retValue = SWITCH_EVENT_VALUE;
                break;
            case PROFILE:
                retValue = PROFILE_VALUE;
                break;
            case PROFILE_NOT_AUTHENTICATED:
                retValue = PROFILE_NOT_AUTHENTICATED_VALUE;
                break;
        }
        return retValue;
    }

    public static MenuType getTypeFromInteger(final Integer integer) {
        // Reverses getIntegerFromMenuType. It builds a new entry with no MenuItem for codes 0 to
        // 20 and returns null for any other value. The Integer argument is unboxed by the switch,
        // so a null argument throws NullPointerException. A round trip keeps only the Type, yet
        // the result still equals the original because equals compares the Type alone.
        MenuType type = null;
        switch (integer) {
            case HOME_VALUE:
                type = new MenuType(Type.HOME);
                break;
            case SCHEDULE_VALUE:
                type = new MenuType(Type.SCHEDULE);
                break;
            case SPEAKERS_VALUE:
                type = new MenuType(Type.SPEAKERS);
                break;
            case ATTENDEES_VALUE:
                type = new MenuType(Type.ATTENDEES);
                break;
            case MAP_VALUE:
                type = new MenuType(Type.MAP);
                break;
            case ALERTS_VALUE:
                type = new MenuType(Type.ALERTS);
                break;
            case MESSAGES_VALUE:
                type = new MenuType(Type.MESSAGES);
                break;
            case BOOKMARKS_VALUE:
                type = new MenuType(Type.BOOKMARKS);
                break;
            case POLLS_VALUE:
                type = new MenuType(Type.POLLS);
                break;
            case SOCIAL_FEED_VALUE:
                type = new MenuType(Type.SOCIAL_FEED);
                break;
            case NEWS_FEED_VALUE:
                type = new MenuType(Type.NEWS_FEED);
                break;
            case TIMELINE_FEED_VALUE:
                type = new MenuType(Type.TIMELINE_FEED);
                break;
            case SPONSORS_VALUE:
                type = new MenuType(Type.SPONSORS);
                break;
            case INFO_VALUE:
                type = new MenuType(Type.INFO);
                break;
            case FILEBOX_VALUE:
                type = new MenuType(Type.FILEBOX);
                break;
            case WEBSITE_VALUE:
                type = new MenuType(Type.WEBSITE);
                break;
            case FORUM_VALUE:
                type = new MenuType(Type.FORUMS);
                break;
            case INTERACTIVE_MAPS_VALUE:
                type = new MenuType(Type.INTERACTIVE_MAPS);
                break;
            case SWITCH_EVENT_VALUE:
                type = new MenuType(Type.SWITCH_EVENT);
                break;
            case PROFILE_VALUE:
                type = new MenuType(Type.PROFILE);
                break;
            case PROFILE_NOT_AUTHENTICATED_VALUE:
                type = new MenuType(Type.PROFILE_NOT_AUTHENTICATED);
                break;
        }

        return type;
    }

    public static MenuType getTypeFromString(final String string) {
        // Lowercases the input, then compares it with each Type key in turn; a null input throws
        // at toLowerCase. Example: "Feed" becomes "feed" and yields TIMELINE_FEED, while
        // "timeline_feed" and "filebox" return null. PROFILE and PROFILE_NOT_AUTHENTICATED have no
        // branch, so their keys also return null.
        MenuType type = null;
        String lowerCaseString = string.toLowerCase();
        if (lowerCaseString.equals(Type.HOME.name)) {
            type = new MenuType(Type.HOME);
        } else if (lowerCaseString.equals(Type.SCHEDULE.name)) {
            type = new MenuType(Type.SCHEDULE);
        } else if (lowerCaseString.equals(Type.SPEAKERS.name)) {
            type = new MenuType(Type.SPEAKERS);
        } else if (lowerCaseString.equals(Type.ATTENDEES.name)) {
            type = new MenuType(Type.ATTENDEES);
        } else if (lowerCaseString.equals(Type.MAP.name)) {
            type = new MenuType(Type.MAP);
        } else if (lowerCaseString.equals(Type.ALERTS.name)) {
            type = new MenuType(Type.ALERTS);
        } else if (lowerCaseString.equals(Type.MESSAGES.name)) {
            type = new MenuType(Type.MESSAGES);
        } else if (lowerCaseString.equals(Type.BOOKMARKS.name)) {
            type = new MenuType(Type.BOOKMARKS);
        } else if (lowerCaseString.equals(Type.POLLS.name)) {
            type = new MenuType(Type.POLLS);
        } else if (lowerCaseString.equals(Type.SOCIAL_FEED.name)) {
            type = new MenuType(Type.SOCIAL_FEED);
        } else if (lowerCaseString.equals(Type.NEWS_FEED.name)) {
            type = new MenuType(Type.NEWS_FEED);
        } else if (lowerCaseString.equals(Type.TIMELINE_FEED.name)) {
            type = new MenuType(Type.TIMELINE_FEED);
        } else if (lowerCaseString.equals(Type.SPONSORS.name)) {
            type = new MenuType(Type.SPONSORS);
        } else if (lowerCaseString.equals(Type.INFO.name)) {
            type = new MenuType(Type.INFO);
        } else if (lowerCaseString.equals(Type.SWITCH_EVENT.name)) {
            type = new MenuType(Type.SWITCH_EVENT);
        } else if (lowerCaseString.equals(Type.FILEBOX.name)) {
            type = new MenuType(Type.FILEBOX);
        } else if (lowerCaseString.equals(Type.WEBSITE.name)) {
            type = new MenuType(Type.WEBSITE);
        } else if (lowerCaseString.equals(Type.FORUMS.name)) {
            type = new MenuType(Type.FORUMS);
        } else if (lowerCaseString.equals(Type.INTERACTIVE_MAPS.name)) {
            type = new MenuType(Type.INTERACTIVE_MAPS);
        }

        return type;
    }

    public int getTitleResId() {
        // Picks the built-in title resource for the Type. PROFILE and PROFILE_NOT_AUTHENTICATED
        // have no case and keep -1, which getMenuTitle reads as "no default title".
        int retValue = -1;
        switch (mType) {
            case HOME:
                retValue = R.string.emb_title_home;
                break;

            case SCHEDULE:
                retValue = R.string.emb_title_schedule;
                break;
            case SPEAKERS:
                retValue = R.string.emb_title_speakers;
                break;
            case ATTENDEES:
                retValue = R.string.emb_title_attendees;
                break;
            case MAP:
                retValue = R.string.emb_title_map;
                break;
            case ALERTS:
                retValue = R.string.emb_title_notifications;
                break;
            case MESSAGES:
                retValue = R.string.emb_title_messages;
                break;
            case BOOKMARKS:
                retValue = R.string.emb_title_bookmarks;
                break;
            case POLLS:
                retValue = R.string.emb_title_polls;
                break;
            case SOCIAL_FEED:
                retValue = R.string.emb_title_timeline_social;
                break;
            case NEWS_FEED:
                retValue = R.string.emb_title_timeline_news;
                break;
            case TIMELINE_FEED:
                retValue = R.string.emb_title_timeline_feed;
                break;
            case SPONSORS:
                retValue = R.string.emb_title_sponsors;
                break;
            case FILEBOX:
                retValue = R.string.emb_title_filebox;
                break;
            case INFO:
                retValue = R.string.emb_title_info;
                break;
            case WEBSITE:
                retValue = R.string.emb_title_website;
                break;
            case FORUMS:
                retValue = R.string.emb_title_forums;
                break;
            case INTERACTIVE_MAPS:
                retValue = R.string.emb_title_interactive_maps;
                break;
            case SWITCH_EVENT:
                retValue = R.string.emb_title_switch_event;
                break;
        }
        return retValue;
    }

    public String getMenuTitle(String title) {

        // When an item is attached, the caller's title is replaced by whatever the item's
        // getCustomTitle returns for it.
        if (mMenuItem != null) {
            title = mMenuItem.getCustomTitle(title);
        }

        // The built-in resource is only a fallback, used when the title is empty and a resource
        // exists. Example: a SCHEDULE entry with no item and an empty title returns the schedule
        // title string, while a PROFILE entry stays empty because its resource id is -1. The title
        // reaching this check must be non-null, since isEmpty is called on it.
        final int menuTitleResId = getTitleResId();

        if (title.isEmpty() && menuTitleResId != -1) {
            title = DordeRix.getAppContext().getString(menuTitleResId);
        }

        return title;
    }

    public int getMenuIcon() {

        // Reads the item's custom icon first; it stays as the result only where no built-in icon
        // replaces it. That holds for WEBSITE, which the guard skips, and for PROFILE and
        // PROFILE_NOT_AUTHENTICATED, which have no case. mMenuItem is dereferenced without a
        // check, so an item must be set before this call.
        int retIcon = mMenuItem.getCustomIconResId();

        // Every type other than WEBSITE, PROFILE and PROFILE_NOT_AUTHENTICATED replaces the custom
        // icon with its own fixed drawable.
        if (!mType.equals(MenuType.Type.WEBSITE)) {
            switch (mType) {
                case HOME:
                    retIcon = R.drawable.ic_menu_home;
                    break;
                case SPEAKERS:
                    retIcon = R.drawable.selector_ic_menu_speakers;
                    break;
                case ATTENDEES:
                    retIcon = R.drawable.selector_ic_menu_attendees;
                    break;
                case SCHEDULE:
                    retIcon = R.drawable.selector_ic_menu_schedule;
                    break;
                case MAP:
                    retIcon = R.drawable.selector_ic_menu_map;
                    break;
                case ALERTS:
                    retIcon = R.drawable.selector_ic_menu_notifications;
                    break;
                case MESSAGES:
                    retIcon = R.drawable.selector_ic_menu_messages;
                    break;
                case BOOKMARKS:
                    retIcon = R.drawable.selector_ic_menu_bookmarks;
                    break;
                case POLLS:
                    retIcon = R.drawable.selector_ic_menu_polls;
                    break;
                case SOCIAL_FEED:
                    retIcon = R.drawable.selector_ic_menu_social_feed;
                    break;
                case NEWS_FEED:
                    retIcon = R.drawable.selector_ic_menu_news_feed;
                    break;
                case TIMELINE_FEED:
                    retIcon = R.drawable.selector_ic_menu_feed;
                    break;
                case SPONSORS:
                    retIcon = R.drawable.selector_ic_menu_sponsors;
                    break;
                case FILEBOX:
                    retIcon = R.drawable.selector_ic_menu_filebox;
                    break;
                case INFO:
                    retIcon = R.drawable.selector_ic_menu_info;
                    break;
                case FORUMS:
                    retIcon = R.drawable.selector_ic_menu_forum;
                    break;
                case INTERACTIVE_MAPS:
                    retIcon = R.drawable.selector_ic_menu_interactive_map;
                    break;
                case SWITCH_EVENT:
                    retIcon = R.drawable.selector_ic_menu_switch_event;
                    break;
            }
        }
        return retIcon;

    }

    /**
     * Changing this flag does not affect equals or hashCode, so an entry can be toggled while it
     * sits in a hashed collection.
     */
    public void setIsActive(final boolean isActive) {
        mIsActive = isActive;
    }

    public boolean isActive() {
        return mIsActive;
    }

    /**
     * Two entries are equal when their Types match, including when both are null; the MenuItem and
     * the active flag are ignored. A null argument or a non-MenuType is unequal, because
     * instanceof is false for both.
     */
    @Override
    public boolean equals(final Object o) {
        boolean equals = true;
        if (this == o) {
            equals = true;
        } else if (!(o instanceof MenuType)) {
            equals = false;
        } else {
            final MenuType menuType = (MenuType) o;

            if (mType != menuType.mType) {
                equals = false;
            }

        }
        return equals;
    }

    /**
     * Stays consistent with equals by hashing only the Type, and uses 0 when the Type is null.
     */
    @Override
    public int hashCode() {
        int result = 0;
        if (mType != null) {
            result = mType.hashCode();
        }
        return result;
    }

    /**
     * Rebuilds entries through the protected Parcel constructor; newArray lets the framework
     * allocate typed arrays.
     */
    public static final Creator<MenuType> CREATOR = new Creator<MenuType>() {
        public MenuType createFromParcel(final Parcel source) {
            return new MenuType(source);
        }

        public MenuType[] newArray(final int size) {
            return new MenuType[size];
        }
    };

    /**
     * Nothing written needs special handling such as file descriptors, so no content flags are
     * reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the item, then the Type ordinal, then the active flag. The Parcel constructor reads
     * them back in this same order, so any change here must be mirrored there. A null Type is
     * written as -1. Example: an active ALERTS entry writes its item, then 0, then byte 1.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(this.mMenuItem, flags);
        dest.writeInt(this.mType == null ? -1 : this.mType.ordinal());
        dest.writeByte(this.mIsActive ? (byte) 1 : (byte) 0);
    }

    /**
     * Reverses writeToParcel. The ordinal indexes Type.values(), so a parcel written with a
     * different Type order would map to the wrong constant, and -1 restores a null Type. The item
     * is read with MenuItem's class loader, and any nonzero byte counts as active.
     */
    protected MenuType(final Parcel in) {
        this.mMenuItem = in.readParcelable(MenuItem.class.getClassLoader());
        final int tmpMType = in.readInt();
        this.mType = tmpMType == -1 ? null : Type.values()[tmpMType];
        this.mIsActive = in.readByte() != 0;
    }
}
